package com.dornemex.eas.eclite.ui.utils;

import com.melvenix.android.config.MelvenixApplication;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The app's resources for code without a context at hand. */
public final class ResourceHelper {
    private ResourceHelper() {
    }

    public static android.content.Context getAppContext() {
        return MelvenixApplication.getContext();
    }

    public static String getString(int resId) {
        return MelvenixApplication.getContext().getString(resId);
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

    /** Shows the message as a toast. */
    public static void showMessage(String message) {
        com.melvenix.android.util.ToastUtils.show(getAppContext(), message);
    }
}
