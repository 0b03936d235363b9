/*
 * Passes each selection change of the EditText to at most one listener, after the framework's own
 * handling.
 */
package com.galvonex.im.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** An EditText that tells a listener when its selection (cursor) moves. */
public class SelectionListenerEditText extends EditText {
    public interface OnSelectionChangeListener {
        void onSelectionChanged(int start, int end);
    }

    private OnSelectionChangeListener listener;

    public SelectionListenerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // Calling super first keeps the EditText's own selection handling ahead of the listener.
        super.onSelectionChanged(selStart, selEnd);
        // The listener is null until it is set, or after it is set to null; changes are then
        // simply not reported.
        if (listener != null) {
            listener.onSelectionChanged(selStart, selEnd);
        }
    }
}
