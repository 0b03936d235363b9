/*
 * Asks the system ConnectivityManager, through the application context, about the active network.
 */
package com.dornemex.eas.eclite.support.net.state;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melvenix.android.config.MelvenixApplication;

/** The device's network state. */
public final class NetworkStateReceiver {
    private NetworkStateReceiver() {
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) MelvenixApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // True only when an active network exists and reports connected. A missing service or no
        // active network gives false.
        return info != null && info.isConnected();
    }
}
