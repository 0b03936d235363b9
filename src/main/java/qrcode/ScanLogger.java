/*
 * Sends the scanner's messages to Logcat at debug level under the caller's tag.
 */
package qrcode;

import android.util.Log;

/** The scanner's debug log. */
public final class ScanLogger {
    private ScanLogger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
