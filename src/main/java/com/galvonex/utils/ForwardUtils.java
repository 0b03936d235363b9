package com.galvonex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dornemex.eas.eclite.model.GroupModel;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.forward.ForwardHelper;

import java.util.List;

/**
 * Forwards several messages one by one (each as it is) through the forward-target picker, and
 * lets the picker choose several people at once.
 */
public final class ForwardUtils {
    private ForwardUtils() {
    }

    @SuppressWarnings("unchecked")
    public static void startForward(Context context, List msgs, GroupModel group, int requestCode) {
        ((Activity) context).startActivityForResult(ForwardHelper.buildIntent(context, (List<RecMessageItem>) msgs, group, false), requestCode);
    }

    /** Picking several people at once for the picker's forward (ForwardingSelectActivity takes the answer). */
    public static final int REQUEST_MULTI_FORWARD = 3;

    /**
     * Opens the person picker, several at a time, over the picker's intent (or the one the caller
     * handed over as "forward_intent"), so the forward's messages stay with it.
     */
    public static void startMultiForward(Activity activity, Intent forwardIntent) {
        Intent intent = new Intent(forwardIntent != null ? forwardIntent : activity.getIntent());
        intent.setClass(activity, com.galvonex.contact.PersonContactsSelectActivity.class);
        intent.putExtra("forward_multi_mode", true);
        intent.putExtra("is_multiple_choice", true);
        intent.putExtra("share_to_other", false);
        activity.startActivityForResult(intent, REQUEST_MULTI_FORWARD);
    }
}
