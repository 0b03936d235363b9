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
        current.readProfile(sp.getString("profile", "{}"));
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
        me.readProfile(user.toString());
        prefs().edit().putString("id", me.id).putString("name", me.name)
                .putString("open_eid", me.open_eid).putString("token", me.token)
                .putBoolean("appManager", me.appManager).putInt("isAdmin", me.isAdmin)
                .putString("profile", user.toString()).apply();
        com.melvenix.android.data.prefs.UserPrefs.setAttendFlags(user);
        com.melvenix.android.config.prefs.AutoUploadSettings.setSpaceMode(me.open_eid.isEmpty());
        current = me;
    }

    /** The name of the user's company; null when the sign-in did not say. */
    public String companyName;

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

    public String workStatus;

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }

    public String wbUserId;
    public int gender;
    public String photoUrl;
    public String department;
    public String jobTitle;
    public String open_companyName;
    public String birthday;
    /** The user's own contact entries, a JSON array of LoginContact. */
    public String contactsJson;
    /** Whether the account may forward pages into chats. */
    public boolean forwardEnabled;

    private void readProfile(String json) {
        JSONObject user;
        try {
            user = new JSONObject(json);
        } catch (org.json.JSONException e) {
            user = new JSONObject();
        }
        wbUserId = user.optString("wbUserId", id);
        gender = user.optInt("gender");
        photoUrl = user.optString("photoUrl", null);
        department = user.optString("department", null);
        jobTitle = user.optString("jobTitle", null);
        open_companyName = user.optString("companyName", null);
        companyName = open_companyName;
        org.json.JSONArray contacts = user.optJSONArray("contacts");
        contactsJson = contacts != null ? contacts.toString() : null;
        forwardEnabled = user.optBoolean("forwardEnabled");
    }

    /** The user's id in the colleague circle (wbUserId). */
    public String getUserId() {
        return wbUserId == null ? "" : wbUserId;
    }

    public boolean isCurrentMe(String personId) {
        return personId != null && personId.equals(id);
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /** Free calls are a service that is not in this program. */
    public static boolean isFreeCallEnable() {
        return false;
    }

    /** Whether the person is in the signed-in user's company (an unknown company counts as the same). */
    public static boolean isInSameCurrentCompany(Contact person) {
        return person != null && (person.eid == null || person.eid.isEmpty() || person.eid.equals(get().open_eid));
    }
}
