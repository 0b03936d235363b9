package com.melvenix.android.ui.adapter;

import android.text.TextUtils;
import android.view.View;

import com.dornemex.eas.eclite.model.Contact;
import com.melvenix.android.ui.view.BadgeView;

/** Shows a person's work status on their badge, or hides the badge when there is none. */
public class BadgeBinder {
    public static void bind(BadgeView badge, Contact person) {
        if (person == null || TextUtils.isEmpty(person.workStatus)) {
            badge.setVisibility(View.GONE);
        } else {
            badge.setText(person.workStatus);
            badge.setVisibility(View.VISIBLE);
        }
    }
}
