/*
 * Opens in-chat search the way a chat screen does, types a keyword and fires the keyboard's search
 * action, then checks the hits, the result handed back, the empty view and the blank-keyword
 * toast.
 */
package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * A tall fixed screen keeps the result rows laid out, and read by visibleText, the same on every
 * run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class InChatSearchTest extends AppTest {

    /** As a chat screen opens it: SearchConversationInputActivity.launch for its group. */
    private static SearchConversationInputActivity openInChat(String groupId) {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // launch gets request code 7, the group, null, u1001 and the chat title; the intent it
        // starts from the bare activity is then opened.
        SearchConversationInputActivity.launch(7, chat, groupId, null, "u1001", "Engineering weekly");
        return start(nextStarted(chat));
    }

    private static void submit(SearchConversationInputActivity search, String keyword) {
        EditText box = search.findViewById(R.id.txtSearchedit);
        box.setText(keyword);
        // IME_ACTION_SEARCH on the box starts the search as the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void aHitInTheChatGoesBackAsItsMessageId() {
        signIn();
        SearchConversationInputActivity search = openInChat("g1");
        submit(search, "release");
        ListView list = search.findViewById(R.id.listview);
        waitFor(() -> visibleText(list).contains("The release is planned for Friday"));
        List<String> shown = visibleText(list);
        // A lowercase and a capitalized match are both listed, so the keyword matches these
        // messages regardless of case.
        assertTrue(shown.contains("Release notes are in the shared folder"));
        assertFalse(shown.contains("Release build is green")); // another group's message

        // The row at child index 1 is message m2; clicking it returns that id as extra_messageid
        // with RESULT_OK and closes the search.
        list.getChildAt(1).performClick();
        ShadowActivity shadow = Shadows.shadowOf(search);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("m2", shadow.getResultIntent().getStringExtra("extra_messageid"));
        assertTrue(search.isFinishing());
    }

    @Test
    public void nothingFoundShowsTheEmptyView() {
        signIn();
        SearchConversationInputActivity search = openInChat("g1");
        submit(search, "budget");
        // No message of g1 contains budget, so the empty view must show.
        waitFor(() -> search.findViewById(R.id.search_empty).isShown());
    }

    @Test
    public void aBlankKeywordIsToldOfAndNotSearched() {
        signIn();
        SearchConversationInputActivity search = openInChat("g1");
        submit(search, "   ");
        assertEquals("Please type something to search for", ShadowToast.getTextOfLatestToast());
        // Passes only when the adapter holds a single entry, so a blank keyword must add no hit
        // rows.
        assertEquals(0, ((ListView) search.findViewById(R.id.listview)).getAdapter().getCount() - 1);
    }
}
