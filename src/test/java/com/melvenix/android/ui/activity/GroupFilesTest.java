/*
 * Opens the conversation search screen in files mode for a cached group and checks that it lists
 * only the group's files, titles itself with the chat's name, starts at the message it was told to
 * scroll to, and says so when there are no files.
 */
package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A fixed screen size keeps the number of rows laid out, and so what visibleText sees, the same on
 * every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h600dp")
public class GroupFilesTest extends AppTest {

    private static RecMessageItem msg(String id, int type, String content, String time) {
        RecMessageItem m = new RecMessageItem();
        m.msgId = id;
        m.msgType = type;
        m.content = content;
        m.sendTime = time;
        return m;
    }

    /**
     * Opens the screen filtered to msgType "8" in msgMode 2, with chatter giving the title and
     * scrolledMsgid the message to start at.
     */
    private static SearchConversationActivity open(String groupId, String scrolledMsgId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchConversationActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("msgType", new String[]{"8"});
        intent.putExtra("msgMode", 2);
        intent.putExtra("chatter", "Design");
        intent.putExtra("scrolledMsgid", scrolledMsgId);
        return start(intent);
    }

    @Test
    public void theGroupsFilesOpenAtTheMessageScrolledTo() {
        List<RecMessageItem> msgs = new ArrayList<>();
        msgs.add(msg("t1", 2, "hello all", "2024-01-01 08:00"));
        // Adds 30 files, f10 to f39, one per minute from 09:10 to 09:39; starting at 10 keeps
        // every minute two digits.
        for (int i = 10; i < 40; i++) {
            msgs.add(msg("f" + i, RecMessageItem.MSG_TYPE_FILE, "file" + i + ".pdf", "2024-01-01 09:" + i));
        }
        Cache.saveMsgs("gf1", null, null, msgs, null);

        // As on a phone: in touch mode a list keeps the position it was set to when its data changes.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        SearchConversationActivity screen = open("gf1", "f10"); // the first file
        ListView list = screen.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() > 1);
        assertEquals("Design’s files", ((TextView) screen.findViewById(R.id.search_content)).getText().toString());
        // Runs pending main-thread work so scrolling and layout settle before the shown rows are
        // read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        List<String> shown = visibleText(list);
        assertEquals(0, list.getFirstVisiblePosition()); // a match at position 0 is shown
        assertTrue(shown.contains("file10.pdf"));
        // The type 2 text message sent before the files must not be listed.
        assertFalse(shown.contains("hello all"));
    }

    @Test
    public void aGroupWithoutFilesSaysSo() {
        // A group whose only message is text has no files, so the search content shows the empty
        // message.
        Cache.saveMsgs("gf2", null, null, java.util.Collections.singletonList(msg("t2", 2, "hi", "2024-01-01 08:00")), null);
        SearchConversationActivity screen = open("gf2", null);
        TextView content = screen.findViewById(R.id.search_content);
        waitFor(() -> "No files in this chat".equals(content.getText().toString()));
    }
}
