/*
 * Fills a merged-messages row: bind writes the entity's title and summary into their text views
 * and sends a tap on the merged-message layout to the callback kept from construction.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;
import com.wens.galvonex.client.R;

import msghandler.MergeMsgHandler;

/** Merged messages: title and summary; a tap shows them. */
public class MergeMsgHolder extends ContentHolder {
    private final MergeMsgHandler.Callback callback;

    public MergeMsgHolder(Activity activity, ViewGroup container, MergeMsgHandler.Callback callback) {
        super(container);
        this.callback = callback;
    }

    public void bind(MergeMsgEntitiy msg) {
        ((TextView) container.findViewById(R.id.tv_merge_title)).setText(msg.title);
        ((TextView) container.findViewById(R.id.tv_merge_summary)).setText(msg.summary);
        // The lambda captures this bind's msg, so after a recycled row is rebound, a tap reports
        // the newest message.
        container.findViewById(R.id.fag_chatting_msg_item_mergemsg).setOnClickListener(v -> callback.onMergeClick(msg));
    }
}
