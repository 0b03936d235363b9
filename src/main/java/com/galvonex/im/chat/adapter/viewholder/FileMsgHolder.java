/*
 * Shows a file message's name in its container and sends a tap on the container's first child to
 * the callback, passing the bound entity.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.wens.galvonex.client.R;

import msghandler.FileMsgHandler;

/** A file message: its name; a tap opens it. */
public class FileMsgHolder extends ContentHolder {
    private final FileMsgHandler.Callback callback;

    public FileMsgHolder(ViewGroup container, FileMsgHandler.Callback callback) {
        super(container);
        this.callback = callback;
    }

    public void bind(FileMsgEntity msg) {
        TextView name = container.findViewById(R.id.tv_file_name);
        name.setText(msg.fileName);
        // The click target is found by position, not by id: it is whatever view the layout places
        // first in the container.
        container.getChildAt(0).setOnClickListener(v -> callback.onFileClick(msg));
    }
}
