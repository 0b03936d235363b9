/*
 * Tests the About screen, which is started fresh before each test. The screen's version label and
 * update check are exercised against the test server's data. The update checks read the
 * clientVersion object that the server returns, and they observe both the dialog or toast shown
 * and the shared IntroState.hasUpdate flag.
 */
package com.melvenix.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvenix.android.data.prefs.IntroState;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutTest extends AppTest {
    private AboutFragment about;

    @Before
    public void openAbout() {
        about = start(new Intent(RuntimeEnvironment.getApplication(), AboutFragment.class));
    }

    @Test
    public void showsTheVersionAndFiveQuickTapsUnlockTheColourEggs() {
        TextView version = about.findViewById(R.id.tv_yzjversion);
        assertEquals("Version 1.0", version.getText().toString());
        // Five clicks in a row on the version label unlock the eggs: the colour-eggs screen is
        // started and the flag is written to the "account_prefs" preferences.
        for (int i = 0; i < 5; i++) {
            version.performClick();
        }
        Intent next = nextStarted(about);
        assertEquals("com.galvonex.ui.activity.ColorEggsActivity", next.getComponent().getClassName());
        // The default is false, so a flag that was never written fails the assertion.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("account_prefs", Context.MODE_PRIVATE)
                .getBoolean("color_eggs_enabled", false));
    }

    @Test
    public void theUpdateCheckOffersTheServersNewerVersion() {
        about.findViewById(R.id.layoutCheck).performClick();
        // The dialog appears only after the server answers, so the test waits for it before
        // reading it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's title is reached through its shadow; "Version 1.1" is the newer version the
        // server offers over the shown 1.0.
        assertEquals("Version 1.1", ((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(dialog)).getTitle().toString());
        assertTrue(IntroState.hasUpdate());
    }

    @Test
    public void theUpdateCheckSaysWhenThisIsTheLatest() {
        // The server's version is set to 1.0, equal to the installed one, so the check finds
        // nothing newer: a toast is shown and hasUpdate stays false.
        JsonObject latest = server.getData().getAsJsonObject("clientVersion");
        latest.addProperty("version", "1.0");
        about.findViewById(R.id.layoutCheck).performClick();
        waitFor(() -> "This is the latest version".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(false, IntroState.hasUpdate());
    }
}
