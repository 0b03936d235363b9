/*
 * Reports whether the device's active network is a connected Wi-Fi link.
 */
package com.galvonex.xlog.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The device's network. */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    /** Whether the device is connected through Wi-Fi. */
    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing service or no active network counts as not Wi-Fi. Mobile data, ethernet and a
        // network that is still connecting also give false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
