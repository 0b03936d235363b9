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

    /** The object as the type the caller expects (null stays null; a wrong type fails there). */
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object object) {
        return (T) object;
    }
}
