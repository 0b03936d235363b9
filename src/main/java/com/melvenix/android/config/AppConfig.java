package com.melvenix.android.config;

/** Fixed values of the app. */
public final class AppConfig {
    /** Ends the id of an external person (someone outside the company). */
    public static final String EXT_PERSON_SUFFIX = "_ext";

    private AppConfig() {
    }

    public static final String HOST = "www.melvenix.example";

    /** The kind of client the requests say they come from. */
    public static String getMobileClientType() {
        return "android";
    }

    /** The signed-in user's company (network). */
    public static String getNetworkId() {
        return com.dornemex.eas.eclite.model.CurrentUserHolder.get().open_eid;
    }

    public static String getToken() {
        return com.dornemex.eas.eclite.model.CurrentUserHolder.get().token;
    }

    private static final AppConfig INSTANCE = new AppConfig();

    /** The app's stored settings. */
    public static AppConfig getInstance() {
        return INSTANCE;
    }

    private android.content.SharedPreferences prefs() {
        return MelvenixApplication.getContext().getSharedPreferences("app_config", android.content.Context.MODE_PRIVATE);
    }

    /** The setting stored under the key (as JSON), or null. */
    public <T> T getObject(String key, Class<T> type) {
        String json = prefs().getString(key, null);
        return json == null ? null : new com.google.gson.Gson().fromJson(json, type);
    }

    /** Stores the setting under the key; null removes it. */
    public void putObject(String key, Object value) {
        prefs().edit().putString(key, value == null ? null : new com.google.gson.Gson().toJson(value)).apply();
    }


    /** Whether the X5 web engine's core is loaded (set by the X5 web view). */
    public static boolean x5CoreLoaded;
}
