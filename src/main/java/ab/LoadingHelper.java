package ab;

import android.app.Activity;
import android.app.ProgressDialog;

/** The one "please wait" dialog shown while a request runs. */
public final class LoadingHelper {
    private static final LoadingHelper INSTANCE = new LoadingHelper();
    private ProgressDialog dialog;

    public static LoadingHelper getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity) {
        dismiss();
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
