/*
 * Writes an interactive card's content into the card text view and hands a long press on that text
 * to the listener passed with each bind.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.InteractiveCardMsgEntity;
import com.wens.galvonex.client.R;

/** An interactive card: its content text. */
public class InteractiveCardMsgHolder extends ContentHolder {
    public InteractiveCardMsgHolder(ViewGroup container) {
        super(container);
    }

    /**
     * The long-click listener is set again on every bind, so a recycled row takes its newest
     * message's listener.
     */
    public void bind(InteractiveCardMsgEntity msg, int position, View.OnLongClickListener longClick) {
        TextView text = container.findViewById(R.id.tv_card_content);
        text.setText(msg.content);
        text.setOnLongClickListener(longClick);
    }
}
