package com.dornemex.app.core.role;

import android.content.Context;

import com.melvenix.android.config.MelvenixApplication;

/** The user's role settings: how the colleague tab lists people ("A": the org's people, "B": recent contacts). */
public class RoleManager {
    private static final RoleManager INSTANCE = new RoleManager();

    public static RoleManager getInstance() {
        return INSTANCE;
    }

    /** The key under which the signed-in user's own settings are kept. */
    public String getUserKey() {
        return com.dornemex.eas.eclite.model.CurrentUserHolder.get().id;
    }

    public String getDisplayMode() {
        return MelvenixApplication.getContext().getSharedPreferences("role", Context.MODE_PRIVATE).getString("display_mode", "A");
    }
}
