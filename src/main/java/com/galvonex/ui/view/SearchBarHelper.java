package com.galvonex.ui.view;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.melvenix.client.R;

/** The quick search bar that a screen shows at its top. */
public class SearchBarHelper {
    private static SearchBarHelper instance;
    private final TextView searchBar;

    private SearchBarHelper(Context context) {
        searchBar = new TextView(context);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        searchBar.setPadding(pad, pad, pad, pad);
        searchBar.setHint(R.string.search_hint);
    }

    /** The bar of the given screen (one at a time). */
    public static SearchBarHelper getInstance(Activity activity) {
        if (instance == null || instance.searchBar.getContext() != activity) {
            instance = new SearchBarHelper(activity);
        }
        return instance;
    }

    public TextView getSearchBarView() {
        return searchBar;
    }

    public void notifyDataSetChanged() {
        searchBar.invalidate();
    }

    public void release() {
        instance = null;
    }
}
