package com.galvonex.utils;

import android.app.Activity;
import android.content.Intent;

/** Picks a colleague (PersonContactsSelectActivity) whose card is sent in the chat; the pick comes back under the request code. */
public final class PersonalCardHelper {
    private PersonalCardHelper() {
    }

    public static void selectCard(Activity activity, String groupId, boolean multiple, int requestCode) {
        Intent intent = new Intent(activity, com.galvonex.contact.PersonContactsSelectActivity.class);
        intent.putExtra("intent_extra_groupid", groupId);
        intent.putExtra("intent_extra_from_chatting", true);
        intent.putExtra("is_multiple_choice", multiple);
        activity.startActivityForResult(intent, requestCode);
    }
}
