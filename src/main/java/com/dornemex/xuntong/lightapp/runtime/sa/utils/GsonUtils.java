/*
 * Hands out one Gson built when the class loads, so every caller shares it.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import com.google.gson.Gson;

/** The app's shared Gson. */
public final class GsonUtils {
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
