package com.galvonex.utils;

import android.app.Activity;
import android.content.Context;

import com.dornemex.eas.eclite.model.GroupModel;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.forward.ForwardHelper;

import java.util.List;

/** Forwards several messages one by one (each as it is) through the forward-target picker. */
public final class ForwardUtils {
    private ForwardUtils() {
    }

    @SuppressWarnings("unchecked")
    public static void startForward(Context context, List msgs, GroupModel group, int requestCode) {
        ((Activity) context).startActivityForResult(ForwardHelper.buildIntent(context, (List<RecMessageItem>) msgs, group, false), requestCode);
    }
}
