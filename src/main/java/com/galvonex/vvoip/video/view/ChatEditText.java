/*
 * An EditText whose three constructors each register one TextWatcher through init. After every
 * change to the text, that watcher calls the private onInputChanged hook, so any response to edits
 * goes in that one method.
 */
package com.galvonex.vvoip.video.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class ChatEditText extends EditText {
    public ChatEditText(Context context) {
        super(context);
        init();
    }

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void onInputChanged() {

    }

    /**
     * Runs once per instance, from whichever constructor is used, so exactly one watcher is
     * attached and each edit reaches onInputChanged once.
     */
    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onInputChanged();
            }
        });
    }
}
