/*
 * Dialog cancel listener that finishes the given activity. Cancelling the dialog, for example with
 * back, therefore also closes the screen behind it.
 */
package com.garnovo.view.activity;

import android.app.Activity;
import android.content.DialogInterface;

/** The camera-error dialog cancelled: closes the scan screen. */
public class CancelClickListener implements DialogInterface.OnCancelListener {
    private final Activity activity;

    public CancelClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
