package com.galvonex.language;

import com.melvenix.android.config.MelvenixApplication;

/** The app's language. */
public final class LanguageManager {
    private static final LanguageManager INSTANCE = new LanguageManager();

    private LanguageManager() {
    }

    public static LanguageManager getInstance() {
        return INSTANCE;
    }

    /** The language tag of the app's locale (en-US, zh-CN, ...). */
    public String getLanguage() {
        return MelvenixApplication.getContext().getResources().getConfiguration().getLocales().get(0).toLanguageTag();
    }


    /** The language tag of the device's locale (en-US, zh-CN, ...). */
    public static String getDeviceLanguage() {
        return java.util.Locale.getDefault().toLanguageTag();
    }
}
