package chatinput;

import android.net.Uri;

/** Uri edits. */
public final class UriUtil {
    private UriUtil() {
    }

    /** The uri without the query parameter (every value of it); the other parameters keep their order. */
    public static Uri removeQueryParameter(Uri uri, String key) {
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!name.equals(key)) {
                for (String value : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        return builder.build();
    }
}
