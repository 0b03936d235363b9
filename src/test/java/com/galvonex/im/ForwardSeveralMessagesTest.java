/*
 * Forwards two messages of the m100 reply thread in group g100 through the forward-mode dialog,
 * both one by one and merged. askMode reaches the dialog through the real UI: a long press on the
 * root, "Select" in the popup menu, a tap on the first reply, then the merge button. Each test
 * then taps a dialog option by its text. It checks the intent the thread started for
 * ForwardingSelectActivity, including the messages carried in "forward_msgs" and the
 * "forward_merge" flag.
 */
package com.galvonex.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.ui.activity.SubjectRepliesActivity;
import com.melvenix.testing.AppTest;
import com.wens.galvonex.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Several messages of a reply thread forwarded one by one or merged (MultiForwardModeDialog). */
@RunWith(RobolectricTestRunner.class)
public class ForwardSeveralMessagesTest extends AppTest {

    /** The thread of m100 with the root and the first reply selected, and the forward mode asked. */
    private Dialog askMode(SubjectRepliesActivity a) {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // The thread loads asynchronously; the list is ready once its adapter holds four rows.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_content).performLongClick();
        // The long press shows a popup window, and Robolectric's shadow application hands back the
        // latest one so its "Select" entry can be tapped.
        click((LinearLayout) org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Select");
        // Position 2 holds the first reply, m101, as the picker's message list in the one-by-one
        // test shows.
        list.getLayoutManager().findViewByPosition(2).performClick();
        a.findViewById(R.id.merge_msg).performClick();
        // The dialog fragment is added asynchronously, so the test waits for its tag before
        // reading its Dialog.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("multi_forward_mode_df") != null);
        return ((MultiForwardModeDialog) a.getSupportFragmentManager().findFragmentByTag("multi_forward_mode_df")).getDialog();
    }

    /**
     * Checks the visible texts first, so text that is not shown fails with "no <text>" instead of
     * being clicked. It then clicks the first matching TextView found depth-first.
     */
    private static void click(View root, String text) {
        for (String t : visibleText(root)) {
            if (t.equals(text)) {
                find(root, text).performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    private static View find(View v, String text) {
        // contentEquals compares the CharSequence directly, so styled text still matches the plain
        // string.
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
        // Returns null when neither this view nor any descendant shows the text.
        return null;
    }

    private SubjectRepliesActivity open() {
        signIn();
        return start(SubjectRepliesActivity.newIntent(RuntimeEnvironment.getApplication(), "g100", "m100"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void oneByOneOpensThePickerWithBothMessagesAndLeavesSelection() {
        SubjectRepliesActivity a = open();
        Dialog dialog = askMode(a);
        click(dialog.getWindow().getDecorView(), "Forward one by one");

        // nextStarted returns the next intent the activity started; here that is the picker
        // launched by "Forward one by one".
        Intent picker = nextStarted(a);
        assertEquals("com.galvonex.im.forward.activity.ForwardingSelectActivity", picker.getComponent().getClassName());
        List<RecMessageItem> msgs = (List<RecMessageItem>) picker.getSerializableExtra("forward_msgs");
        assertEquals(2, msgs.size());
        // The order follows the selection: the root first, then the reply.
        assertEquals("m100", msgs.get(0).msgId);
        assertEquals("m101", msgs.get(1).msgId);
        // The default passed is true, so reading false proves the extra was set to false rather
        // than left absent.
        assertFalse(picker.getBooleanExtra("forward_merge", true));
        // The multi-select bottom bar is hidden once a mode is chosen.
        assertEquals(View.GONE, a.findViewById(R.id.msg_more_bottom).getVisibility());
    }

    @Test
    public void mergedOpensThePickerForOneMergedMessage() {
        SubjectRepliesActivity a = open();
        Dialog dialog = askMode(a);
        click(dialog.getWindow().getDecorView(), "Merge and forward");

        Intent picker = nextStarted(a);
        // The default here is false, so true can only come from the extra itself.
        assertTrue(picker.getBooleanExtra("forward_merge", false));
        assertEquals(2, ((List<?>) picker.getSerializableExtra("forward_msgs")).size());
    }
}
