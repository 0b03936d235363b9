/*
 * Tests the incoming meeting call screen: accepting, ignoring, opening with no call, a call held
 * while the launch screen is on top, and the meeting toast. ringing builds the screen's intent
 * with a VoiceMeetingCalling for channel vc1 under "MEETING_CALLING". The MeetingHelper
 * singleton's calling state is shared across tests. The test that sets it by hand clears it at the
 * end.
 */
package com.galvonex.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galvonex.meeting.common.R;
import com.galvonex.meeting.common.call.MeetingCallingActivityOld;
import com.galvonex.meeting.common.call.VoiceMeetingCalling;
import com.galvonex.meeting.common.helper.MeetingHelper;
import com.galvonex.meeting.common.helper.MeetingToast;
import com.galvonex.meeting.common.helper.PendingCallingHolder;
import com.galvonex.vvoip.audio.bean.XVoiceGroup;
import com.galvonex.vvoip.audio.ui.voiceMeeting.AgoraVoiceActivity;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IncomingMeetingCallTest extends AppTest {

    /**
     * The group carries the channel id and title that the screen shows and that accepting passes
     * on. The caller's name goes to VoiceMeetingCalling, and its third argument is empty.
     */
    private Intent ringing() {
        XVoiceGroup group = new XVoiceGroup();
        group.channelId = "vc1";
        group.title = "Weekly sync";
        return new Intent(RuntimeEnvironment.getApplication(), MeetingCallingActivityOld.class)
                .putExtra("MEETING_CALLING", new VoiceMeetingCalling(group, "Zhou Ming", ""));
    }

    @Test
    public void acceptingJoinsTheMeeting() {
        Activity ring = start(ringing());
        // Starting the ring screen marks a call in progress. Accepting starts the voice meeting
        // activity with the same group under "xcallgroup" and finishes the ring screen.
        assertTrue(MeetingHelper.getInstance().isCalling());
        assertTrue(visibleText(ring.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Zhou Ming", "Weekly sync")));
        ring.findViewById(R.id.meeting_act_calling_acc).performClick();
        Intent next = nextStarted(ring);
        assertEquals(AgoraVoiceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("vc1", ((XVoiceGroup) next.getSerializableExtra("xcallgroup")).channelId);
        assertTrue(ring.isFinishing());
    }

    @Test
    public void ignoringDeclinesAndBackDoesNothing() {
        // Sign-in comes first because the decline is checked in the server's voiceMeetings data.
        signIn();
        ActivityController<MeetingCallingActivityOld> controller = Robolectric.buildActivity(MeetingCallingActivityOld.class, ringing()).setup();
        MeetingCallingActivityOld ring = controller.get();
        // Back must not dismiss the ring; only the ignore button finishes it. After destroy the
        // calling state is cleared.
        ring.onBackPressed();
        assertFalse(ring.isFinishing());
        ring.findViewById(R.id.meeting_act_calling_ignore).performClick();
        assertTrue(ring.isFinishing());
        waitFor(() -> server.getData().getAsJsonArray("voiceMeetings").get(0).getAsJsonObject()
                .getAsJsonArray("declined").size() == 1);
        controller.pause().stop().destroy();
        assertFalse(MeetingHelper.getInstance().isCalling());
    }

    @Test
    public void withoutACallingTheScreenCloses() {
        // With no MEETING_CALLING extra, create alone is enough for the screen to finish itself.
        Activity ring = Robolectric.buildActivity(MeetingCallingActivityOld.class,
                new Intent(RuntimeEnvironment.getApplication(), MeetingCallingActivityOld.class)).create().get();
        assertTrue(ring.isFinishing());
    }

    @Test
    public void aRingWhileTheLaunchScreenShowsOpensOnceTheHomeShows() {
        StartActivity launch = Robolectric.buildActivity(StartActivity.class).setup().get();
        // A ring comes in (nothing in this build posts one) while the launch screen is on top: held.
        MeetingHelper.getInstance().setCalling("vc1");
        // addPendingCalling returns true when it holds the ring for channel vc1.
        assertTrue(PendingCallingHolder.INSTANCE.addPendingCalling("vc1", ringing()));
        ((EditText) launch.findViewById(com.melvenix.client.R.id.et_account)).setText("13800000001");
        ((EditText) launch.findViewById(com.melvenix.client.R.id.et_password)).setText("123456");
        // Logging in with the filled account and password leads from the launch screen to the home
        // screen.
        launch.findViewById(com.melvenix.client.R.id.btn_login).performClick();
        ActivityController<HomeMainFragmentActivity> home = Robolectric.buildActivity(HomeMainFragmentActivity.class, nextStarted(launch)).setup();
        // Once shown, the home screen starts the held ring screen. Pausing and resuming it starts
        // nothing more, so the held ring is handed over once.
        assertEquals(MeetingCallingActivityOld.class.getName(), nextStarted(home.get()).getComponent().getClassName());
        home.pause().resume();
        assertNull(org.robolectric.Shadows.shadowOf(home.get()).getNextStartedActivity());
        // Resets the singleton so later tests do not start with a call in progress.
        MeetingHelper.getInstance().clearCalling();
    }

    @Test
    public void theMeetingToastShowsItsText() {
        Activity ring = start(ringing());
        new MeetingToast(ring).showToast("The host muted you");
        // MeetingToast uses a custom view, and the text is read from its meeting_toast_tv.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.meeting_toast_tv);
        assertEquals("The host muted you", text.getText().toString());
    }
}
