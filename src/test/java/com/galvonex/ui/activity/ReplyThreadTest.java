/*
 * Robolectric tests of the reply-thread screen for one root message in group g100, backed by the
 * test server's chatMsgs data. The open helper signs in and then starts the activity. The rows
 * helper counts adapter items and shows searches the window's visible text, and the tests wait on
 * both while the thread loads. They cover the loaded thread and the expanding of a long edited
 * root, and sending a reply and checking what the server stored. They also cover a second visit
 * with its long-press menu, the link dialog and the returnToMsg result, and that an empty reply is
 * not sent.
 */
package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.melvenix.testing.AppTest;
import com.wens.galvonex.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReplyThreadTest extends AppTest {

    /**
     * Signs in before the activity starts, so the thread loads as the signed-in user.
     */
    private SubjectRepliesActivity open(String rootId) {
        signIn();
        Intent intent = SubjectRepliesActivity.newIntent(RuntimeEnvironment.getApplication(), "g100", rootId);
        SubjectRepliesActivity activity = start(intent);
        return activity;
    }

    /**
     * Counts adapter items rather than child views, so rows scrolled out of sight still count.
     */
    private static int rows(Activity a) {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        return list.getAdapter().getItemCount();
    }

    /**
     * Matches by substring, so a label such as "2 replies" is found inside a longer text.
     */
    private static boolean shows(Activity a, String text) {
        return visibleText(a.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text));
    }

    @Test
    @Config(qualifiers = "h640dp")
    public void showsTheThreadFromTheServerAndSendsAReply() {
        // Standard error is captured for the whole load, so an exception that is only logged, not
        // thrown, can still fail the assertion below. The finally block restores the old stream
        // even if the wait fails.
        java.io.PrintStream err = System.err;
        java.io.ByteArrayOutputStream seen = new java.io.ByteArrayOutputStream();
        System.setErr(new java.io.PrintStream(seen, true));
        StringBuilder lines = new StringBuilder("Plan for the launch");
        for (int i = 2; i <= 15; i++) {
            lines.append("\nline ").append(i);
        }
        // The first chatMsgs entry is changed on the server before the screen loads it, and it is
        // also marked edited.
        com.google.gson.JsonObject rootMsg = server.getData().getAsJsonArray("chatMsgs").get(0).getAsJsonObject();
        rootMsg.addProperty("content", lines.toString());
        rootMsg.getAsJsonObject("param").addProperty("edited", true);
        SubjectRepliesActivity a;
        try {
            a = open("m100");
            // Waits for four rows and a reply's text before anything is asserted.
            waitFor(() -> rows(a) == 4 && shows(a, "Backend by Friday"));
        } finally {
            System.setErr(err);
        }
        // the root's pre-draw check asks only for lines its layout has
        assertFalse(seen.toString(), seen.toString().contains("IndexOutOfBoundsException"));
        assertTrue(shows(a, "Plan for the launch"));
        assertTrue(shows(a, "2 replies"));
        // an edited root of 15 lines shows 4 and the expand button; a tap lays out its last line
        View root = ((RecyclerView) a.findViewById(R.id.recycler_view)).getLayoutManager().findViewByPosition(0);
        TextView content = root.findViewById(R.id.tv_content);
        waitFor(() -> root.findViewById(R.id.tv_expand).isShown());
        root.findViewById(R.id.tv_expand).performClick();
        // Once expanded, the text must lay out all 15 lines with nothing ellipsized on the last
        // one, line index 14.
        waitFor(() -> content.getLayout().getLineCount() == 15 && content.getLayout().getEllipsisCount(14) == 0);

        ((EditText) a.findViewById(R.id.chat_bottom_edit_input)).setText("QA next week");
        a.findViewById(R.id.chat_bottom_btn_send).performClick();
        // The sent reply adds a fifth row. After that the input is emptied, and the server must
        // hold an entry with this text whose replyRootMsgId is m100.
        waitFor(() -> rows(a) == 5);
        assertEquals("", ((EditText) a.findViewById(R.id.chat_bottom_edit_input)).getText().toString());
        boolean stored = false;
        for (JsonElement e : server.getData().getAsJsonArray("chatMsgs")) {
            // The |= keeps the flag once any entry matches, so the order of the server's entries
            // does not matter.
            stored |= "QA next week".equals(e.getAsJsonObject().get("content").getAsString())
                    && "m100".equals(e.getAsJsonObject().get("replyRootMsgId").getAsString());
        }
        assertTrue(stored);
    }

    @Test
    public void aSecondVisitShowsTheCachedThreadAndLocatesAMessage() {
        // The second chatMsgs entry gets a link in its text before the first visit, so what the
        // first visit loads already carries it.
        server.getData().getAsJsonArray("chatMsgs").get(1).getAsJsonObject().addProperty("content", "Design is ready: https://example.com/design");
        SubjectRepliesActivity first = open("m100");
        waitFor(() -> rows(first) == 4);
        first.finish();

        // The second start does not sign in again and must still reach four rows showing the link.
        SubjectRepliesActivity a = start(SubjectRepliesActivity.newIntent(RuntimeEnvironment.getApplication(), "g100", "m100"));
        waitFor(() -> rows(a) == 4 && shows(a, "example.com"));
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // The row at position 2 is the one whose text holds the link; indexOf below finds it
        // there.
        TextView bubble = list.getLayoutManager().findViewByPosition(2).findViewById(R.id.tv_content);
        // a hold on the text opens the message's menu
        touch(bubble, 5, 5, ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu != null && menu.isShowing());
        assertEquals("Copy", ((TextView) ((ViewGroup) menu.getContentView()).getChildAt(0)).getText().toString());
        menu.dismiss();
        // a tap on the link asks to open it
        int at = bubble.getText().toString().indexOf("example");
        android.text.Layout layout = bubble.getLayout();
        int line = layout.getLineForOffset(at);
        // A 10 ms hold is far under the long-press timeout, so this counts as a tap.
        touch(bubble, layout.getPrimaryHorizontal(at) + bubble.getTotalPaddingLeft(),
                (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + bubble.getTotalPaddingTop(), 10);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Open this outside link?"));
        // the menu's last item: show the message in the chat
        a.returnToMsg(new com.dornemex.eas.eclite.model.RecMessageItem() {{ msgId = "m101"; }});
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        assertEquals("m101", Shadows.shadowOf(a).getResultIntent().getStringExtra("go_back_to_msg_id"));
    }

    /** Presses the view at (x, y) and lifts after the given time. */
    private static void touch(View view, float x, float y, long holdMs) {
        // Both events share the same down time. The up event takes the clock after idling, so the
        // press lasts holdMs of looper time.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(holdMs, TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Runs whatever the lift posted to the main looper, such as click handling.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anEmptyReplyIsNotSent() {
        SubjectRepliesActivity a = open("m100");
        waitFor(() -> rows(a) == 4);
        a.findViewById(R.id.chat_bottom_btn_send).performClick();
        // With an empty input the send button is left disabled, and the server still holds its
        // three messages, so nothing was posted.
        assertFalse(a.findViewById(R.id.chat_bottom_btn_send).isEnabled());
        assertEquals(3, server.getData().getAsJsonArray("chatMsgs").size());
    }
}
