package com.galvonex.utils.dialog;

import android.view.View;

/** The app's dialogs' click listener. */
public class MyDialogBase {
    public interface OnDialogClickListener {
        void onDialogClick(View v);
    }
}
