/*
 * Exercises the check-in settings screen as opened from the check-in screen. The default account
 * sees the setup layout; it binds the phone as an attendance device and reaches the sign machine
 * and the permission guide. A second account sees the plain settings, with the intelligent-sign
 * switch and the shortcut row. Each test signs in, opens the screen through launchWithRoute or
 * launchWithTips, and starts the intent that launch produced. Server data the screen reads, such
 * as existing device bindings or the intelligent-sign value, is seeded before signing in.
 * Afterwards the tests read the server data and the latest toast to see what the screen did.
 */
package com.galvonex.checkin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.widget.CompoundButton;

import com.galvonex.checkin.config.CheckinConfig;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckInSettingsTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Opens the settings from the check-in screen through launchWithRoute. */
    private MobileCheckInManageActivity open(String fromWhere) {
        MobileCheckInActivity checkIn = Robolectric.buildActivity(MobileCheckInActivity.class).setup().get();
        MobileCheckInManageActivity.launchWithRoute(checkIn, fromWhere, false);
        // launchWithRoute only asks checkIn to start the screen; the recorded intent is picked up
        // with nextStarted and started here.
        return start(nextStarted(checkIn));
    }

    /**
     * Presses the positive button of the most recent dialog, which is how a confirmation such as
     * the binding one is accepted.
     */
    private void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void anAdminGetsTheSetupAndBindsThisDevice() {
        signIn();
        MobileCheckInManageActivity screen = open(null);
        assertTrue(visibleText(screen.getTitleBar()).contains("Check-in setup"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sign_state_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.sign_normal_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_intelligent_sign).getVisibility());

        // Binding takes two steps, the row click and then the dialog's confirmation. The toast
        // only comes after the server answers, hence the wait.
        screen.findViewById(R.id.deviceid_layout).performClick();
        confirmDialog();
        waitFor(() -> "The device is bound".equals(ShadowToast.getTextOfLatestToast()));
        // The binding is stored under u1001, the account the default signIn uses.
        assertTrue(server.getData().getAsJsonObject("attendDevices").has("u1001"));

        screen.findViewById(R.id.sign_machine_layout).performClick();
        assertEquals("10612", nextStarted(screen).getStringExtra("light_app_id"));
        screen.findViewById(R.id.sign_grant_layout).performClick();
        // Only the end of the web view URL is compared.
        assertTrue(nextStarted(screen).getStringExtra("webviewUrl").endsWith("/attendancelight/guidance/statisticsl-permissions.html"));
    }

    @Test
    public void theTipPointsToGroupSetupAndBackFirstClosesIt() {
        signIn();
        MobileCheckInActivity checkIn = Robolectric.buildActivity(MobileCheckInActivity.class).setup().get();
        MobileCheckInManageActivity.launchWithTips(checkIn, true);
        MobileCheckInManageActivity screen = start(nextStarted(checkIn));
        android.widget.PopupWindow tip = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        // The first back press only closes the tip popup. The screen stays open, and its intent's
        // showTips extra is set to false, which the lookup's default of true proves.
        screen.onBackPressed();
        assertFalse(tip.isShowing());
        assertFalse(screen.isFinishing());
        assertFalse(screen.getIntent().getBooleanExtra("showTips", true));
    }

    @Test
    public void aDeviceBoundToAnotherUserIsNotBound() {
        // This phone's device id is bound to u1002 before anyone signs in, so binding it again for
        // u1001 ends in the failure toast.
        server.getData().add("attendDevices", new com.google.gson.JsonObject());
        server.getData().getAsJsonObject("attendDevices").addProperty("u1002",
                com.galvonex.utils.DeviceInfo.getInstance().getDeviceId());
        signIn();
        MobileCheckInManageActivity screen = open(null);
        screen.findViewById(R.id.deviceid_layout).performClick();
        confirmDialog();
        waitFor(() -> "Binding failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aColleagueTurnsIntelligentSignOnThroughTheServer() {
        server.getData().add("attendIntelligent", new com.google.gson.JsonObject());
        // With the seeded value 1, the failure tip appears once the screen has loaded. Switching
        // on writes 0 back for u1002 and hides the tip.
        server.getData().getAsJsonObject("attendIntelligent").addProperty("u1002", 1);
        signIn("13800000002", "123456");
        MobileCheckInManageActivity screen = open(null);
        // The second account gets the settings title rather than the setup title, and no admin
        // rows.
        assertTrue(visibleText(screen.getTitleBar()).contains("Check-in settings"));
        assertEquals(View.GONE, screen.findViewById(R.id.sign_admin_layout).getVisibility());
        CompoundButton sw = screen.findViewById(R.id.switch_intelligent_sign);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_intelligent_sign).getVisibility());

        View failTip = screen.findViewById(R.id.tv_intelligent_fail_tip);
        waitFor(() -> failTip.getVisibility() == View.VISIBLE);

        sw.performClick();
        waitFor(() -> "Intelligent sign is on".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sw.isChecked());
        assertEquals(View.GONE, failTip.getVisibility());
        assertEquals(0, server.getData().getAsJsonObject("attendIntelligent").get("u1002").getAsInt());
    }

    @Test
    public void theShortcutRowPinsTheCheckInShortcut() {
        signIn("13800000002", "123456");
        MobileCheckInManageActivity screen = open(null);
        screen.findViewById(R.id.shortcut_layout_1).performClick();
        assertEquals("The check-in shortcut was added", ShadowToast.getTextOfLatestToast());
        // get(0) assumes this is the only pinned shortcut, and checks that its intent opens the
        // check-in screen.
        assertEquals(MobileCheckInActivity.class.getName(), app.getSystemService(ShortcutManager.class)
                .getPinnedShortcuts().get(0).getIntent().getComponent().getClassName());
    }

    @Test
    public void theGroupRowOpensGroupsOnceTheSettingsHaveLoaded() {
        signIn();
        MobileCheckInManageActivity screen = open(null);
        // The group row opens groups only once the static networkSetLoaded flag is true, so the
        // test waits for the flag first.
        waitFor(() -> CheckinConfig.networkSetLoaded);
        screen.findViewById(R.id.sign_group_layout).performClick();
        assertEquals(CheckinGroupManageActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void withoutTheSettingsTheGroupRowOnlyTells() {
        signIn();
        // The flag is static, so it is reset here in case an earlier test set it. The server URL
        // is also moved away from the test server, so the settings never load and the row falls
        // back to a toast.
        CheckinConfig.networkSetLoaded = false;
        com.melvenix.android.data.prefs.AppPrefs.setServerUrl("http://127.0.0.1:1");
        MobileCheckInManageActivity screen = open(null);
        screen.findViewById(R.id.sign_group_layout).performClick();
        assertEquals("The check-in settings have not loaded yet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backFromTheLightAppReturnsToCheckIn() {
        signIn();
        MobileCheckInManageActivity screen = open("fromLightApp");
        // When opened from a light app, back starts the check-in screen and finishes this one,
        // instead of only closing.
        screen.onBackPressed();
        assertEquals(MobileCheckInActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
