/*
 * Checks the attendance status line. updateStatus takes a GPS or Wi-Fi state, an optional place
 * name and an optional location, and from them sets the tip text, the recognised inner place, and
 * the expand and advanced icons. For an out-of-reach state, the tip depends on whether the
 * location permission is granted at the moment updateStatus runs.
 */
package com.galvonex.attendance.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.widget.TextView;

import com.galvonex.attendance.controll.GPSWifiState;
import com.galvonex.location.data.YZJLocation;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class UserStatusLineTest extends AppTest {
    private SAttendUserStatusView line;

    /** The status line as the program creates it, bare: it brings its icons and tip. */
    @Before
    public void create() {
        // A fresh view is built for every test, so each test starts from the initial tip with no
        // earlier update applied.
        line = new SAttendUserStatusView(RuntimeEnvironment.getApplication());
    }

    private String tip() {
        return ((TextView) line.findViewById(R.id.tv_status_tip)).getText().toString();
    }

    @Test
    public void inReachByGpsTheLineNamesThePlace() {
        assertEquals("Checking where you are…", tip());
        line.updateStatus(GPSWifiState.GPS_ONLY_OK, "Head office", new YZJLocation(31.23, 121.47, 10, 0));
        assertEquals("You are at Head office", tip());
        // The place name passed in is kept as the inner feature, and the expand icon stays shown.
        assertEquals("Head office", line.getInnerFeature());
        assertFalse(line.isExpandIconHidden());
    }

    @Test
    public void outOfReachWithoutPermissionAsksForIt() {
        // Without the permission, being out of reach reads as a request for that permission. A
        // null name leaves no inner place recorded.
        line.updateStatus(GPSWifiState.GPS_ONLY_NOT_REACH, null, new YZJLocation(31.23, 121.47, 10, 0));
        assertEquals("Allow the app to use your location", tip());
        assertNull(line.getInnerFeature());

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The same update after the grant gives the plain out-of-reach tip. So the view checks the
        // permission on each call, not once at creation.
        line.updateStatus(GPSWifiState.GPS_ONLY_NOT_REACH, null, new YZJLocation(31.23, 121.47, 10, 0));
        assertEquals("You are not at an attendance place", tip());
    }

    @Test
    public void onlyAMissingWifiShowsTheWayToItsSettings() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // WIFI_ONLY_NO_CONNECT is the only state here that shows iv_advanced. A connected Wi-Fi
        // hides it again, together with the expand icon.
        line.updateStatus(GPSWifiState.WIFI_ONLY_NO_CONNECT, null, null);
        assertTrue(line.isWifiNoConnect());
        assertEquals(android.view.View.VISIBLE, line.findViewById(R.id.iv_advanced).getVisibility());
        line.updateStatus(GPSWifiState.WIFI_ONLY_OK, "Office Wi-Fi", null);
        assertTrue(line.isExpandIconHidden());
        assertEquals(android.view.View.GONE, line.findViewById(R.id.iv_advanced).getVisibility());
    }
}
