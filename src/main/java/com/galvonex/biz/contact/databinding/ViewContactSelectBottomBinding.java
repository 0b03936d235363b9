/*
 * Looks up the three views of the contact picker's bottom bar once, at creation, and exposes them
 * as fields.
 */
package com.galvonex.biz.contact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.client.R;

/** The views of layout view_contact_select_bottom, as the view-binding generator would make it. */
public final class ViewContactSelectBottomBinding {
    public final View root;
    public final TextView primaryButton;
    public final TextView secondaryButton;
    public final TextView countText;

    /**
     * Private, so instances come only from inflate.
     */
    private ViewContactSelectBottomBinding(View root) {
        this.root = root;
        primaryButton = root.findViewById(R.id.primary_button);
        secondaryButton = root.findViewById(R.id.secondary_button);
        countText = root.findViewById(R.id.count_text);
    }

    public static ViewContactSelectBottomBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching lets the root be added by hand only when asked; parent must
        // be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.view_contact_select_bottom, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ViewContactSelectBottomBinding(root);
    }
}
