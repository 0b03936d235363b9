/*
 * Robolectric tests of the voice meeting screen against the test server. They cover joining,
 * reminding absent invitees, leaving, entering from the room list, keeping the meeting in a
 * floating window on back, a denied microphone, and refusal for an account that is not invited.
 * Each test builds a meeting group for channel vc1, or goes through the room list, and launches it
 * from a bare caller activity. Results are read back from the VoiceSessionManager singleton, the
 * FloatWindowManager singleton and the server's voiceMeetings data.
 */
package com.galvonex.vvoip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.LinearLayout;

import com.galvonex.vvoip.audio.bean.XVoiceGroup;
import com.galvonex.vvoip.audio.manager.FloatWindowManager;
import com.galvonex.vvoip.audio.session.VoiceSessionManager;
import com.galvonex.vvoip.audio.ui.voiceMeeting.AgoraVoiceActivity;
import com.galvonex.vvoip.av.ui.RoomListActivity;
import com.google.gson.JsonObject;
import com.melvenix.android.ui.model.RoomItem;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VoiceMeetingTest extends AppTest {

    @org.junit.Before
    public void leaveAnyMeeting() {
        // Entering with nulls serves as the reset for the singleton's channel, so a channel left
        // from another test cannot make a null check pass or fail.
        VoiceSessionManager.getInstance().enter(null, null);
    }

    /**
     * The group lists four invitees, which is where the "of 4" in the member count comes from.
     */
    private Intent meetingIntent() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        XVoiceGroup group = new XVoiceGroup();
        group.channelId = "vc1";
        group.title = "Weekly sync";
        group.callCreator = "u1002";
        group.inviteeIds = new ArrayList<>(Arrays.asList("u1001", "u1002", "u1003", "u1004"));
        AgoraVoiceActivity.launch(caller, group);
        return nextStarted(caller);
    }

    /**
     * The data is read again on every call, so later assertions see the changes the screen made on
     * the server.
     */
    private JsonObject meeting() {
        return server.getData().getAsJsonArray("voiceMeetings").get(0).getAsJsonObject();
    }

    @Test
    public void joinsRemindsTheAbsentAndLeaves() {
        signIn();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AgoraVoiceActivity voice = start(meetingIntent());
        // Two of the four invitees are present in the fixture, so the count reads 2 of 4 once the
        // join has finished.
        waitFor(() -> visibleText(voice.getWindow().getDecorView()).contains("In the meeting: 2 of 4"));
        assertTrue(visibleText(voice.findViewById(R.id.voice_members)).containsAll(Arrays.asList("Lin Qiao", "Zhou Ming")));
        assertEquals("vc1", VoiceSessionManager.getInstance().getChannelId());

        voice.findViewById(R.id.voice_remind).performClick();
        Activity remind = start(nextStarted(voice));
        // The remind screen lists exactly the two absent invitees, in this order.
        assertEquals(Arrays.asList("Wu Fang", "Chen Jie"), visibleText(remind.findViewById(R.id.remind_list)));
        remind.findViewById(R.id.remind_call).performClick();
        waitFor(remind::isFinishing);
        // One remind call records both absent invitees on the server.
        assertEquals(2, meeting().getAsJsonArray("reminded").size());

        voice.findViewById(R.id.voice_leave).performClick();
        waitFor(voice::isFinishing);
        assertNull(VoiceSessionManager.getInstance().getChannelId());
        // Leaving both clears the session's channel and removes the signed-in account from the
        // meeting's inUserIds.
        assertFalse(meeting().getAsJsonArray("inUserIds").toString().contains("u1001"));
    }

    @Test
    public void aMeetingFromTheRoomListCountsAndRemindsItsInvitees() {
        signIn();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The room item carries only an id and a name, with no invitees, yet the test expects the
        // same 2 of 4 count and the same remind list, so those must come from the server.
        RoomItem room = new RoomItem();
        room.roomId = "vc1";
        room.roomName = "Weekly sync";
        RoomListActivity.launch(caller, new ArrayList<>(Arrays.asList(room)));
        Activity rooms = start(nextStarted(caller));
        ((LinearLayout) rooms.findViewById(R.id.room_list)).getChildAt(0).performClick();
        AgoraVoiceActivity voice = start(nextStarted(rooms));
        waitFor(() -> visibleText(voice.getWindow().getDecorView()).contains("In the meeting: 2 of 4"));
        voice.findViewById(R.id.voice_remind).performClick();
        Activity remind = start(nextStarted(voice));
        assertEquals(Arrays.asList("Wu Fang", "Chen Jie"), visibleText(remind.findViewById(R.id.remind_list)));
    }

    @Test
    public void backWhileInTheMeetingKeepsItInTheFloatingWindow() {
        signIn();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // An ActivityController is used instead of start so the test can drive the lifecycle
        // through pause, stop and destroy itself.
        org.robolectric.android.controller.ActivityController<AgoraVoiceActivity> c =
                Robolectric.buildActivity(AgoraVoiceActivity.class, meetingIntent()).setup();
        // Back is pressed only after the join has set a channel, so the test covers leaving the
        // page while inside the meeting.
        waitFor(() -> VoiceSessionManager.getInstance().getChannelId() != null);
        c.get().onBackPressed();
        c.pause().stop().destroy();
        // Even after the activity is destroyed, the floating window manager still shows the
        // channel.
        assertEquals("vc1", FloatWindowManager.getInstance().getShown().channelId);
    }

    @Test
    public void deniedMicrophoneClosesThePage() {
        signIn();
        // No permission is granted, so the screen's microphone request is answered with a denial
        // on the next line.
        AgoraVoiceActivity voice = start(meetingIntent());
        voice.onRequestPermissionsResult(1000, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(voice::isFinishing);
        // Closing the page also leaves no channel in the session.
        assertNull(VoiceSessionManager.getInstance().getChannelId());
    }

    @Test
    public void aMeetingOneIsNotInvitedToIsNotJoined() {
        // Signs in as a second account instead of the default one.
        signIn("13800000002", "123456");
        // Drops the entry at index 1 from the meeting's userIds, which the test treats as this
        // account, so the screen finishes without joining.
        meeting().getAsJsonArray("userIds").remove(1);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AgoraVoiceActivity voice = start(meetingIntent());
        waitFor(voice::isFinishing);
        assertNull(VoiceSessionManager.getInstance().getChannelId());
    }
}
