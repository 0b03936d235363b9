package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** Screen measures. */
public class KeyboardUtils {

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /** Puts the cursor at the end of the text and opens the keyboard on the field. */
    public static void showKeyboard(EditText edit) {
        edit.requestFocus();
        edit.setSelection(edit.getText().length());
        ((InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
    }
}
