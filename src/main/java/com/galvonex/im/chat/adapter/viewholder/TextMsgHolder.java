/*
 * Styles a text message's text with two static helpers: buildContentSpan colours each mention
 * block inside the given span, and bindEditedTag appends the edited label to the view's current
 * text. Call bindEditedTag after the view already holds its text, since it reads that text back.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.galvonex.im.MarkBlock;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.wens.galvonex.client.R;

import msghandler.TextMsgHandler;

/** The text of a text message: mentions in the given colour, and the edited mark. */
public final class TextMsgHolder {
    private TextMsgHolder() {
    }

    public static SpannableString buildContentSpan(TextMsgEntity msg, SpannableString span, int colorRes, TextView view,
                                                   int partHeight, TextMsgHandler.Callback callback, boolean showReplyPrefix) {
        if (msg.markBlocks != null) {
            int color = view.getResources().getColor(colorRes);
            for (MarkBlock b : msg.markBlocks) {
                // A mention is coloured only when its whole range fits the span. For example, a
                // block starting at 5 with length 4 in a 7-character span is skipped, since 9 > 7,
                // instead of letting setSpan throw.
                if (MarkBlock.TYPE_AT.equals(b.getType()) && b.getStart() >= 0 && b.getStart() + b.getLength() <= span.length()) {
                    span.setSpan(new ForegroundColorSpan(color), b.getStart(), b.getStart() + b.getLength(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // The span passed in is changed in place and returned.
        return span;
    }

    public static void bindEditedTag(TextMsgEntity msg, Activity activity, TextView view) {
        if (msg.msgIsEdited) {
            view.setText(TextUtils.concat(view.getText(), " " + activity.getString(R.string.msg_edited)));
        }
    }
}
