/*
 * Mounts a PopTagAdapter in a RecyclerView inside a bare Activity, taps the second tag, and checks
 * two things: that the selection listener gets its position and name, and that the tapped row is
 * drawn in the selected color. The test runs measure and layout by hand, because children exist
 * only after a layout pass.
 */
package com.galvonex.ui.window;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tags.TagItem;

@RunWith(RobolectricTestRunner.class)
public class PickATagTest extends AppTest {
    private static TagItem tag(String uid, String name) {
        // A TagItem that gives nothing but a uid and a name.
        return new TagItem() {
            public String getItemUid() { return uid; }
            public String getItemName() { return name; }
        };
    }

    @Test
    public void aTappedTagIsSelectedAndReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        PopTagAdapter adapter = new PopTagAdapter(activity, Arrays.asList(tag("a", "All"), tag("b", "Urgent")), android.R.color.white);
        List<String> picked = new ArrayList<>();
        adapter.setOnTagSelectedListener((position, name) -> picked.add(position + " " + name));
        list.setAdapter(adapter);
        // Setting the content view alone does not create rows in a Robolectric test, so measure
        // and layout are run explicitly.
        activity.setContentView(list, new FrameLayout.LayoutParams(400, 800));
        list.measure(400, 800);
        list.layout(0, 0, 400, 800);

        // Child 1 is the second tag, and each row view is itself a TextView.
        TextView urgent = (TextView) list.getChildAt(1);
        assertEquals("Urgent", urgent.getText().toString());
        urgent.performClick();
        // Lays the list out again so that the rebound rows show the new selection.
        list.measure(400, 800);
        list.layout(0, 0, 400, 800);
        // The listener reports the position and the name joined with a space, so the Urgent tag at
        // position 1 gives "1 Urgent".
        assertEquals(Arrays.asList("1 Urgent"), picked);
        int selected = activity.getColor(com.melvenix.client.R.color.theme_fc18);
        assertEquals(selected, ((TextView) list.getChildAt(1)).getCurrentTextColor());
    }
}
