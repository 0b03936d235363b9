/*
 * Builds an EditableItem from a Robolectric attribute set and checks that each custom attribute
 * lands in its own place: the title, the value, the value field's hint, and the field's enabled
 * state.
 */
package com.galvonex.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.AttributeSet;
import android.widget.EditText;

import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditableItemAttributesTest extends AppTest {
    @Test
    public void eachAttributeReachesItsOwnField() {
        // The value is given with spaces on both sides.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.itemTitle, "Phone")
                .addAttribute(R.attr.itemValue, " 138 ")
                .addAttribute(R.attr.itemHint, "Your number")
                .addAttribute(R.attr.itemEditable, "false")
                .build();
        EditableItem item = new EditableItem(RuntimeEnvironment.getApplication(), attrs);
        EditText value = item.findViewById(R.id.tv_value);
        assertEquals("Phone", item.getTitle());
        // getValue returns "138" with the spaces trimmed off.
        assertEquals("138", item.getValue());
        assertEquals("Your number", value.getHint().toString());
        // itemEditable set to "false" disables the value EditText.
        assertFalse(value.isEnabled());
    }
}
