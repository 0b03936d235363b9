package va;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/** A link in a text: drawn in its colour (underlined or not); a tap tells the listener. */
public class LinkSpan extends ClickableSpan {
    public interface LinkClickListener {
        void onLinkClicked(String content);
    }

    private final String content;
    private final int color;
    private final LinkClickListener listener;
    private final boolean underline;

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
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }
}
