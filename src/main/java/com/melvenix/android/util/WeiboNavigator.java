package com.melvenix.android.util;

import android.app.Activity;
import android.util.Log;

/** The weibo (colleague circle) pages: that part is not in this program, so opening one only logs. */
public final class WeiboNavigator {
    private WeiboNavigator() {
    }

    public static void openUserHome(Activity activity, String userId) {
        Log.i("WeiboNavigator", "user home of " + userId + ": not in this program");
    }
}
