package com.galvonex.im.forward;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.GroupModel;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Forwards messages: opens the forward-target picker (ForwardingSelectActivity, by name until it
 * is in the build) with the messages ("forward_msgs"), whether they go merged ("forward_merge")
 * and the group they come from.
 */
public final class ForwardHelper {
    static final String TARGET = "com.galvonex.im.forward.activity.ForwardingSelectActivity";

    private ForwardHelper() {
    }

    public static Intent buildIntent(android.content.Context context, List<RecMessageItem> msgs, GroupModel group, boolean merge) {
        Intent intent = new Intent();
        intent.setClassName(context, TARGET);
        intent.putExtra("forward_msgs", (Serializable) new ArrayList<>(msgs));
        intent.putExtra("forward_merge", merge);
        intent.putExtra("group", group);
        return intent;
    }

    /** One message; supportPin offers to pin it in the target chat. */
    public static void forwardMsg(Activity activity, RecMessageItem msg, int from, GroupModel group, boolean supportPin) {
        List<RecMessageItem> msgs = new ArrayList<>();
        msgs.add(msg);
        Intent intent = buildIntent(activity, msgs, group, false);
        intent.putExtra("support_pin", supportPin);
        activity.startActivity(intent);
    }

    /** Several messages as one merged message; the picker answers under the request code. */
    public static void forwardMerged(Activity activity, List<RecMessageItem> msgs, GroupModel group, int requestCode) {
        activity.startActivityForResult(buildIntent(activity, msgs, group, true), requestCode);
    }
}
