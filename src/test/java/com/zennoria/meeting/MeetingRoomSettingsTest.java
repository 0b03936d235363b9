/*
 * Signs in, enters the video live vl1 and then opens the attendee, mute and privacy pages of its
 * room, checking both what each page shows and what the server's first meeting room holds
 * afterwards. Account 13800000002 is used where host rights are needed and 13800000001 where they
 * must be missing.
 */
package com.zennoria.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.widget.Checkable;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.vvoip.video.bean.XVideoGroup;
import com.galvonex.vvoip.video.ui.videoLive.TencentLiveActivity;
import com.google.gson.JsonObject;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;
import com.zennoria.meeting.call.ui.main.live.mute.MuteUserActivity;
import com.zennoria.meeting.call.ui.main.live.privacy.SetPrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import state.MeetingState;

@RunWith(RobolectricTestRunner.class)
public class MeetingRoomSettingsTest extends AppTest {

    /** Signs in and enters the video live "vl1", whose room the settings pages work on. */
    private void inTheLive(String account) {
        signIn(account, "123456");
        // Audio, camera and storage permissions are granted before the live screen starts, so it
        // begins with them already held.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A plain set-up activity only serves as the caller; nextStarted then picks up the intent
        // that TencentLiveActivity.start fired from it.
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        XVideoGroup group = new XVideoGroup();
        group.yzjRoomId = "vl1";
        group.title = "Product demo";
        TencentLiveActivity.start(caller, group);
        TencentLiveActivity live = start(nextStarted(caller));
        // Waiting for the member count in the live status makes sure the room's data has arrived
        // before any settings page opens.
        waitFor(() -> visibleText(live.findViewById(R.id.live_status)).contains("On video: 1 of 4 members"));
    }

    private JsonObject room() {
        // The tests treat the first meeting room in the server's data as the room of vl1.
        return server.getData().getAsJsonArray("meetingRooms").get(0).getAsJsonObject();
    }

    private static boolean checked(android.app.Activity page, int id) {
        // The id must name a view that implements Checkable, or the cast fails.
        return ((Checkable) page.findViewById(id)).isChecked();
    }

    @Test
    public void attendeesInTheMeetingAreListedAndCounted() {
        inTheLive("13800000001");
        android.app.Activity page = start(new Intent(RuntimeEnvironment.getApplication(),
                com.zennoria.meeting.call.ui.attendee.LiveAttendeeActivity.class));
        waitFor(() -> visibleText(page.findViewById(R.id.meeting_attendee_count)).contains("3 in the meeting"));
        // visibleText walks the view tree in order, so the names come out in layout order.
        assertEquals("[Lin Qiao, Zhou Ming, Wu Fang]", visibleText(page.findViewById(R.id.meeting_dialog_attendee_live_fl)).toString());
        assertEquals("Attendees", ((com.zennoria.meeting.call.ui.attendee.LiveAttendeeActivity) page).getTitleBar().getTopTitle());
    }

    @Test
    public void theHostMutesEveryoneAndUnmutesOne() {
        inTheLive("13800000002");
        MuteUserActivity page = start(new Intent(RuntimeEnvironment.getApplication(), MuteUserActivity.class));
        RecyclerView list = page.findViewById(R.id.banned_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // A RecyclerView creates its item views only during layout, so it is measured with
        // unspecified specs and laid out at 480 by 800 before its text or view holders are read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertTrue(visibleText(list).contains("Wu Fang"));

        page.findViewById(R.id.ban_all_item).performClick();
        waitFor(() -> checked(page, R.id.ban_all_item));
        assertTrue(room().get("allMuted").getAsBoolean());
        // Muting everyone must change both the server's room and the app's shared MeetingState.
        assertTrue(MeetingState.getInstance().isAllMuted());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.meeting_item_banned_cancel).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // After the first row is unmuted, only u1004 remains muted, so that row was the other
        // muted user.
        assertEquals("[\"u1004\"]", room().getAsJsonArray("mutedUserIds").toString());
    }

    @Test
    public void onlyTheHostCanMute() {
        inTheLive("13800000001");
        MuteUserActivity page = start(new Intent(RuntimeEnvironment.getApplication(), MuteUserActivity.class));
        RecyclerView list = page.findViewById(R.id.banned_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        page.findViewById(R.id.ban_all_item).performClick();
        // A refusal gives the test nothing to wait for, so it runs the looper for a fixed half
        // second and then checks that nothing changed.
        long answered = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > answered);
        assertFalse(checked(page, R.id.ban_all_item));
        assertFalse(room().get("allMuted").getAsBoolean());
    }

    @Test
    public void privacySwitchesShowAndChange() {
        inTheLive("13800000002");
        SetPrivacyActivity page = start(new Intent(RuntimeEnvironment.getApplication(), SetPrivacyActivity.class));
        // The all-can-look switch being on shows that the room's privacy settings have loaded.
        waitFor(() -> checked(page, R.id.all_can_look_item));
        assertFalse(checked(page, R.id.part_can_look_item));
        assertTrue(checked(page, R.id.forward_item));
        assertFalse(checked(page, R.id.display_connect_item));

        page.findViewById(R.id.display_connect_item).performClick();
        waitFor(() -> checked(page, R.id.display_connect_item));
        page.findViewById(R.id.part_can_look_item).performClick();
        waitFor(() -> checked(page, R.id.part_can_look_item));
        // The two look switches exclude each other, so turning on part-can-look turns all-can-look
        // off.
        assertFalse(checked(page, R.id.all_can_look_item));
        // The stored privacy object holds exactly these two keys in this order; the forward
        // setting is not part of it.
        assertEquals("{\"isAllCanLook\":false,\"displayConnect\":1}", room().get("privacy").toString());
    }
}
