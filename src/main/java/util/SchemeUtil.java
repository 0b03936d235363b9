package util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/** Opens an app link (scheme://host?...) with the screen that handles it. */
public final class SchemeUtil {
    private SchemeUtil() {
    }

    /** False when no screen handles the link. */
    public static boolean openUrl(Activity activity, String url, Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}
