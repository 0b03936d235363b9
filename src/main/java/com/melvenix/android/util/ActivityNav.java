package com.melvenix.android.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/** Opens the app's screens the way their callers need them. */
public class ActivityNav {
    /** A person's profile (XTUserInfoFragmentActivity, named so it opens once that screen is in the build). */
    public static void openPersonDetailById(Activity activity, String personId, int requestCode) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.melvenix.android.ui.userdetail.XTUserInfoFragmentActivity");
        intent.putExtra("userId", personId);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Goes on to the forward screen that the caller prepared. */
    public static void startForward(Activity activity, Intent forwardIntent) {
        if (forwardIntent != null) {
            activity.startActivity(forwardIntent);
        }
    }

    /** The guide for a company with an empty org tree: that screen is not part of this program. */
    public static void openEmptyOrgGuide(Activity activity, boolean isAdmin, String orgId, boolean fromScheme) {
        Log.i("ActivityNav", "empty org guide: no such screen");
    }

    /** The page for an empty org: that screen is not part of this program. */
    public static void openEmptyOrg(Activity activity, String orgId, boolean fromOrg) {
        Log.i("ActivityNav", "empty org page: no such screen");
    }


    /** The status bar's height in pixels; 0 when the system does not say. */
    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
    /** Opens the screen of the class. */
    public static void open(Activity activity, Class<? extends Activity> screen) {
        activity.startActivity(new Intent(activity, screen));
    }
}
