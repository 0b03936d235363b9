/*
 * Fills a shared-app-page row inside its container: bind writes the entity's title and text into
 * their two text views and sends a tap on the share layout to the callback kept from construction.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.wens.galvonex.client.R;

import msghandler.AppShareMsgHandler;

/** A shared app page: title and text; a tap opens it. */
public class AppShareMsgHolder extends ContentHolder {
    private final AppShareMsgHandler.Callback callback;

    public AppShareMsgHolder(Activity activity, ViewGroup container, AppShareMsgHandler.Callback callback) {
        super(container);
        this.callback = callback;
    }

    public void bind(AppShareMsgEntity msg) {
        ((TextView) container.findViewById(R.id.tv_share_title)).setText(msg.title);
        ((TextView) container.findViewById(R.id.tv_share_content)).setText(msg.text);
        // The lambda captures this bind's msg, so when a recycled row is rebound, a tap reports
        // the message bound last.
        container.findViewById(R.id.share_msg_layout).setOnClickListener(v -> callback.onShareClick(msg));
    }
}
