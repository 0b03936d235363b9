package com.galvonex.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the person picker (PersonContactsSelectActivity); the picked people come back in
 * DataCache with RESULT_OK.
 */
public final class ChoosePersonHelper {
    private ChoosePersonHelper() {
    }

    public static void openForResult(Activity activity, Boolean multiple, int requestCode) {
        Intent intent = new Intent(activity, com.galvonex.contact.PersonContactsSelectActivity.class);
        intent.putExtra("is_multiple_choice", multiple);
        activity.startActivityForResult(intent, requestCode);
    }
}
