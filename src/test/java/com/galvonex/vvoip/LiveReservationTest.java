/*
 * Tests the live reservation screens against the server's "liveReservations" array: the list, the
 * detail and the new-reservation form. list signs in and calls startWithTitle from a bare caller
 * Activity. It then starts the Intent that call fired and waits until rows appear. Each test then
 * reaches the detail or the form by starting the Intent that nextStarted returns.
 */
package com.galvonex.vvoip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galvonex.vvoip.video.ui.reservation.ReservationListActivity;
import com.google.gson.JsonArray;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LiveReservationTest extends AppTest {

    private Activity list() {
        signIn();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ReservationListActivity.startWithTitle(caller, "Lives of the team");
        Activity list = start(nextStarted(caller));
        // The rows load asynchronously, so the helper waits for the first child.
        waitFor(() -> ((android.view.ViewGroup) list.findViewById(R.id.reservation_list)).getChildCount() > 0);
        return list;
    }

    private JsonArray reservations() {
        return server.getData().getAsJsonArray("liveReservations");
    }

    @Test
    public void listsTheReservationsAndSignsUpForOne() {
        Activity list = list();
        assertTrue(visibleText(list.findViewById(R.id.titlebar)).contains("Lives of the team"));
        // Each row reads as title · status, in the server's order.
        assertEquals(Arrays.asList("Quarterly review · Not started", "Launch party · Ended"),
                visibleText(list.findViewById(R.id.reservation_list)));
        ((android.view.ViewGroup) list.findViewById(R.id.reservation_list)).getChildAt(0).performClick();
        Activity detail = start(nextStarted(list));
        TextView action = detail.findViewById(R.id.reserve_action);
        action.performClick();
        // The label changes only after the server answers, and the button then stays disabled.
        waitFor(() -> "Signed up".contentEquals(action.getText()));
        assertFalse(action.isEnabled());
        // The sign-up is stored under the signed-in user, u1001.
        assertTrue(reservations().get(0).getAsJsonObject().getAsJsonArray("signups").toString().contains("u1001"));
    }

    @Test
    public void anEndedLiveCannotBeSignedUpFor() {
        Activity list = list();
        ((android.view.ViewGroup) list.findViewById(R.id.reservation_list)).getChildAt(1).performClick();
        Activity detail = start(nextStarted(list));
        // The second row is the ended live, and its action is disabled as soon as it opens.
        assertFalse(detail.findViewById(R.id.reserve_action).isEnabled());
    }

    @Test
    public void reservesANewLive() {
        Activity list = list();
        // The title bar's right button opens the form for a new reservation.
        list.findViewById(R.id.btn_right).performClick();
        Activity form = start(nextStarted(list));
        // An empty title is refused with a toast and nothing is sent.
        form.findViewById(R.id.reserve_action).performClick();
        assertEquals("Give the live a title", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.reserve_title)).setText("Town hall");
        ((EditText) form.findViewById(R.id.reserve_start)).setText("tomorrow");
        form.findViewById(R.id.reserve_action).performClick();
        // "tomorrow" does not match the yyyy-MM-dd HH:mm pattern, so it is refused too.
        assertEquals("Give the start as yyyy-MM-dd HH:mm", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.reserve_start)).setText("2099-05-01 10:00");
        form.findViewById(R.id.reserve_action).performClick();
        // The form closes once the reservation has been saved.
        waitFor(form::isFinishing);
        // The new reservation is added to the server's data at index 3.
        assertEquals("Town hall", reservations().get(3).getAsJsonObject().get("title").getAsString());
    }
}
