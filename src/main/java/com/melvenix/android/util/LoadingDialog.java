/*
 * A dialog that shows only a spinner, plus a shared holder that keeps at most one of them open,
 * because each show closes the held dialog before opening a new one.
 */
package com.melvenix.android.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** A spinner shown while the screen loads. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The content is a bare ProgressBar built in code, with no layout file.
        setContentView(new ProgressBar(context));
    }

    private static final Shown SHOWN = new Shown();

    /** The one loading dialog shown over a screen at a time. */
    public static Shown getInstance() {
        return SHOWN;
    }

    public static class Shown {
        private LoadingDialog dialog;

        public void show(android.app.Activity activity, String text, boolean cancelable, boolean canceledOnTouchOutside) {
            // Closing the old dialog first keeps a single spinner on screen, since the field can
            // track only the latest one.
            dismiss();
            dialog = new LoadingDialog(activity, 0);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.show();
        }

        public void dismiss() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // The field is cleared even when the dialog was already hidden, so no later call
            // touches a closed dialog.
            dialog = null;
        }
    }
}
