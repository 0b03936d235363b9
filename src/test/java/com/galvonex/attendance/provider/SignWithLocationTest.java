/*
 * Drives a location provider through Robolectric's shadowed LocationManager and checks what the
 * provider passes on. A simulated GPS fix reaches the home view model's clock-location state and
 * is reported to the test server, and the same fix then feeds a sign-in request whose result
 * carries the same longitude. Each test builds its own view model or callback and its own
 * provider, and starts locating before it injects a fix with fixAt. Fixes age on the main looper's
 * clock, so idling that looper for long enough makes a held fix go stale. Without a granted
 * location permission, locating ends in an error code instead of a fix.
 */
package com.galvonex.attendance.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.galvonex.attendance.data.SAttendSign;
import com.galvonex.attendance.request.SAttSignInRequest;
import com.galvonex.attendance.viewmodel.SAttendHomeViewModel;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.request.RequestCallbacks;
import com.melvenix.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The provider's clock is Robolectric's, so the test can let 30 s pass. */
@Config(instrumentedPackages = "com.galvonex.attendance.provider")
@RunWith(RobolectricTestRunner.class)
public class SignWithLocationTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final LocationManager system = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @Before
    public void signInWithLocationOn() {
        signIn();
        // The GPS provider is switched on before every test, but the fine-location permission is
        // not. Each test that needs a fix grants the permission itself, which is what lets the
        // last test run without it.
        Shadows.shadowOf(system).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Feeds one fix into the shadowed LocationManager, then idles the main looper so that
     * callbacks queued by simulateLocation run before the caller asserts. The fix is stamped with
     * the current wall time and an accuracy of 10.
     */
    private void fixAt(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf(system).simulateLocation(fix);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void signsInAtTheProvidersFixAndTheFixIsReported() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SAttendHomeViewModel home = new SAttendHomeViewModel();
        SALocationProvider provider = new SALocationProvider(home);
        // The order matters to the test: ensureLocating comes before fixAt, so the fix arrives at
        // a provider that is already locating.
        provider.ensureLocating();
        fixAt(31.23, 121.47);
        assertTrue(provider.isLocationReady());
        assertEquals(31.23, home.getClockLocState().getLiveData().getValue().getLocation().getLatitude(), 1e-9);
        // The report reaches the server asynchronously, so the test waits until attendReports
        // holds at least one entry. The longitude is stored as the string "121.47", not as a
        // double.
        waitFor(() -> server.getData().has("attendReports") && server.getData().getAsJsonArray("attendReports").size() > 0);
        assertEquals("121.47", server.getData().getAsJsonArray("attendReports").get(0).getAsJsonObject().get("longitude").getAsString());

        YZJLocation here = provider.getLastLocation();
        SAttendSign[] signed = new SAttendSign[1];
        // onFail throws with the server's message instead of silently leaving signed[0] null.
        SAttSignInRequest sign = new SAttSignInRequest(new RequestCallbacks.RoleRequestCallback<SAttendSign>() {
            @Override
            protected void onSuccess(SAttendSign result) {
                signed[0] = result;
            }

            @Override
            protected void onFail(NetworkException error) {
                throw new AssertionError(error.getErrorMessage());
            }
        });
        // Only the latitude and longitude come from the provider's last fix; the other arguments
        // are fixed test values.
        sign.setParams("g1", 3, here.getLatitude(), here.getLongitude(), "Office", null, null, null, null, 28800, null);
        NetManager.getInstance().sendRequest(sign);
        waitFor(() -> signed[0] != null);
        assertEquals(121.47, signed[0].lng, 1e-9);
    }

    @Test
    public void aFixOlderThanThirtySecondsIsStale() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SAttendHomeViewModel home = new SAttendHomeViewModel();
        SALocationProvider provider = new SALocationProvider(home);
        provider.ensureLocating();
        fixAt(31.23, 121.47);
        // 29 s of looper time keeps the fix inside the 30 s window. Two more seconds make 31 s,
        // which is past the window, so the provider drops the fix and the view model's state goes
        // back to null.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertNotNull(provider.getLastLocation());
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(provider.getLastLocation());
        assertNull(home.getClockLocState().getLiveData().getValue());
    }

    @Test
    public void withoutThePermissionLocatingEndsInAnError() {
        // A one-element array lets the anonymous callback record the error code, since a local
        // captured by the callback must be effectively final.
        int[] error = new int[1];
        SALocationProvider provider = new SALocationProvider(new SALocationProvider.LocationCallback() {
            @Override
            public void onLocated(YZJLocation result) {
            }

            @Override
            public void onLocateError(int errCode, String errMsg) {
                error[0] = errCode;
            }

            @Override
            public void onLocateExpired() {
            }
        });
        // No permission was granted in this test, so restarting ends in ERROR_NO_PERMISSION.
        // isLocationReady still turns true, because locating has finished, just without a fix.
        provider.restartLocating(true);
        assertTrue(provider.isLocationReady());
        // The fully qualified name keeps this LocationManager apart from
        // android.location.LocationManager, which is imported above.
        assertEquals(locationsdk.LocationManager.ERROR_NO_PERMISSION, error[0]);
        assertNull(provider.getLastLocation());
    }
}
