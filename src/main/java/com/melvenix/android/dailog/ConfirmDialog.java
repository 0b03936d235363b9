package com.melvenix.android.dailog;

import android.view.View;

/** A dialog with a confirm button; its listener is told when the button is pressed. */
public class ConfirmDialog {
    public interface ConfirmListener {
        void onConfirm(View view);
    }
}
