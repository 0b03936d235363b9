package com.melvenix.android.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/** A small badge (such as a person's work status) for a target view; hidden until it has text. */
public class BadgeView extends TextView {
    private final View target;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        setVisibility(GONE);
    }

    public View getTarget() {
        return target;
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** Sizes the badge and shows it. */
    public void setBadgeSize(int width, int height) {
        setMinimumWidth(width);
        setMinimumHeight(height);
        setVisibility(VISIBLE);
    }
}
