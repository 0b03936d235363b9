package com.melvenix.android.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.content.Intent;

/** Small activity helpers. */
public final class ActivityHelper {
    private ActivityHelper() {
    }

    /** Opens a web page in the app's web screen under the title. */
    public static void openWebPage(Activity activity, String url, String title) {
        activity.startActivity(new android.content.Intent(activity, com.dornemex.eas.eclite.ui.NewsWebViewActivity.class)
                .putExtra("webviewUrl", url).putExtra("titleName", title));
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /** Whether the activity is alive: neither finishing nor destroyed. */
    public static boolean isActive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** True when the screen is gone or going: answers must not touch its views then. */
    public static boolean isActivityFinished(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static void closeActivity(Activity activity) {
        if (!isActivityFinished(activity)) {
            activity.finish();
        }
    }


    public static boolean isActivityFinishing(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** Marks the view with a red dot (its foreground). */
    public static void showRedDot(Activity activity, View view) {
        int size = (int) (8 * activity.getResources().getDisplayMetrics().density);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        dot.setSize(size, size);
        view.setForegroundGravity(Gravity.TOP | Gravity.END);
        view.setForeground(dot);
    }

    public static void hideRedDot(View view) {
        view.setForeground(null);
    }


    /** Shows the soft keyboard for the screen's focused view. */
    public static void showSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Shows the text with its part `clickable` as a link in the colour; a tap tells the listener. */
    public static void setClickableText(Activity activity, android.widget.TextView view, android.text.SpannableString text,
            String clickable, com.melvenix.android.ui.view.ClickableTextSpan.OnSpanClickListener listener, int colorRes) {
        int start = text.toString().indexOf(clickable);
        if (start >= 0) {
            text.setSpan(new com.melvenix.android.ui.view.ClickableTextSpan(clickable, activity.getColor(colorRes), listener),
                    start, start + clickable.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
        view.setText(text);
    }


    /** Hides the soft keyboard of the screen's focused view. */
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Opens the soft keyboard on the field. */
    public static void showKeyboard(Activity activity, View field) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
    }
}
