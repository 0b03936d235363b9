/*
 * Hosts ImportGroupFragment in a plain FragmentActivity whose intent asks for outside colleagues'
 * groups too. A group is added to the test server's chatGroups before sign-in so the first load
 * includes it. The test checks that the visible list is sorted by name and ends in a "No more"
 * row. It also checks that tapping the first group neither starts a screen nor finishes the host.
 */
package com.melvenix.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.GroupModel;
import com.google.gson.JsonParser;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImportGroupTest extends AppTest {

    /** Import a group: the user's groups by name (outside colleagues' too when asked); a tap only reads its group. */
    @Test
    public void listsTheUsersGroupsByNameAndATapStaysOnThePage() {
        // "Archive crew" sorts first by name, so it is expected at position 0 even though it was
        // appended last.
        server.getData().getAsJsonArray("chatGroups").add(JsonParser.parseString(
                "{\"groupId\":\"g900\",\"groupName\":\"Archive crew\",\"groupType\":2,\"memberIds\":[\"u1001\",\"u1003\"]}"));
        signIn();
        // The flag is put on the host activity's intent before the activity is built.
        Intent intent = new Intent().putExtra("intent_extra_extfriend", true);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ImportGroupFragment()).commitNow();
        ListView list = host.findViewById(R.id.person_list_view);
        // Six items: the five groups in name order and the closing "No more" row.
        waitFor(() -> list.getAdapter().getCount() == 6);
        assertEquals(Arrays.asList("Archive crew", "Design review", "File Helper", "Launch team", "Partner channel", "No more"),
                visibleText(list));

        // The activities queued by the sign-in are drained, so the null check after the tap sees
        // only what the tap started.
        while (Shadows.shadowOf(host).getNextStartedActivity() != null) {
            // the screens that the sign-in opened
        }
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("g900", ((GroupModel) list.getAdapter().getItem(0)).groupId);
        assertNull(Shadows.shadowOf(host).getNextStartedActivity());
        assertFalse(host.isFinishing());
    }
}
