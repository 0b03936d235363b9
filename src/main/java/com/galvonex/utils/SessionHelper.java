/*
 * Opens the person picker set up for starting a group chat, with the caller choosing single or
 * multiple pick and which role headers show. It uses startActivity, so no pick comes back to the
 * calling activity.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.contact.PersonContactsSelectActivity;

/** Starts a new chat: the person picker, whose confirmed pick creates the group and opens its chat. */
public final class SessionHelper {
    private SessionHelper() {
    }

    public static void startCreateSession(Activity activity, boolean multiple, boolean fromChatting,
                                          boolean showOrg, boolean showRoles, boolean showCompanyRoles) {
        Intent intent = new Intent(activity, PersonContactsSelectActivity.class);
        // Marks the picker as a share and as creating a group chat, whatever the arguments are.
        intent.putExtra("share_to_other", true);
        intent.putExtra("is_from_create_groupchat", true);
        intent.putExtra("is_multiple_choice", multiple);
        intent.putExtra("intent_extra_from_chatting", fromChatting);
        intent.putExtra("is_show_navorgactivity_role", showRoles);
        intent.putExtra("is_show_header_companyrole", showCompanyRoles);
        activity.startActivity(intent);
    }
}
