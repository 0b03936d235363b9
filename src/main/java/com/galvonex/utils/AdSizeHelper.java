package com.galvonex.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Sizes an ad view to a ratio of the screen width. */
public final class AdSizeHelper {
    private AdSizeHelper() {
    }

    /** Height = screen width * heightPart / widthPart (4, 15: a 15:4 banner). */
    public static void adjustSize(Context context, View view, int heightPart, int widthPart) {
        if (view == null) {
            return;
        }
        int width = context.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        lp.height = width * heightPart / widthPart;
        view.setLayoutParams(lp);
    }
}
