package common;

import android.app.Activity;

/** Turns a tapped link into the address to open, with its title and description when known. */
public final class UrlResolver {
    public interface Callback {
        void onResolved(String url, String title, String desc);
    }

    private UrlResolver() {
    }

    /** A link opens as it is (no short links here to expand). */
    public static void resolve(Activity activity, String url, Callback callback) {
        callback.onResolved(url, null, null);
    }
}
