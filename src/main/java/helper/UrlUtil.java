package helper;

import android.net.Uri;

import java.util.Map;

/** Url queries. */
public final class UrlUtil {
    private UrlUtil() {
    }

    /** The uri's query with the parameters added (encoded), or the parameters alone when it has none. */
    public static String buildQuery(Uri uri, Map<String, String> params) {
        Uri.Builder builder = new Uri.Builder().encodedQuery(uri.getEncodedQuery());
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().getEncodedQuery();
    }
}
