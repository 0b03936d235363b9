/*
 * Finishes the given activity whether the dialog is confirmed by any button or cancelled, so the
 * screen closes with its dialog.
 */
package com.melvenix.android.capture;

import android.app.Activity;
import android.content.DialogInterface;

/** Closes the screen when its error dialog is confirmed or cancelled. */
public final class DialogCloseListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    private final Activity activity;

    public DialogCloseListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * Cancelling, as by the back key, closes the screen as well.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
