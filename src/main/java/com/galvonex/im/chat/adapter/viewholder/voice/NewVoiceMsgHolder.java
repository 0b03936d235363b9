/*
 * Shows a voice message's length in seconds followed by a double quote mark, so a duration of 12
 * shows as 12", and starts playback through the controller when the voice item is tapped.
 */
package com.galvonex.im.chat.adapter.viewholder.voice;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.wens.galvonex.client.R;

import msghandler.VoicePlayController;

/** A voice message: its length; a tap plays it. */
public class NewVoiceMsgHolder extends ContentHolder {
    private final VoicePlayController controller;

    public NewVoiceMsgHolder(Activity activity, ViewGroup container, VoicePlayController controller) {
        super(container);
        this.controller = controller;
    }

    public void bind(VoiceMsgEntity msg, Object payload) {
        ((TextView) container.findViewById(R.id.transfer_content)).setText(msg.duration + "\"");
        // Playback goes through the controller given at construction, so rows built with the same
        // controller share it.
        container.findViewById(R.id.chatting_msg_item_voice).setOnClickListener(v -> controller.play(msg));
    }
}
