/*
 * Dialog button listener that finishes the given activity. The which argument is ignored, so any
 * button the dialog has closes the screen.
 */
package com.garnovo.view.activity;

import android.app.Activity;
import android.content.DialogInterface;

/** The camera-error dialog's button: closes the scan screen. */
public class OkClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    public OkClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
