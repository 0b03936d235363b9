package com.galvonex.im;

import android.widget.PopupWindow;

import com.dornemex.eas.eclite.model.RecMessageItem;

/** A screen that shows a message's long-press menu: it keeps the menu's window and takes its multi-select and locate items. */
public interface MsgMenuHost {
    void setPopupWindow(PopupWindow popupWindow);

    int getStatusBarHeight();

    void enterMultiSelect(RecMessageItem item);

    void returnToMsg(RecMessageItem item);
}
