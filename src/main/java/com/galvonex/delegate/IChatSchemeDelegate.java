package com.galvonex.delegate;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.GroupModel;

/** Handles a chat app's link in a chat (an @Service of the app); true when it did. */
public interface IChatSchemeDelegate {
    boolean parseChatScheme(FragmentActivity activity, Uri uri, ChatInfo chatInfo);

    /** The chat the link was tapped in: its group, or the person's ids. */
    class ChatInfo {
        public final GroupModel group;
        public final String wbUserId;
        public final String personId;
        public final String oid;

        public ChatInfo(GroupModel group, String wbUserId, String personId, String oid) {
            this.group = group;
            this.wbUserId = wbUserId;
            this.personId = personId;
            this.oid = oid;
        }
    }
}
