/*
 * Pull-to-refresh layout whose header is a plain padded text view built in code. A UI handler
 * writes a loading string into the header when a refresh begins. It empties the header on
 * completion and on reset, so the text shows only while loading.
 */
package com.galvonex.utils.pullfresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melvenix.client.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/** Pull-to-refresh with a loading line at the top. */
public class PtrV9TopLoadingFrameLayout extends PtrFrameLayout {

    public PtrV9TopLoadingFrameLayout(Context context) {
        // Instances made in code go through the attribute constructor with no attributes.
        this(context, null);
    }

    public PtrV9TopLoadingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TextView header = new TextView(context);
        // 12 dp of padding on every side, converted to pixels; at density 3 that is 36 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        header.setPadding(pad, pad, pad, pad);
        setHeaderView(header);
        addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
                header.setText("");
            }

            // Only begin, complete and reset change the text; preparing and dragging leave it as
            // it is.
            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
                header.setText(R.string.todo_load_more_loading);
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
                header.setText("");
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
                                           PtrIndicator ptrIndicator) {
            }
        });
    }
}
