/*
 * Gives the token of whichever user CurrentUserHolder holds at call time, read anew on each call
 * and not kept here.
 */
package com.dornemex.common.data.account;

import com.dornemex.eas.eclite.model.CurrentUserHolder;

/** The signed-in session's token. */
public final class TokenManager {
    private static final TokenManager INSTANCE = new TokenManager();

    public static TokenManager getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return CurrentUserHolder.get().token;
    }
}
