package com.galvonex.account.login;

import com.dornemex.eas.eclite.model.CurrentUserHolder;

/** What the app knows of the sign-in. */
public final class AccountHelper {
    private AccountHelper() {
    }

    public static boolean isLoggedIn() {
        return CurrentUserHolder.get().token != null;
    }
}
