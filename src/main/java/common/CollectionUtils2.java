package common;

import com.melvenix.android.config.MelvenixApplication;

import java.util.Collection;

/** Collection checks and the app's string resources. */
public class CollectionUtils2 {
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static String getString(int resId) {
        return MelvenixApplication.getContext().getString(resId);
    }
}
