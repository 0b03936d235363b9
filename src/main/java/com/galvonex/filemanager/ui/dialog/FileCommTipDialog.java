/*
 * Shows a Cancel/OK alert inside a DialogFragment. The title and message are carried in its
 * arguments bundle, so they survive the fragment being recreated. The confirm listener lives only
 * in a field: it must be set after newInstance and is null after a recreation. Cancel only closes
 * the dialog.
 */
package com.galvonex.filemanager.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/** A tip with Cancel and OK; OK tells the confirm listener. */
public class FileCommTipDialog extends DialogFragment {
    public static final String TAG = "FileCommTipDialog";

    public interface OnConfirmListener {
        void onConfirm(int which);
    }

    private OnConfirmListener onConfirmListener;

    public static FileCommTipDialog newInstance(String title, String message) {
        FileCommTipDialog dialog = new FileCommTipDialog();
        Bundle args = new Bundle();
        // These keys must match the ones read in onCreateDialog.
        args.putString("title", title);
        args.putString("message", message);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        onConfirmListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setMessage(getArguments().getString("message"))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    // With no listener set, OK only dismisses the dialog.
                    if (onConfirmListener != null) {
                        // which is the positive button's id, DialogInterface.BUTTON_POSITIVE.
                        onConfirmListener.onConfirm(which);
                    }
                })
                .create();
    }
}
