package com.melvenix.android.dailog;

import android.view.View;

/** The confirm dialog's button callback. */
public class ConfirmDialog {
    public interface ConfirmListener {
        void onConfirm(View v);
    }
}
