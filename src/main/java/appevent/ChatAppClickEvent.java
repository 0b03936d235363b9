package appevent;

import com.galvonex.room.chatapp.ChatAppBean;

/** An app of the chat's app panel was tapped. */
public class ChatAppClickEvent {
    private final ChatAppBean chatApp;

    public ChatAppClickEvent(ChatAppBean chatApp) {
        this.chatApp = chatApp;
    }

    public ChatAppBean chatApp() {
        return chatApp;
    }
}
