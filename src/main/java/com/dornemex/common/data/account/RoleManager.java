package com.dornemex.common.data.account;

import com.dornemex.eas.eclite.model.CurrentUserHolder;

/** The signed-in user's account. */
public final class RoleManager {
    private static final RoleManager INSTANCE = new RoleManager();

    public static RoleManager getInstance() {
        return INSTANCE;
    }

    /** The account number the server knows the user by (the user's id in this build). */
    public String getAccountNo() {
        return CurrentUserHolder.get().id;
    }
}
