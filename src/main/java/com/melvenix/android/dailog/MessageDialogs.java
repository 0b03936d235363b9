package com.melvenix.android.dailog;

import android.app.Activity;

import com.dornemex.eas.eclite.model.GroupModel;
import com.dornemex.eas.eclite.model.RecMessageItem;

import com.galvonex.im.forward.ForwardHelper;

/** The message actions that open another screen. */
public final class MessageDialogs {
    private MessageDialogs() {
    }

    /** Forwards a message of the group. */
    public static void forward(Activity activity, GroupModel group, RecMessageItem msg) {
        ForwardHelper.forwardMsg(activity, msg, 0, group, false);
    }
}
