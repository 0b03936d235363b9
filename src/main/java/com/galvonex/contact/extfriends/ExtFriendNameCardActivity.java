/*
 * Shows an external friend's name, company and default phone on three lines of one TextView, taken
 * from the PersonInfo passed as a Serializable extra under EXTRA_PERSON_INFO; with no extra the
 * screen stays blank.
 */
package com.galvonex.contact.extfriends;

import android.os.Bundle;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.melvenix.android.ui.SwipeBackActivity;

/** An external friend's name card: name, company and phone of EXTRA_PERSON_INFO. */
public class ExtFriendNameCardActivity extends SwipeBackActivity {
    public static final String EXTRA_PERSON_INFO = "extra_person_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        setContentView(view);
        PersonInfo info = (PersonInfo) getIntent().getSerializableExtra(EXTRA_PERSON_INFO);
        if (info != null) {
            view.setText(info.name + "\n" + info.company_name + "\n" + info.defaultPhone);
        }
    }
}
