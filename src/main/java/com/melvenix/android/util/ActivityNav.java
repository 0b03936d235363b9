package com.melvenix.android.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/** Opens the app's screens the way their callers need them. */
public class ActivityNav {
    /** A person's profile (XTUserInfoFragmentActivity). */
    public static void openPersonDetailById(Activity activity, String personId, int requestCode) {
        Intent intent = new Intent(activity, com.melvenix.android.ui.userdetail.XTUserInfoFragmentActivity.class);
        intent.putExtra("userId", personId);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Goes on to the forward screen that the caller prepared. */
    public static void startForward(Activity activity, Intent forwardIntent) {
        if (forwardIntent != null) {
            activity.startActivity(forwardIntent);
        }
    }

    /** The guide for a company with an empty org tree: that screen is not part of this program. */
    public static void openEmptyOrgGuide(Activity activity, boolean isAdmin, String orgId, boolean fromScheme) {
        Log.i("ActivityNav", "empty org guide: no such screen");
    }

    /** The page for an empty org: that screen is not part of this program. */
    public static void openEmptyOrg(Activity activity, String orgId, boolean fromOrg) {
        Log.i("ActivityNav", "empty org page: no such screen");
    }

    /** The group's chat at the message: the chat screen is not part of this program. */
    public static void openGroupChat(Activity activity, com.dornemex.eas.eclite.model.RecMessageItem msg, int from,
                                     com.dornemex.eas.eclite.model.GroupModel group, boolean inner) {
        Log.i("ActivityNav", "group chat " + group.groupId + ": no such screen");
    }

    /** The group's chat. */
    public static void openGroup(Activity activity, com.dornemex.eas.eclite.model.GroupModel group) {
        openGroupChat(activity, null, 0, group, false);
    }

    /** The status bar's height in pixels; 0 when the system does not say. */
    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The chat with a person (ChatActivity, named so it opens once that screen is in the build). */
    public static void openChat(Activity activity, String userId) {
        activity.startActivity(chatIntent(activity, userId));
    }

    /** The chat with a person, with a draft and the tips it shows. */
    public static void openChat(Activity activity, com.dornemex.eas.eclite.model.Contact person, String draft, java.util.ArrayList<Object> tips) {
        activity.startActivity(chatIntent(activity, person.id).putExtra("draft", draft).putExtra("tips", tips));
    }

    /** The chat with a contact, answering the fragment under the request code. */
    public static void openChatForResult(androidx.fragment.app.Fragment fragment, com.dornemex.eas.eclite.model.Contact contact, int requestCode) {
        fragment.startActivityForResult(chatIntent(fragment.getActivity(), contact.id), requestCode);
    }

    private static Intent chatIntent(Activity activity, String userId) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.galvonex.im.chat.ui.ChatActivity");
        intent.putExtra("userId", userId);
        return intent;
    }

    private ActivityNav() {
    }

    /** Opens the screen. */
    public static void start(Activity activity, Class<? extends Activity> screen) {
        activity.startActivity(new Intent(activity, screen));
    }

    /** The result that goes back to the caller with a confirmed pick: the intent it handed over. */
    public static Intent buildIntent(Activity activity, Intent target) {
        return target == null ? new Intent() : new Intent(target);
    }

    /** The invite-colleagues screen (not in the first commit), named as the colleague tab names it. */
    public static void openInviteColleague(Activity activity, String title) {
        Intent intent = new Intent().setClassName(activity, "com.galvonex.contact.CommonInviteActivity");
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    /** Searching for an enterprise to join: that screen is not part of this program. */
    public static void toSearchEnterprise(Activity activity, String from) {
        Log.i("ActivityNav", "search enterprise (" + from + "): no such screen");
    }

    /** Creating an enterprise of that name: that screen is not part of this program. */
    public static void toCreateEnterprise(Activity activity, String name, String from) {
        Log.i("ActivityNav", "create enterprise " + name + ": no such screen");
    }

    /** The create-a-team flow of a personal space (type "16"): that flow is not part of this program; only logs. */
    public static void open(Activity activity, String url, String type) {
        Log.i("ActivityNav", "open " + type + " " + url + ": no such screen");
    }

    /** Opens the screen named by its class (one not in this build opens by name), with the extras. */
    public static void start(Activity activity, String className, android.os.Bundle extras) {
        Intent intent = new Intent().setClassName(activity, className);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }
}
