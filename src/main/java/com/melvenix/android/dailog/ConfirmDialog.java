package com.melvenix.android.dailog;

import android.view.View;

/** The app's confirm dialogs. */
public class ConfirmDialog {

    /** Hears the dialog's button. */
    public interface ConfirmListener {
        void onConfirm(View v);
    }
}
