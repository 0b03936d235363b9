/*
 * Static checks made through the app context: whether a location fix is plausible, whether the GPS
 * provider is on, and whether fine location permission is granted.
 */
package locationcheck;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.galvonex.location.data.YZJLocation;
import com.melvenix.android.config.MelvenixApplication;

/** Checks on locating: a usable fix, GPS switched on, the permission held. */
public final class LocationCheckUtil {
    private LocationCheckUtil() {
    }

    /** A fix on the globe that is not the empty 0,0. */
    public static boolean isValid(YZJLocation location) {
        // Example: latitude 0 with longitude 0 is rejected as empty, 0 with 12.5 passes, and
        // latitude 91 fails the range check.
        return location != null && Math.abs(location.getLatitude()) <= 90 && Math.abs(location.getLongitude()) <= 180
                && !(location.getLatitude() == 0 && location.getLongitude() == 0);
    }

    public static boolean isGpsEnabled() {
        android.location.LocationManager lm = (android.location.LocationManager)
                MelvenixApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }

    public static boolean hasPermission() {
        // Only fine location counts, so holding coarse location permission alone gives false.
        return MelvenixApplication.getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }
}
