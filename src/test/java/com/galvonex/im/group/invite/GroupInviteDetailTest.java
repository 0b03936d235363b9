/*
 * Tests the group-invite detail screen for three invites in the server's "groupInvites". For a
 * pending invite it shows the inviter, the invitees with their company and a count. Agreeing for
 * several invitees asks for confirmation first, then records the status and the operator on the
 * server and closes. A handled invite shows who answered and hides the buttons. A user who does
 * not manage the group sees a permission panel instead of the buttons, and dismissing it leaves
 * the invite unanswered.
 */
package com.galvonex.im.group.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.testing.AppTest;
import com.wens.galvonex.client.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupInviteDetailTest extends AppTest {

    @Before
    public void signInFirst() {
        signIn();
    }

    private GroupInviteDetailActivity open(String requestId) {
        return start(GroupInviteDetailActivity.createIntent(MelvenixApplication.getContext(), requestId));
    }

    /**
     * Fails with the id when the server data holds no such invite.
     */
    private JsonObject invite(String requestId) {
        for (JsonElement e : server.getData().getAsJsonArray("groupInvites")) {
            if (e.getAsJsonObject().get("requestId").getAsString().equals(requestId)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(requestId);
    }

    @Test
    public void showsWhoInvitedWhomAndAgreesForAll() {
        GroupInviteDetailActivity activity = open("r1");
        View root = activity.getWindow().getDecorView();
        // The detail loads asynchronously; an invitee's name showing means the page is filled.
        waitFor(() -> visibleText(root).contains("Wu Fang"));
        List<String> text = visibleText(root);
        assertTrue(text.contains("Zhou Ming invited these people to join Engineering weekly"));
        assertTrue(text.contains("Gao Peng (Partner Co)"));
        // The count in the title is the two invitees.
        assertTrue(text.contains("Group invite(2)"));

        // Two invitees: the choice is confirmed first.
        activity.findViewById(R.id.im_act_group_invite_detail_agree).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Only the dialog's positive button sends the agreement.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        assertEquals("Agreed", ShadowToast.getTextOfLatestToast());
        // Agreeing sets status 1 and records the signed-in user u1001 as the operator.
        assertEquals(1, invite("r1").get("status").getAsInt());
        assertEquals("u1001", invite("r1").get("operatorId").getAsString());
    }

    @Test
    public void aHandledInviteShowsWhoAnsweredAndNoButtons() {
        GroupInviteDetailActivity activity = open("r2");
        View root = activity.getWindow().getDecorView();
        waitFor(() -> visibleText(root).contains("Zhou Ming refused"));
        // A handled invite offers no Agree button.
        assertFalse(visibleText(root).contains("Agree"));
    }

    @Test
    public void onlyTheGroupsManagersMayAnswer() {
        GroupInviteDetailActivity activity = open("r3");
        View panel = activity.findViewById(R.id.im_act_group_invite_detail_group_permission);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        // Dismissing the permission panel just closes the screen, and the invite's status stays 0.
        activity.findViewById(R.id.im_act_group_invite_detail_tv_known).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(0, invite("r3").get("status").getAsInt());
    }
}
