/*
 * Builds and shows AppCompat alert dialogs from title, message and button texts. All the show
 * methods but showConfirmDialog return the shown dialog so callers can dismiss it. showAlert,
 * showSingleButtonDialog and showTwoButtonDialog share the builder, click and show helpers, and
 * the click helper hands the pressed Button to the listener. showConfirmDialog, showTipDialog and
 * showDialog pass null instead. createListDialogBuilder and createLoadingDialog only create, and
 * leave showing to the caller.
 */
package com.dornemex.eas.eclite.support.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.melvenix.android.dailog.ConfirmDialog;
import android.text.TextUtils;
import java.util.List;

/** The app's message dialogs: one or two buttons, each closing the dialog and telling its listener. */
public final class DialogUtils {
    private DialogUtils() {
    }

    public static AlertDialog showAlert(Activity activity, String title, String message, String button,
                                        ConfirmDialog.ConfirmListener listener) {
        // Cancelable both by the back key and by touching outside. A null listener still leaves a
        // button that only closes the dialog.
        return showSingleButtonDialog(activity, title, message, button, listener, true, true);
    }

    public static AlertDialog showSingleButtonDialog(Activity activity, String title, String message, String button,
                                                     ConfirmDialog.ConfirmListener listener,
                                                     boolean cancelable, boolean cancelOnTouchOutside) {
        // cancelable is set on the builder here, while touching outside is set later in show on
        // the created dialog, since that setting belongs to the Dialog itself.
        AlertDialog.Builder builder = builder(activity, title, message, cancelable);
        builder.setPositiveButton(button, click(listener));
        return show(builder, cancelOnTouchOutside);
    }

    public static AlertDialog showTwoButtonDialog(Activity activity, String title, String message,
                                                  String leftButton, ConfirmDialog.ConfirmListener leftListener,
                                                  String rightButton, ConfirmDialog.ConfirmListener rightListener,
                                                  boolean cancelable, boolean cancelOnTouchOutside) {
        AlertDialog.Builder builder = builder(activity, title, message, cancelable);
        // Left maps to the negative slot and right to the positive slot, so the which passed to
        // the click is BUTTON_NEGATIVE or BUTTON_POSITIVE respectively.
        builder.setNegativeButton(leftButton, click(leftListener));
        builder.setPositiveButton(rightButton, click(rightListener));
        return show(builder, cancelOnTouchOutside);
    }

    private static AlertDialog.Builder builder(Activity activity, String title, String message, boolean cancelable) {
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(cancelable);
    }

    /**
     * Wraps a ConfirmListener as a click listener that looks up the pressed Button by which and
     * hands it over. A null listener makes the click only close the dialog.
     */
    private static DialogInterface.OnClickListener click(final ConfirmDialog.ConfirmListener listener) {
        return (dialog, which) -> {
            if (listener != null) {
                // The cast holds because the helpers that use click build androidx AlertDialogs.
                listener.onConfirm(((AlertDialog) dialog).getButton(which));
            }
        };
    }

    private static AlertDialog show(AlertDialog.Builder builder, boolean cancelOnTouchOutside) {
        // create() must come before setCanceledOnTouchOutside, because that call is made on the
        // Dialog, not on the builder.
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
        return dialog;
    }

    /**
     * Asks to confirm a message about some people (their names in names); the confirm listener is
     * told when the confirm button is pressed, the cancel listener (may be null) otherwise.
     */
    public static void showConfirmDialog(Activity activity, String message, String photoUrl, List<?> persons,
                                         String names, String cancelText,
                                         final ConfirmDialog.ConfirmListener cancelListener, String confirmText,
                                         final ConfirmDialog.ConfirmListener confirmListener) {
        // names is added on its own line below the message only when it is non-empty. An empty or
        // null names leaves the message alone.
        new AlertDialog.Builder(activity)
                .setMessage(TextUtils.isEmpty(names) ? message : message + "\n" + names)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cancelListener != null) {
                            // Passes null rather than the pressed button, unlike the click helper
                            // above.
                            cancelListener.onConfirm(null);
                        }
                    }
                })
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (confirmListener != null) {
                            confirmListener.onConfirm(null);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // The back key or an outside touch cancels rather than clicks, so this routes
                    // those closes to cancelListener too. A button press dismisses without
                    // cancelling, so each close reaches exactly one listener.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (cancelListener != null) {
                            cancelListener.onConfirm(null);
                        }
                    }
                })
                .show();
    }


    /** A tip with one button; the button (not a cancel) calls the listener. */
    public static AlertDialog showTipDialog(Activity activity, String title, String message, String button,
                                            ConfirmDialog.ConfirmListener listener) {
        // Not cancelable, so only the button closes it. With a null listener the button is still
        // added and simply closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setCancelable(false)
                .setPositiveButton(button, listener == null ? null : (d, w) -> listener.onConfirm(null))
                .create();
        dialog.show();
        return dialog;
    }

    /** A question with two buttons, each with its own listener (either may be null). */
    public static AlertDialog showDialog(Activity activity, String title, String message,
                                         String leftText, ConfirmDialog.ConfirmListener left,
                                         String rightText, ConfirmDialog.ConfirmListener right) {
        // Unlike showTwoButtonDialog, this stays cancelable by default, and its listeners get null
        // instead of the Button.
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setNegativeButton(leftText, listener(left))
                .setPositiveButton(rightText, listener(right))
                .create();
        dialog.show();
        return dialog;
    }

    private static DialogInterface.OnClickListener listener(ConfirmDialog.ConfirmListener l) {
        // A null listener stays null, so the builder's plain close-only button is used.
        return l == null ? null : (d, w) -> l.onConfirm(null);
    }

    /** A dialog builder for a list of items. */
    public static android.app.AlertDialog.Builder createListDialogBuilder(Activity activity) {
        // A framework AlertDialog builder, unlike the androidx builders used elsewhere in this
        // class.
        return new android.app.AlertDialog.Builder(activity);
    }

    /** A loading spinner with the message as its title, not yet shown. */
    public static com.melvenix.android.util.LoadingDialog createLoadingDialog(Activity activity, String message) {
        // Themed with the app's v9DialogStyle.
        com.melvenix.android.util.LoadingDialog dialog = new com.melvenix.android.util.LoadingDialog(activity, com.melvenix.client.R.style.v9DialogStyle);
        dialog.setTitle(message);
        return dialog;
    }
}
