/*
 * Robolectric test of ContactSelectedBottomView alone, with no activity or sign-in. The secondary
 * button acts as confirm: it stays disabled until a positive count is set, and a negative count
 * shows as 0 and disables it again. Two counters record how often each listener callback fires,
 * and the primary button still reaches its callback at a count of 0.
 */
package com.galvonex.contact.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectedBottomCountTest {

    @Test
    public void onlyAPositiveCountEnablesConfirm() {
        ContactSelectedBottomView view = new ContactSelectedBottomView(RuntimeEnvironment.getApplication());
        // clicks[0] counts primary callbacks and clicks[1] counts secondary ones. An array lets
        // the anonymous listener change them.
        int[] clicks = new int[2];
        view.setOnBottomClickListener(new ContactSelectedBottomView.BottomClickListener() {
            @Override
            public void onPrimaryClick() {
                clicks[0]++;
            }

            @Override
            public void onSecondaryClick() {
                clicks[1]++;
            }
        });
        TextView confirm = view.findViewById(R.id.secondary_button);
        assertFalse(confirm.isEnabled());
        view.setSelectedCount(3);
        assertEquals("3", ((TextView) view.findViewById(R.id.count_text)).getText().toString());
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // A negative count is shown as 0 and treated as zero when enabling confirm, not rejected.
        view.setSelectedCount(-1);
        assertEquals("0", ((TextView) view.findViewById(R.id.count_text)).getText().toString());
        assertFalse(confirm.isEnabled());
        view.findViewById(R.id.primary_button).performClick();
        assertEquals(1, clicks[0]);
        assertEquals(1, clicks[1]);
    }
}
