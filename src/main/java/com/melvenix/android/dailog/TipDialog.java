package com.melvenix.android.dailog;

import android.app.Dialog;
import android.content.Context;

/** A dialog that shows a tip. */
public class TipDialog extends Dialog {
    public TipDialog(Context context) {
        super(context);
    }
}
