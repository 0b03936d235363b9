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

    private CollectionUtils2() {
    }

    public static int getColor(int resId) {
        return MelvenixApplication.getContext().getResources().getColor(resId);
    }

    /** The string resource formatted with the arguments. */
    public static String formatString(int resId, Object... args) {
        return MelvenixApplication.getContext().getString(resId, args);
    }


    /** A new list with the same elements; null for null. */
    public static <T> java.util.List<T> copy(Collection<T> c) {
        return c == null ? null : new java.util.ArrayList<>(c);
    }

    /** The object as the type the caller expects (unchecked). */
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object o) {
        return (T) o;
    }

    /** The string in the given locale, whatever the app's language. */
    public static String getLocaleString(java.util.Locale locale, int resId) {
        android.content.res.Configuration config = new android.content.res.Configuration(
                com.melvenix.android.config.MelvenixApplication.getContext().getResources().getConfiguration());
        config.setLocale(locale);
        return com.melvenix.android.config.MelvenixApplication.getContext().createConfigurationContext(config).getString(resId);
    }
}
