package com.dornemex.eas.eclite.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.config.MelvenixApplication;

import org.json.JSONObject;

/** The signed-in user, kept in the preferences between starts. */
public class CurrentUserHolder {
    private static final String PREFS = "current_user";
    private static CurrentUserHolder current;

    public String id;
    public String name;
    public String open_eid;
    public String token;
    public boolean appManager;
    /** 1 when the user is an admin of the company. */
    public int isAdmin;

    /** The signed-in user; its fields are null when no one is signed in. */
    public static synchronized CurrentUserHolder get() {
        if (current == null) {
            load();
        }
        return current;
    }

    /** Reads the signed-in user from the preferences; the app does it as it starts. */
    public static synchronized void load() {
        current = new CurrentUserHolder();
        SharedPreferences sp = prefs();
        current.id = sp.getString("id", null);
        current.name = sp.getString("name", null);
        current.open_eid = sp.getString("open_eid", null);
        current.token = sp.getString("token", null);
        current.appManager = sp.getBoolean("appManager", false);
        current.isAdmin = sp.getInt("isAdmin", 0);
        current.companyName = sp.getString("companyName", null);
    }

    /** Takes the user that the sign-in answered with and keeps it. */
    public static synchronized void signIn(JSONObject user) {
        CurrentUserHolder me = new CurrentUserHolder();
        me.id = user.optString("id");
        me.name = user.optString("name");
        me.open_eid = user.optString("eid");
        me.token = user.optString("token");
        me.appManager = user.optBoolean("appManager");
        me.isAdmin = user.optInt("isAdmin");
        me.companyName = user.optString("companyName", null);
        prefs().edit().putString("id", me.id).putString("name", me.name)
                .putString("open_eid", me.open_eid).putString("token", me.token)
                .putBoolean("appManager", me.appManager).putInt("isAdmin", me.isAdmin).putString("companyName", me.companyName).apply();
        current = me;
    }

    /** The name of the user's company; null when the sign-in did not say. */
    public String companyName;

    public String getUserId() {
        return id;
    }

    /** The user's id as outside contacts see it (the invite link's id): the same user id. */
    public String getExtId() {
        return id;
    }

    public String getCurrentCompanyName() {
        return companyName;
    }

    public boolean isAdmin() {
        return isAdmin == 1;
    }

    private static SharedPreferences prefs() {
        return MelvenixApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The count of the user's unread to-dos. */
    public int todo_unread;

    public void setTodo_unread(int todo_unread) {
        this.todo_unread = todo_unread;
    }
}
