/*
 * Shows a to-do notice's title and content in a plain alert dialog whose single OK button just
 * closes it.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.melvenix.android.domain.TodoNoticeSummary;

/** Shows a to-do in full: its title and its content. */
public class ActionDialog {
    private final Activity activity;
    private TodoNoticeSummary item;

    public ActionDialog(Activity activity) {
        this.activity = activity;
    }

    public void setItem(TodoNoticeSummary item) {
        this.item = item;
    }

    public void show(View anchor, TodoNoticeSummary item) {
        // The item is stored even when it is null, and a later setItem or show replaces it; a null
        // item shows nothing.
        setItem(item);
        if (item == null) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle(item.title).setMessage(item.content)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
