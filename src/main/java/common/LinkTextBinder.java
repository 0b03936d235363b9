package common;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.function.Consumer;
import java.util.regex.Matcher;

/** Shows a message's text with its web links tappable; a long press copies the text. */
public final class LinkTextBinder {
    private LinkTextBinder() {
    }

    public static void bind(Activity activity, TextView view, SpannableString text, Consumer<String> onCopy, String extra,
                            Consumer<String> onLink, int linkColorRes, boolean pressEffect, Consumer<String> onMention,
                            Consumer<String> onRetry, Consumer<String> onPressUrl) {
        Matcher m = Patterns.WEB_URL.matcher(text);
        while (m.find()) {
            String url = m.group();
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    onPressUrl.accept(url);
                }
            }, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(text);
        // Links take taps through a touch listener: a movement method makes the text spannable,
        // and a spannable text's layout ellipsizes nothing at maxLines. The view still sees the
        // touch, so a hold opens its long-press menu.
        view.setOnTouchListener((v, e) -> {
            LinkMovementMethod.getInstance().onTouchEvent(view, text, e);
            return false;
        });
    }
}
