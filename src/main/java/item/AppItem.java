package item;

import com.galvonex.room.chatapp.ChatAppBean;

/** A row that shows a chat app. */
public interface AppItem extends ListItem {
    ChatAppBean getApp();
}
