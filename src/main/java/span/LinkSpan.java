/*
 * A ClickableSpan that colours its text, optionally underlines it, and on a tap passes the content
 * string given at construction to a listener. The three-argument constructor leaves the underline
 * off.
 */
package span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/** A tappable run of text in a colour; a tap hands the listener the text it was made with. */
public class LinkSpan extends ClickableSpan {
    public interface LinkClickListener {
        void onLinkClicked(String content);
    }

    private final String content;
    private final int color;
    private final LinkClickListener listener;
    private final boolean underline;

    public LinkSpan(String content, int color, LinkClickListener listener) {
        this(content, color, listener, false);
    }

    public LinkSpan(String content, int color, LinkClickListener listener, boolean underline) {
        this.content = content;
        this.color = color;
        this.listener = listener;
        this.underline = underline;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onLinkClicked(content);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Replaces the paint's default link colour and underline with the values given at
        // construction.
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }
}
