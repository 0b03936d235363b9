package com.galvonex.vvoip.audio.manager;

import com.galvonex.vvoip.audio.bean.XVoiceGroup;

/**
 * Stands in for the floating call window (a system overlay drawn over other apps, not available
 * here): it keeps the meeting that is shown minimised, until the meeting page hides it again.
 */
public final class FloatWindowManager {
    private static final FloatWindowManager INSTANCE = new FloatWindowManager();
    private XVoiceGroup shown;

    public static FloatWindowManager getInstance() {
        return INSTANCE;
    }

    public void show(XVoiceGroup group) {
        shown = group;
    }

    public void hide() {
        shown = null;
    }

    /** The meeting shown in the floating window, or null. */
    public XVoiceGroup getShown() {
        return shown;
    }
}
