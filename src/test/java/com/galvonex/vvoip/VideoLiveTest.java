/*
 * Robolectric tests that drive the video live screen against the test server. Each test builds a
 * group for room vl1 and launches the screen through its own start helper from a throwaway caller
 * activity. The tests then check three things: the status text, the room held by the LiveEngine
 * singleton, and the JSON the server stores. The @Before step exits any room first, so engine
 * state cannot leak between tests. joinedLive is the shared setup for tests that need a running
 * camera live.
 */
package com.galvonex.vvoip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.galvonex.vvoip.video.bean.XVideoGroup;
import com.galvonex.vvoip.video.session.LiveEngine;
import com.galvonex.vvoip.video.ui.videoLive.TencentLiveActivity;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoLiveTest extends AppTest {

    @Before
    public void leaveAnyLive() {
        // LiveEngine is a process-wide singleton, so without this a room joined by an earlier test
        // would still be current when the next test starts.
        LiveEngine.getInstance().exitRoom();
    }

    /**
     * Captures the intent that the start helper fires instead of letting it run, so a test can
     * start it itself; srcType goes straight into videoSrcType, and the tests pass 0 for a camera
     * live and 2 for a screen share.
     */
    private Intent liveIntent(int srcType) {
        // A bare Activity taken through setup to the resumed state serves as the screen that
        // launches the live, since the start helper needs a caller to launch from.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        XVideoGroup group = new XVideoGroup();
        group.yzjRoomId = "vl1";
        group.title = "Product demo";
        group.videoSrcType = srcType;
        TencentLiveActivity.start(caller, group);
        return nextStarted(caller);
    }

    /**
     * Permissions are granted before the screen starts so no permission prompt interrupts the
     * join; the method returns only once the status reads 1 of 4 members, which is the state every
     * caller builds on.
     */
    private TencentLiveActivity joinedLive() {
        signIn();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TencentLiveActivity live = start(liveIntent(0));
        // Joining finishes asynchronously, so the test waits on the visible status text rather
        // than asserting straight after start.
        waitFor(() -> visibleText(live.findViewById(R.id.live_status)).contains("On video: 1 of 4 members"));
        return live;
    }

    /**
     * The invite button starts its screen for a result; taking the intent from the live activity's
     * shadow keeps the request so the result can be handed back with receiveResult.
     */
    private Activity inviteScreen(TencentLiveActivity live) {
        live.findViewById(R.id.live_invite).performClick();
        Intent invite = Shadows.shadowOf(live).getNextStartedActivityForResult().intent;
        return start(invite);
    }

    @Test
    public void invitesAMemberOntoVideo() {
        TencentLiveActivity live = joinedLive();
        assertEquals("vl1", LiveEngine.getInstance().getRoomId());
        Activity invite = inviteScreen(live);
        LinearLayout list = invite.findViewById(R.id.invite_list);
        // The fixture gives three candidates; checking the second one (index 1) is what later puts
        // u1003 on video.
        assertEquals(3, list.getChildCount());
        ((CheckBox) list.getChildAt(1)).setChecked(true);
        invite.findViewById(R.id.btn_right).performClick();
        // Confirming with one box checked finishes the invite screen right away.
        assertTrue(invite.isFinishing());
        // Robolectric does not pass results between started activities by itself, so the invite's
        // result intent is delivered to the live screen by hand, with the invite's own intent as
        // the original request.
        Shadows.shadowOf(live).receiveResult(invite.getIntent(), Activity.RESULT_OK, Shadows.shadowOf(invite).getResultIntent());
        waitFor(() -> visibleText(live.findViewById(R.id.live_status)).contains("On video: 2 of 4 members"));
        // The server's first videoLives entry must now list the invited user in its videoOn array.
        assertTrue(server.getData().getAsJsonArray("videoLives").get(0).getAsJsonObject()
                .getAsJsonArray("videoOn").toString().contains("u1003"));
    }

    @Test
    public void pickingNobodyOrTooManyIsRefused() {
        TencentLiveActivity live = joinedLive();
        Activity invite = inviteScreen(live);
        // Confirming with nothing checked leaves the screen open and only shows a toast.
        invite.findViewById(R.id.btn_right).performClick();
        assertEquals("Pick someone to invite", ShadowToast.getTextOfLatestToast());
        // Relaunching with videoSize 2 while one member is already on video leaves room for 2 - 1
        // = 1, so checking two boxes must be refused.
        invite.getIntent().putExtra("videoSize", 2);
        Activity small = start(invite.getIntent());
        LinearLayout smallList = small.findViewById(R.id.invite_list);
        ((CheckBox) smallList.getChildAt(0)).setChecked(true);
        ((CheckBox) smallList.getChildAt(1)).setChecked(true);
        small.findViewById(R.id.btn_right).performClick();
        assertEquals("At most 1 more can be on video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRingingPhonePausesTheLive() {
        TencentLiveActivity live = joinedLive();
        TelephonyManager phone = (TelephonyManager) live.getSystemService(Activity.TELEPHONY_SERVICE);
        // Robolectric's shadow notifies the listeners registered on this TelephonyManager when the
        // call state is set; the number passed has no bearing on the check.
        Shadows.shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        assertTrue(LiveEngine.getInstance().isPaused());
        // Only the first visible line of the status view is compared; ringing must both pause the
        // engine and show Paused.
        assertEquals("Paused", visibleText(live.findViewById(R.id.live_status)).get(0));
        Shadows.shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        // Returning to idle resumes the live with no other step in between.
        assertEquals("Live", visibleText(live.findViewById(R.id.live_status)).get(0));
    }

    @Test
    public void aScreenShareLiveTurnsToLandscapeFirst() {
        // No permissions are granted here; the test only looks at what happens before any join.
        signIn();
        TencentLiveActivity live = start(liveIntent(2));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
        // A screen share asks for landscape first, and at that point the status view is not in the
        // layout at all.
        assertNull(live.findViewById(R.id.live_status));
    }

    @Test
    public void backLeavesTheLive() {
        TencentLiveActivity live = joinedLive();
        live.onBackPressed();
        waitFor(live::isFinishing);
        // After leaving, only u1002 remains in the room's inUserIds, so the signed-in account has
        // been removed from the server data.
        assertEquals("[\"u1002\"]", server.getData().getAsJsonArray("videoLives").get(0).getAsJsonObject()
                .getAsJsonArray("inUserIds").toString());
    }

    @Test
    public void aDeniedCameraClosesTheLive() {
        signIn();
        // Only the microphone is granted, so the camera request stays open and the test answers it
        // by hand with a denial.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TencentLiveActivity live = start(liveIntent(0));
        live.onRequestPermissionsResult(1002, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(live::isFinishing);
        // A null room id shows that the engine left the room as well as the page closing.
        assertNull(LiveEngine.getInstance().getRoomId());
    }
}
