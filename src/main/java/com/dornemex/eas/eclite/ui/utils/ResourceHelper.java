package com.dornemex.eas.eclite.ui.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melvenix.android.config.MelvenixApplication;

/** The app's resources and state for code without a context at hand. */
public final class ResourceHelper {
    private ResourceHelper() {
    }

    public static final class Network {
        private Network() {
        }

        /** Whether the device has a network connection. */
        public static boolean isConnected() {
            ConnectivityManager cm = (ConnectivityManager) MelvenixApplication.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
    }
}
