/*
 * Builds, but does not show, an alert whose message is the role guide string. Its single positive
 * button has no listener, so pressing it only closes the dialog. The private constructor makes
 * create the only way to get one.
 */
package com.dornemex.eas.eclite.support.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.melvenix.client.R;

/** Tells an admin what company roles are for. */
public class RoleGuideDialog extends AlertDialog {
    private RoleGuideDialog(Activity activity) {
        super(activity);
    }

    public static RoleGuideDialog create(Activity activity) {
        RoleGuideDialog dialog = new RoleGuideDialog(activity);
        dialog.setMessage(activity.getString(R.string.contacts_role_guide));
        dialog.setButton(BUTTON_POSITIVE, activity.getString(R.string.personcontactselect_default_btnText),
                (DialogInterface.OnClickListener) null);
        return dialog;
    }
}
