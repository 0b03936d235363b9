/*
 * Click listener that finishes the given activity and so acts as the back button.
 */
package com.garnovo.view.activity;

import android.app.Activity;
import android.view.View;

/** The scan screen's back button: closes it. */
public class BackClickListener implements View.OnClickListener {
    private final Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Finishing returns the user to the previous screen in the task.
        activity.finish();
    }
}
