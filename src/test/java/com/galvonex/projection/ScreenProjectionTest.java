/*
 * Robolectric tests of screen projection. Before each test two screens are put in place through
 * setDevices. The tests then drive the screen picker's list, the projection screen's device rows
 * and connect switch, the receiver behind the connection notification, and the help links. They
 * check which device is connected, which activities start and with what extras, and how many
 * notifications are posted. The tests rely on the order of the two screens: row 0 is the TV and
 * row 1 the projector.
 */
package com.galvonex.projection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;

import com.galvonex.ui.activity.ProjectionActivity;
import com.galvonex.ui.activity.ProjectionSelectActivity;
import com.galvonex.ui.presenter.ProjectionPresenter;
import com.hpplay.link.a_2;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ScreenProjectionTest extends AppTest {
    /**
     * The order in which these two are passed to setDevices decides the positions the tests click.
     */
    private final com.hpplay.c.a_2 tv = new com.hpplay.c.a_2("Meeting room TV", "192.168.1.20");
    private final com.hpplay.c.a_2 projector = new com.hpplay.c.a_2("Projector 3F", "192.168.1.21");

    /**
     * Runs before every test, so a test that empties the device list starts the next one with both
     * screens again.
     */
    @Before
    public void screensOnTheWifi() {
        a_2.oi().op();
        a_2.oi().setDevices(Arrays.asList(tv, projector));
    }

    /**
     * The shadowed notification manager lets the tests count the notifications the connection code
     * has posted.
     */
    private NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void pickingAScreenConnectsAndCloses() {
        Activity select = start(new Intent(RuntimeEnvironment.getApplication(), ProjectionSelectActivity.class));
        ListView list = select.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second screen handed to setDevices, the projector.
        list.performItemClick(null, 1, 1);
        assertEquals(projector, a_2.oi().getConnected());
        // The finish is checked only after the main looper has run 600 ms ahead, so any delay
        // posted up to that length has fired.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(select).getResultCode());
        // One notification stays up while a screen is connected; the disconnect test expects it to
        // be gone.
        assertEquals(1, Shadows.shadowOf(notifications()).size());
    }

    @Test
    public void theNotificationDisconnects() {
        // The tag_open_switch extra is passed true, and the test then expects both screens listed
        // as rows of ll_devices.
        ProjectionActivity projection = start(new Intent(RuntimeEnvironment.getApplication(), ProjectionActivity.class)
                .putExtra("tag_open_switch", true));
        assertEquals("Projection assistant", projection.getTitleBar().getTopTitle());
        LinearLayout devices = projection.findViewById(R.id.ll_devices);
        assertEquals(2, devices.getChildCount());
        devices.getChildAt(0).performClick();
        assertEquals(tv, a_2.oi().getConnected());
        assertEquals(View.VISIBLE, devices.getChildAt(0).findViewById(R.id.iv_select).getVisibility());
        assertTrue(((SwitchCompat) projection.findViewById(R.id.sw_connect_device)).isChecked());

        // The receiver gets an intent carrying the presenter's notification id, as the
        // notification's action would send it. Afterwards the connection, the notification, the
        // switch state and the device rows must all be cleared.
        new ProjectionReceiver().onReceive(projection, new Intent().putExtra("NOTICE_ID", ProjectionPresenter.NOTICE_ID));
        assertNull(a_2.oi().getConnected());
        assertEquals(0, Shadows.shadowOf(notifications()).size());
        assertFalse(((SwitchCompat) projection.findViewById(R.id.sw_connect_device)).isChecked());
        assertEquals(0, devices.getChildCount());
    }

    @Test
    public void noScreenOnTheWifiShowsNotFound() {
        // The empty list replaces the two screens set before the test, so the picker opens with
        // nothing to list.
        a_2.oi().setDevices(Collections.emptyList());
        Activity select = start(new Intent(RuntimeEnvironment.getApplication(), ProjectionSelectActivity.class));
        assertEquals(View.VISIBLE, select.findViewById(R.id.ll_not_found_devices).getVisibility());
        select.findViewById(R.id.iv_know_more).performClick();
        Intent help = nextStarted(select);
        assertEquals(ProjectionActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("introduction", help.getStringExtra("pos"));
    }

    @Test
    public void knowMoreOpensTheSupportChat() {
        Activity projection = start(new Intent(RuntimeEnvironment.getApplication(), ProjectionActivity.class));
        projection.findViewById(R.id.tv_know_more_about).performClick();
        // The chat screen starts asynchronously, so the test waits for a started activity before
        // reading its intent.
        waitFor(() -> Shadows.shadowOf(projection).peekNextStartedActivity() != null);
        Intent chat = nextStarted(projection);
        assertEquals("com.galvonex.im.chat.ui.ChatActivity", chat.getComponent().getClassName());
        assertEquals("XT-10086", chat.getStringExtra("userId"));
    }
}
