/*
 * Adds a centred TextView to the given root, when the root is a ViewGroup. showEmptyState fills it
 * with the "no result for" text and shows it; hide removes it from view.
 */
package com.melvenix.android.ui.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.client.R;

/** The "nothing found for ..." panel that a search page lays over its content. */
public class EmptyStateView {
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_SEARCH = 1;

    private final TextView view;

    public EmptyStateView(Activity activity, View root, EditText input, int mode, boolean shown) {
        view = new TextView(activity);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
        // A root that is not a ViewGroup leaves the text view detached, so showing or hiding it
        // changes nothing on screen.
        if (root instanceof ViewGroup) {
            ((ViewGroup) root).addView(view);
        }
    }

    public void showEmptyState(String keyword) {
        // The keyword fills the string resource's format argument. The panel becomes visible even
        // if it was created hidden.
        view.setText(view.getContext().getString(R.string.search_no_result_for, keyword));
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }
}
