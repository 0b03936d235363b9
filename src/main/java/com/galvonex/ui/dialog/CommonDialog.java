/*
 * Offers showMessage for a one-shot message with OK, and a Builder that collects a title, a
 * message and buttons before show. The Builder keeps the positive button's text, color and
 * listeners to itself and applies them only in show. Once the dialog is up, show replaces the
 * positive button's click handler: it dismisses the dialog, then calls the MyDialogBase listener,
 * then the DialogInterface listener.
 */
package com.galvonex.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;

/** The app's plain dialogs. */
public final class CommonDialog {
    /**
     * Private, so the class is used only through its static method and Builder.
     */
    private CommonDialog() {
    }

    /** The message with an OK button. */
    public static AlertDialog showMessage(Activity activity, String message) {
        // With a null listener the OK button simply closes the dialog.
        return new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /** A message dialog with an OK button, and a cancel button when asked. */
    public static class Builder {
        private final AlertDialog.Builder builder;
        private com.galvonex.utils.dialog.MyDialogBase.OnDialogClickListener positiveListener;
        private final android.content.Context context;
        /**
         * The positive text defaults to OK when setPositiveButton is never called.
         */
        private int positiveText = android.R.string.ok;
        private android.content.DialogInterface.OnClickListener positiveClick;
        /**
         * 0 means keep the theme's button color.
         */
        private int positiveColor;

        public Builder(android.content.Context context) {
            builder = new AlertDialog.Builder(context);
            this.context = context;
        }

        public Builder setNegativeButton(int resId, android.content.DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(resId, listener);
            return this;
        }

        /**
         * Only stored; show applies it, so a later call replaces an earlier one.
         */
        public Builder setPositiveButton(int resId, android.content.DialogInterface.OnClickListener listener) {
            positiveText = resId;
            positiveClick = listener;
            return this;
        }

        public Builder setPositiveButtonColor(int colorRes) {
            positiveColor = colorRes;
            return this;
        }

        public Builder setTitle(int resId) {
            builder.setTitle(resId);
            return this;
        }

        public Builder setMessage(int resId) {
            builder.setMessage(resId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        /**
         * A cancel button with no listener only closes the dialog; this replaces any earlier
         * setNegativeButton.
         */
        public Builder showNegativeButton() {
            builder.setNegativeButton(android.R.string.cancel, null);
            return this;
        }

        public Builder setPositiveListener(com.galvonex.utils.dialog.MyDialogBase.OnDialogClickListener listener) {
            positiveListener = listener;
            return this;
        }

        public AlertDialog show() {
            // The button is added without a listener, because getButton returns the view only
            // after the dialog is shown.
            builder.setPositiveButton(positiveText, null);
            final AlertDialog dialog = builder.show();
            if (positiveColor != 0) {
                // positiveColor is a color resource id, resolved through the context.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getColor(positiveColor));
            }
            // A handler set on the button view skips AlertDialog's own auto-dismiss, so dismiss is
            // called here; each listener runs only when set.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                dialog.dismiss();
                if (positiveListener != null) {
                    positiveListener.onDialogClick(v);
                }
                if (positiveClick != null) {
                    positiveClick.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
                }
            });
            return dialog;
        }
    }
}
