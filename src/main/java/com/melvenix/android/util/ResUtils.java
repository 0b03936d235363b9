package com.melvenix.android.util;

import com.melvenix.android.config.MelvenixApplication;

/** The app's resources where no context is at hand. */
public final class ResUtils {
    private ResUtils() {
    }

    public static String getString(int resId) {
        return MelvenixApplication.getContext().getString(resId);
    }

    /** The app's version name ("" when the package does not say). */
    public static String getVersionName() {
        try {
            android.content.Context c = MelvenixApplication.getContext();
            String name = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Sizes of the screen, in pixels. */
    public static final class Dimens {
        private Dimens() {
        }

        /** {width, height} of the screen. */
        public static int[] getScreenSize() {
            android.util.DisplayMetrics dm = MelvenixApplication.getContext().getResources().getDisplayMetrics();
            return new int[]{dm.widthPixels, dm.heightPixels};
        }

        public static int dpToPx(float dp) {
            return (int) (dp * MelvenixApplication.getContext().getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
