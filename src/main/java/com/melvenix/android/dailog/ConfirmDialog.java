package com.melvenix.android.dailog;

import android.view.View;

/** The app's confirm dialogs (shown through DialogUtils). */
public class ConfirmDialog {

    /** Told that a dialog button was pressed. */
    public interface ConfirmListener {
        void onConfirm(View v);
    }
}
