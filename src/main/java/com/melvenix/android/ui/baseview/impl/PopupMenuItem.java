package com.melvenix.android.ui.baseview.impl;

/** An item of the title bar's pop-up menu: its text and icon resources. */
public class PopupMenuItem {
    public int textResId;
    public Integer iconResId;

    public PopupMenuItem(int textResId, Integer iconResId) {
        this.textResId = textResId;
        this.iconResId = iconResId;
    }
}
