package com.galvonex.im.chat.ui;

import android.app.Activity;
import android.view.View;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.util.ActivityNav;

/**
 * The chat screen is not in the first commit: this holds only what the reply, forward and pin screens
 * call. A person's chat opens by name (ActivityNav.openChat).
 */
public class ChatActivity extends KDBaseActivity {
    public static void startPersonChat(Activity activity, String userId, PersonDetail personDetail, int groupType, boolean linkSpace) {
        ActivityNav.openChat(activity, userId);
    }

    /** Opens the chat at the message (location): the chat screen is not in the first commit. */
    public static void startChat(Activity activity, String location, PersonDetail personDetail, int groupType, boolean linkSpace) {
        activity.startActivity(new android.content.Intent(activity, ChatActivity.class).putExtra("locationMsgId", location));
    }

    /** Leaves multi-select (the chat's list is not part of this program). */
    public void cancelMultiSelect(View view) {
    }

    /** Forwards the chat's selected messages merged (the chat's list is not part of this program). */
    public void mergeMsgs() {
    }
}
