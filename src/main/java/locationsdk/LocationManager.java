/*
 * Runs continuous location requests on the platform location service, each filed under a caller's
 * tag, and keeps the newest location from any of them in one shared instance. Starting a tag stops
 * its old request, checks fine-location permission, then registers one platform listener on each
 * enabled provider, preferred one first. Every update refreshes the cached location and reaches
 * the caller's listener with the request code and config.
 */
package locationsdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Looper;

import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.ContinuousLocationListener;
import com.melvenix.android.config.MelvenixApplication;

import java.util.HashMap;
import java.util.Map;

/** The app's locating, on Android's LocationManager: continuous requests by tag, and the last fix. */
public class LocationManager {
    /**
     * Error code handed to onError when fine-location permission is not granted.
     */
    public static final int ERROR_NO_PERMISSION = 12;
    private static final LocationManager INSTANCE = new LocationManager();
    /**
     * Tag to the platform listener registered for it, so a later stop can unregister exactly that
     * listener.
     */
    private final Map<String, LocationListener> running = new HashMap<>();
    /**
     * Overwritten by every update of every tag, so it holds whichever came last.
     */
    private YZJLocation cached;
    /**
     * Incremented on each start, including starts refused for lack of permission; the first start
     * gets 1.
     */
    private int requestCode;

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    private static android.location.LocationManager system() {
        return (android.location.LocationManager) MelvenixApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The last fix this app received, or null. */
    public YZJLocation getCachedLocation() {
        return cached;
    }

    /** Starts fixes at the config's interval under the tag (GPS, or the network first when not gpsFirst). */
    public void startContinuousLocation(String tag, final LocationConfig config, final ContinuousLocationListener listener) {
        // Stopping first makes a repeated tag replace its old request instead of leaving two
        // listeners registered.
        stopContinuousLocation(tag);
        final int code = ++requestCode;
        if (MelvenixApplication.getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            listener.onError(code, config, ERROR_NO_PERMISSION, "No location permission");
            return;
        }
        LocationListener systemListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                cached = new YZJLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy(), location.getTime());
                listener.onReceivedContinuousLocation(code, config, cached);
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onStatusChanged(String provider, int status, android.os.Bundle extras) {
            }
        };
        running.put(tag, systemListener);
        String first = config.isGpsFirst() ? android.location.LocationManager.GPS_PROVIDER : android.location.LocationManager.NETWORK_PROVIDER;
        String second = config.isGpsFirst() ? android.location.LocationManager.NETWORK_PROVIDER : android.location.LocationManager.GPS_PROVIDER;
        for (String provider : new String[]{first, second}) {
            // Disabled providers are skipped; if both are off nothing is registered and the caller
            // hears neither updates nor an error, though the tag stays in the running map.
            if (system().isProviderEnabled(provider)) {
                // A minimum distance of 0 means updates come by time only, delivered on the main
                // looper; with both providers enabled the same listener gets updates from each.
                system().requestLocationUpdates(provider, config.getInterval(), 0, systemListener, Looper.getMainLooper());
            }
        }
    }

    public void stopContinuousLocation(String tag) {
        LocationListener listener = running.remove(tag);
        if (listener != null) {
            system().removeUpdates(listener);
        }
    }

    /** Stops every locating. */
    public void stopLocating() {
        for (LocationListener listener : running.values()) {
            system().removeUpdates(listener);
        }
        // Cleared only after every listener has been removed from the platform service.
        running.clear();
    }

    /** Starts afresh: the last fix is forgotten. */
    public void restart() {
        cached = null;
    }
}
