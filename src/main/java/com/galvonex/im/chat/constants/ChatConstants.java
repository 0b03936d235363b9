package com.galvonex.im.chat.constants;

/** Names the chat screens share. */
public final class ChatConstants {
    /** The name of the file helper, the chat in which a person sends files to themself. */
    public static final String FILE_HELPER_NAME = "File Helper";

    private ChatConstants() {
    }
}
