/*
 * Shows a popup under an anchor view at most once per tip layout. Shown tips are remembered in
 * shared preferences, keyed by the layout's resource name. Tapping the view with tipViewId closes
 * the popup.
 */
package com.galvonex.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.melvenix.android.config.MelvenixApplication;

/** A one-time tip under a view: shown the first time only (per tip layout), closed by a tap. */
public final class TipPopupHelper {
    private TipPopupHelper() {
    }

    public static void showTip(Context context, int layoutId, int tipViewId, View anchor) {
        android.content.SharedPreferences prefs = MelvenixApplication.getContext()
                .getSharedPreferences("tips", Context.MODE_PRIVATE);
        String key = "shown_" + context.getResources().getResourceEntryName(layoutId);
        // A detached anchor returns before the flag is written, so the tip can still show on a
        // later call.
        if (anchor == null || anchor.getWindowToken() == null || prefs.getBoolean(key, false)) {
            return;
        }
        prefs.edit().putBoolean(key, true).apply();
        View content = LayoutInflater.from(context).inflate(layoutId, null);
        // -2 means wrap content for both sizes, and the popup takes focus.
        final PopupWindow popup = new PopupWindow(content, -2, -2, true);
        content.findViewById(tipViewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.showAsDropDown(anchor);
    }
}
