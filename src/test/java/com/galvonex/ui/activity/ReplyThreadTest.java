package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReplyThreadTest extends AppTest {

    private SubjectRepliesActivity open(String rootId) {
        signIn();
        Intent intent = SubjectRepliesActivity.newIntent(RuntimeEnvironment.getApplication(), "g100", rootId);
        SubjectRepliesActivity activity = start(intent);
        return activity;
    }

    private static int rows(Activity a) {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        return list.getAdapter().getItemCount();
    }

    private static boolean shows(Activity a, String text) {
        return visibleText(a.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text));
    }

    @Test
    @Config(qualifiers = "h640dp")
    public void showsTheThreadFromTheServerAndSendsAReply() {
        java.io.PrintStream err = System.err;
        java.io.ByteArrayOutputStream seen = new java.io.ByteArrayOutputStream();
        System.setErr(new java.io.PrintStream(seen, true));
        StringBuilder lines = new StringBuilder("Plan for the launch");
        for (int i = 2; i <= 15; i++) {
            lines.append("\nline ").append(i);
        }
        server.getData().getAsJsonArray("chatMsgs").get(0).getAsJsonObject().addProperty("content", lines.toString());
        SubjectRepliesActivity a;
        try {
            a = open("m100");
            waitFor(() -> rows(a) == 4 && shows(a, "Backend by Friday"));
        } finally {
            System.setErr(err);
        }
        // the root's pre-draw check asks only for lines its layout has
        assertFalse(seen.toString(), seen.toString().contains("IndexOutOfBoundsException"));
        assertTrue(shows(a, "Plan for the launch"));
        assertTrue(shows(a, "2 replies"));
        // a root of 15 lines shows 4 and the expand button; a tap lays out its last line
        View root = ((RecyclerView) a.findViewById(R.id.recycler_view)).getLayoutManager().findViewByPosition(0);
        TextView content = root.findViewById(R.id.tv_content);
        waitFor(() -> root.findViewById(R.id.tv_expand).isShown());
        root.findViewById(R.id.tv_expand).performClick();
        waitFor(() -> content.getLayout().getLineCount() == 15 && content.getLayout().getEllipsisCount(14) == 0);

        ((EditText) a.findViewById(R.id.chat_bottom_edit_input)).setText("QA next week");
        a.findViewById(R.id.chat_bottom_btn_send).performClick();
        waitFor(() -> rows(a) == 5);
        assertEquals("", ((EditText) a.findViewById(R.id.chat_bottom_edit_input)).getText().toString());
        boolean stored = false;
        for (JsonElement e : server.getData().getAsJsonArray("chatMsgs")) {
            stored |= "QA next week".equals(e.getAsJsonObject().get("content").getAsString())
                    && "m100".equals(e.getAsJsonObject().get("replyRootMsgId").getAsString());
        }
        assertTrue(stored);
    }

    @Test
    public void aSecondVisitShowsTheCachedThreadAndLocatesAMessage() {
        SubjectRepliesActivity first = open("m100");
        waitFor(() -> rows(first) == 4);
        first.finish();

        SubjectRepliesActivity a = start(SubjectRepliesActivity.newIntent(RuntimeEnvironment.getApplication(), "g100", "m100"));
        waitFor(() -> rows(a) == 4);
        RecyclerView list = a.findViewById(R.id.recycler_view);
        View bubble = list.getLayoutManager().findViewByPosition(2).findViewById(R.id.tv_content);
        assertTrue(bubble.performLongClick());
        // the menu's last item: show the message in the chat
        a.returnToMsg(new com.dornemex.eas.eclite.model.RecMessageItem() {{ msgId = "m101"; }});
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        assertEquals("m101", Shadows.shadowOf(a).getResultIntent().getStringExtra("go_back_to_msg_id"));
    }

    @Test
    public void anEmptyReplyIsNotSent() {
        SubjectRepliesActivity a = open("m100");
        waitFor(() -> rows(a) == 4);
        a.findViewById(R.id.chat_bottom_btn_send).performClick();
        assertFalse(a.findViewById(R.id.chat_bottom_btn_send).isEnabled());
        assertEquals(3, server.getData().getAsJsonArray("chatMsgs").size());
    }
}
