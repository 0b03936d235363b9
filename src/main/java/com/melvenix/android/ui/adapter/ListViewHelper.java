package com.melvenix.android.ui.adapter;

import android.widget.ListView;

/** Helpers for the app's lists. */
public final class ListViewHelper {
    private ListViewHelper() {
    }

    /** Scrolls the list back to its top. */
    public static void reset(ListView listView) {
        if (listView != null) {
            listView.setSelection(0);
        }
    }
}
