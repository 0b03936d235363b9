package com.galvonex.ui.contract;

import android.content.Intent;

import com.dornemex.eas.eclite.model.GroupModel;

/** A picking screen that hands a picked group or people back to its caller. */
public interface SelectResultView {
    void onSelectResult(Intent intentData, GroupModel group, int selectType, String bizType, boolean isInOut);
}
