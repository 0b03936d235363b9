/*
 * A LinearLayout holding one single-line EditText that fills its width, built in the constructor.
 * Callers reach the field through getEditText or add TextWatchers that hear every edit of its
 * text.
 */
package com.galvonex.ui.titlebar;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/** A search box: one text field that tells its watchers each change. */
public class CommonSearchLayout extends LinearLayout {
    private final EditText editText;

    public CommonSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        // Single line keeps the box to one row of text.
        editText.setSingleLine(true);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }
}
