/*
 * Builds and shows a new two-item list dialog on each show call and forwards the choice to the
 * callback. Item 0 calls onNormalSelected and any other index calls onRecommendSelected. Closing
 * the dialog without choosing calls neither.
 */
package com.galvonex.contact.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.melvenix.client.R;

/** Asks how to go on to friends: the list itself, or the recommended people first. */
public class FriendEntryDialog {
    public interface Callback {
        void onNormalSelected();

        void onRecommendSelected();
    }

    private final Context context;
    private final Callback callback;

    public FriendEntryDialog(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setItems(new CharSequence[]{context.getString(R.string.friend_entry_normal), context.getString(R.string.friend_entry_recommend)},
                        (d, which) -> {
                            // The index follows the order of the items array built just above.
                            if (which == 0) {
                                callback.onNormalSelected();
                            } else {
                                callback.onRecommendSelected();
                            }
                        })
                .show();
    }
}
