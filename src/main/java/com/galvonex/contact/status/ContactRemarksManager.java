/*
 * Stores remarks in a private SharedPreferences file named contact_remarks, one string entry per
 * person id. It uses the application context, so callers need none, and it cannot be instantiated.
 */
package com.galvonex.contact.status;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvonex.contact.services.model.ContactRemark;
import com.melvenix.android.config.MelvenixApplication;

import java.util.List;

/** The local copy of the signed-in user's remarks on people, by person id. */
public final class ContactRemarksManager {
    private ContactRemarksManager() {
    }

    private static SharedPreferences prefs() {
        return MelvenixApplication.getContext().getSharedPreferences("contact_remarks", Context.MODE_PRIVATE);
    }

    public static void updateRemarks(List<ContactRemark> remarks) {
        SharedPreferences.Editor editor = prefs().edit();
        // In list order, a later remark for the same id overwrites an earlier one. A null remark
        // removes that id's entry, as putString does with null.
        for (ContactRemark r : remarks) {
            editor.putString(r.id, r.remark);
        }
        // All puts land in one apply: memory updates at once and the disk write happens in the
        // background.
        editor.apply();
    }
}
