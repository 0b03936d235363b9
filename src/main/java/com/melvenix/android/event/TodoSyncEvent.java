package com.melvenix.android.event;

import com.dornemex.eas.eclite.model.CurrentUserHolder;

/** Posted when the user's to-dos were synced; the user's unread to-do count is cleared then. */
public class TodoSyncEvent {
    private final CurrentUserHolder user;

    public TodoSyncEvent(CurrentUserHolder user) {
        this.user = user;
    }

    public CurrentUserHolder getUser() {
        return user;
    }
}
