package common;

import com.melvenix.android.config.MelvenixApplication;

/** The app's resources for code without a context at hand. */
public final class CollectionUtils2 {
    private CollectionUtils2() {
    }

    public static String getString(int resId) {
        return MelvenixApplication.getContext().getString(resId);
    }

    public static int getColor(int resId) {
        return MelvenixApplication.getContext().getResources().getColor(resId);
    }

    /** The string resource formatted with the arguments. */
    public static String formatString(int resId, Object... args) {
        return MelvenixApplication.getContext().getString(resId, args);
    }
}
