/*
 * Checks AppExpiredActivity, opened with a PortalModel extra naming one app. For an ordinary user
 * the apply button sends a postponement request that the test server stores under
 * lightapp_postpones. A second press after the reminder went out shows an already-reminded alert
 * instead of sending again. For a manager account the same button offers to dial the hotline.
 */
package com.melvenix.android.ui.activity.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.dornemex.eas.eclite.model.PortalModel;
import com.google.gson.JsonObject;
import com.melvenix.android.event.message.MessageSentEvent;
import com.melvenix.android.util.EventBus;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppExpiredTest extends AppTest {

    /**
     * The app id and name set here are what the request and the expired message are checked
     * against.
     */
    private AppExpiredActivity open() {
        PortalModel model = new PortalModel();
        model.appId = "10801";
        model.appName = "Expenses";
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AppExpiredActivity.class);
        intent.putExtra("extra_app_portal_model", model);
        return start(intent);
    }

    @Test
    public void aUserAsksTheManagerForAPostponement() {
        signIn();
        AppExpiredActivity screen = open();
        assertTrue(visibleText(screen.getWindow().getDecorView())
                .contains("Expenses has expired. Ask the app manager to renew it."));
        screen.findViewById(R.id.tv_apply).performClick();
        waitFor(() -> server.getData().has("lightapp_postpones"));
        JsonObject request = server.getData().getAsJsonArray("lightapp_postpones").get(0).getAsJsonObject();
        assertEquals("10801", request.get("appId").getAsString());
        // The request must carry the app id from the model and the signed-in user's id.
        assertEquals("u1001", request.get("userId").getAsString());
    }

    @Test
    public void aSecondReminderShowsTheAlreadyRemindedAlertAndSendsNothing() {
        signIn();
        AppExpiredActivity screen = open();
        boolean[] sent = new boolean[1];
        // A bus subscriber flags MessageSentEvent, which marks the first reminder as done before
        // the second press; it is unregistered before that press.
        Object listener = new Object() {
            @Subscribe
            public void onSent(MessageSentEvent event) {
                sent[0] = true;
            }
        };
        EventBus.register(listener);
        screen.findViewById(R.id.tv_apply).performClick();
        waitFor(() -> sent[0]);
        EventBus.unregister(listener);
        screen.findViewById(R.id.tv_apply).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(visibleText(dialog.getWindow().getDecorView()).contains("The app manager has already been reminded."));
        // Still one stored request, so the second press sent nothing.
        assertEquals(1, server.getData().getAsJsonArray("lightapp_postpones").size());
    }

    @Test
    public void aManagerDialsTheHotline() {
        signIn("13800000002", "123456");
        AppExpiredActivity screen = open();
        // Drains the activities started during sign-in so nextStarted later returns the dial
        // intent.
        while (org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity() != null) {
            // the sign-in's own screens
        }
        screen.findViewById(R.id.tv_apply).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog starts an ACTION_DIAL intent with a tel URI.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent dial = nextStarted(screen);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }
}
