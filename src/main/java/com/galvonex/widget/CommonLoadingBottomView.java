package com.galvonex.widget;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.lcodecore.tkrefreshlayout.IBottomView;

/** The list footer shown while more is loading: a spinner. */
public class CommonLoadingBottomView implements IBottomView {
    private final ProgressBar view;

    public CommonLoadingBottomView(Context context) {
        view = new ProgressBar(context);
    }

    @Override
    public View getView() {
        return view;
    }
}
