/*
 * Tests the incoming voice-call and incoming live screens. incomingCall and incomingLive start
 * them with a group object in the extras. The tests then tap accept or ignore, or post a
 * CallMsgEvent on EventBus, and check the next Intent, whether the screen is finishing, and the
 * decline records on the test server.
 */
package com.galvonex.vvoip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.vvoip.audio.bean.XVoiceGroup;
import com.galvonex.vvoip.audio.ui.inComingCall.InComingCallActivity;
import com.galvonex.vvoip.audio.ui.voiceMeeting.AgoraVoiceActivity;
import com.galvonex.vvoip.av.event.CallMsgEvent;
import com.galvonex.vvoip.video.bean.XVideoGroup;
import com.galvonex.vvoip.video.ui.inComingLive.InComingLiveActivity;
import com.galvonex.vvoip.video.ui.videoLive.TencentLiveActivity;
import com.melvenix.android.util.EventBus;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest extends AppTest {

    /**
     * The channel id vc1 is the value that the events and the accepted call's Intent must carry.
     */
    private Activity incomingCall() {
        XVoiceGroup group = new XVoiceGroup();
        group.channelId = "vc1";
        group.title = "Weekly sync";
        group.callCreator = "u1002";
        return start(new Intent(RuntimeEnvironment.getApplication(), InComingCallActivity.class).putExtra("xcallgroup", group));
    }

    /**
     * The invitation id inv1 is used in the event that this live screen is tested with.
     */
    private Activity incomingLive() {
        XVideoGroup group = new XVideoGroup();
        group.yzjRoomId = "vl1";
        group.invitationId = "inv1";
        group.title = "Product demo";
        return start(new Intent(RuntimeEnvironment.getApplication(), InComingLiveActivity.class).putExtra("xvideogroup", group));
    }

    @Test
    public void acceptingACallJoinsItsVoiceMeeting() {
        Activity ring = incomingCall();
        assertTrue(visibleText(ring.getWindow().getDecorView()).contains("Weekly sync"));
        ring.findViewById(R.id.call_accept).performClick();
        Intent next = nextStarted(ring);
        assertEquals(AgoraVoiceActivity.class.getName(), next.getComponent().getClassName());
        // The voice meeting receives the same group, identified by its channel id.
        assertEquals("vc1", ((XVoiceGroup) next.getSerializableExtra("xcallgroup")).channelId);
        assertTrue(ring.isFinishing());
    }

    @Test
    public void ignoringACallDeclinesIt() {
        // Signs in first, because the decline is checked on the server.
        signIn();
        Activity ring = incomingCall();
        ring.findViewById(R.id.call_ignore).performClick();
        assertTrue(ring.isFinishing());
        // The first voice meeting in the server's data should gain exactly one decline.
        waitFor(() -> server.getData().getAsJsonArray("voiceMeetings").get(0).getAsJsonObject()
                .getAsJsonArray("declined").size() == 1);
    }

    @Test
    public void theScreenClosesWhenItsCallStopsRinging() {
        Activity ring = incomingCall();
        // An event of type 1 for another channel leaves the screen open; only the matching channel
        // id closes it.
        EventBus.post(new CallMsgEvent(1, "other"));
        assertFalse(ring.isFinishing());
        EventBus.post(new CallMsgEvent(1, "vc1"));
        assertTrue(ring.isFinishing());
    }

    @Test
    public void acceptingALiveOpensItAndIgnoringDeclinesIt() {
        signIn();
        Activity ring = incomingLive();
        ring.findViewById(R.id.call_accept).performClick();
        assertEquals(TencentLiveActivity.class.getName(), nextStarted(ring).getComponent().getClassName());

        Activity again = incomingLive();
        // An event of type 2 with this live's invitation id still leaves the screen open.
        EventBus.post(new CallMsgEvent(2, "inv1"));
        assertFalse(again.isFinishing());
        again.findViewById(R.id.call_ignore).performClick();
        // Ignoring the live records one decline on the first live in the server's data.
        waitFor(() -> server.getData().getAsJsonArray("videoLives").get(0).getAsJsonObject()
                .getAsJsonArray("declined").size() == 1);
    }
}
