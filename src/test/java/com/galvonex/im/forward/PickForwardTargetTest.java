/*
 * Drives the forward-target picker from every entry point and checks where the forwarded message
 * ends up. Most tests start from pickerForReply, which long-presses the reply m101 in the thread
 * and taps "Forward". Its returned intent is not yet started, so a test can add extras first.
 * Targets are chosen by tapping rows: recent chats, the group list, search, or the file helper.
 * forwarded then looks in the server's "chatMsgs" for a message with the target's groupId and the
 * text "Design is ready". Pick mode, and a picker opened with nothing to forward, must post
 * nothing.
 */
package com.galvonex.im.forward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.GroupModel;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.ui.activity.SubjectRepliesActivity;
import com.galvonex.ui.search.forwardingselect.SearchForwardingSelectActivity;
import com.melvenix.android.domain.SearchItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melvenix.testing.AppTest;
import com.wens.galvonex.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The forward-target picker (ForwardingSelectActivity with ForwardingSelectFragment). */
@RunWith(RobolectricTestRunner.class)
public class PickForwardTargetTest extends AppTest {

    /** The picker as the reply thread opens it for the message m101 (long press, Forward). */
    private Intent pickerForReply() {
        signIn();
        SubjectRepliesActivity thread = start(SubjectRepliesActivity.newIntent(RuntimeEnvironment.getApplication(), "g100", "m100"));
        RecyclerView list = thread.findViewById(R.id.recycler_view);
        // Position 2 of the four rows holds m101.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        list.getLayoutManager().findViewByPosition(2).findViewById(R.id.tv_content).performLongClick();
        // The long-press menu is a popup window, fetched as the shadow application's latest one.
        View menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        find(menu, "Forward").performClick();
        return nextStarted(thread);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string; null if none.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Taps the chat of that name in the list once it shows. */
    public static void tap(Activity a, int listId, String name) {
        ListView list = a.findViewById(listId);
        // It first waits for the name to show, then finds the row through the adapter items. Only
        // GroupModel rows with that groupName match, so headers and other rows are skipped.
        waitFor(() -> find(list, name) != null);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof GroupModel && name.equals(((GroupModel) item).groupName)) {
                // The clicked view is null; the list's item-click handling gets only the position
                // and id.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Fails if the name showed but no GroupModel row carried it.
        throw new AssertionError("no " + name);
    }

    private boolean forwarded(String groupId, String content) {
        // A forward is posted to the server as a new entry in "chatMsgs", so a match on groupId
        // and content is enough; the scan stops at the first match.
        for (JsonElement e : server.getData().getAsJsonArray("chatMsgs")) {
            JsonObject m = e.getAsJsonObject();
            if (groupId.equals(m.get("groupId").getAsString()) && content.equals(m.get("content").getAsString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aReplyGoesToTheTappedRecentChat() {
        Intent intent = pickerForReply();
        assertEquals(ForwardingSelectActivity.class.getName(), intent.getComponent().getClassName());
        ForwardingSelectActivity picker = start(intent);
        // recent chats, latest first; the partner channel too, as nothing asked to leave it out
        waitFor(() -> find(picker.findViewById(R.id.person_list_view), "Partner channel") != null);
        tap(picker, R.id.person_list_view, "Design review");

        // Sending is asynchronous, so the test waits for the picker to finish before checking the
        // server.
        waitFor(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        assertTrue(forwarded("g101", "Design is ready"));
        assertEquals("Forwarded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theGroupListForwardsToTheGroupPickedThere() {
        ForwardingSelectActivity picker = start(pickerForReply());
        // The group entry does not forward by itself; it starts GroupSelectListActivity, which
        // does the forward once a group is tapped there.
        picker.findViewById(R.id.group_layout).performClick();
        Intent groups = nextStarted(picker);
        assertEquals(GroupSelectListActivity.class.getName(), groups.getComponent().getClassName());

        GroupSelectListActivity list = start(groups);
        tap(list, R.id.group_list, "Partner channel");
        waitFor(list::isFinishing);
        assertTrue(forwarded("g102", "Design is ready"));
    }

    @Test
    public void inPickModeTheChatGoesBackToTheCaller() {
        Intent intent = pickerForReply();
        // The extra is added before start, which is why pickerForReply returns the intent
        // unstarted.
        intent.putExtra("is_pick_mode", true);
        ForwardingSelectActivity picker = start(intent);
        tap(picker, R.id.person_list_view, "Launch team");

        // No wait is needed: in pick mode the tap finishes the picker at once.
        assertTrue(picker.isFinishing());
        Intent result = Shadows.shadowOf(picker).getResultIntent();
        // The chosen chat goes back in the result under "group_selected_choosed"; "Launch team" is
        // g100.
        assertEquals("g100", ((GroupModel) result.getSerializableExtra("group_selected_choosed")).groupId);
        // A posted forward would add to "chatMsgs", so the size shows pick mode sent nothing.
        assertEquals(3, server.getData().getAsJsonArray("chatMsgs").size());
    }

    @Test
    public void aPersonFoundInThePickersSearchGetsTheForward() {
        ForwardingSelectActivity picker = start(pickerForReply());
        picker.findViewById(R.id.search_header).performClick();
        Intent opened = nextStarted(picker);
        SearchForwardingSelectActivity search = start(opened);
        ((EditText) search.findViewById(R.id.txtSearchedit)).setText("Wu");
        ListView results = search.findViewById(R.id.search_listview);
        waitFor(() -> find(results, "Wu Fang") != null);
        // The loop does not break, so every row titled "Wu Fang" gets a click.
        for (int i = 0; i < results.getCount(); i++) {
            if (results.getItemAtPosition(i) instanceof SearchItem && "Wu Fang".equals(((SearchItem) results.getItemAtPosition(i)).getTitle())) {
                results.performItemClick(null, i, i);
            }
        }
        assertTrue(search.isFinishing());
        // Robolectric does not pass results between activities on its own, so the search's result
        // code and intent are fed to the picker here.
        Shadows.shadowOf(picker).receiveResult(opened, Shadows.shadowOf(search).getResultCode(), Shadows.shadowOf(search).getResultIntent());
        waitFor(picker::isFinishing);
        assertTrue(forwarded("p-u1001-u1003", "Design is ready")); // an org person with no sign-in account
    }

    @Test
    public void theFileHelperGetsTheForward() {
        ForwardingSelectActivity picker = start(pickerForReply());
        // The file-helper entry forwards directly, with no further pick.
        picker.findViewById(R.id.message_lxr_filehelper_layout).performClick();
        waitFor(picker::isFinishing);
        assertTrue(forwarded("fh-u1001", "Design is ready"));
    }

    @Test
    public void withNothingToForwardThePickerSaysSoAndStays() {
        signIn();
        // A picker started with no forward extras still lists chats.
        ForwardingSelectActivity picker = start(new Intent(RuntimeEnvironment.getApplication(), ForwardingSelectActivity.class));
        tap(picker, R.id.person_list_view, "Launch team");

        assertEquals("Nothing to forward", ShadowToast.getTextOfLatestToast());
        // The picker shows a toast and stays open instead of finishing.
        assertFalse(picker.isFinishing());
    }
}
