package common;

import android.net.Uri;
import android.os.Bundle;

/** Link parameters. */
public final class SchemeParamsFactory {
    private SchemeParamsFactory() {
    }

    /** The prefix (when given) followed by the bundle's values as a URL-encoded query (a=1&b=2). */
    public static String toParams(String prefix, Bundle params) {
        Uri.Builder b = new Uri.Builder();
        for (String key : params.keySet()) {
            b.appendQueryParameter(key, String.valueOf(params.get(key)));
        }
        String query = b.build().getEncodedQuery();
        return (prefix == null ? "" : prefix) + (query == null ? "" : query);
    }
}
