/*
 * Shows a timeout alert that cannot be cancelled, so its OK button is the only way out, and it
 * reports EXIT to the callback. When the activity is already finishing, no dialog appears and the
 * callback is never called.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.melvenix.client.R;

/** Tells the user the face check timed out; the answer 100 means "leave". */
public final class ExitDispatcher {
    public static final int EXIT = 100;

    public interface Callback {
        void onResult(int code);
    }

    private ExitDispatcher() {
    }

    public static void dispatch(Activity activity, final Callback callback) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.face_recognize_timeout)
                .setCancelable(false)
                .setPositiveButton(R.string.btn_dialog_ok, (d, w) -> callback.onResult(EXIT))
                .show();
    }
}
