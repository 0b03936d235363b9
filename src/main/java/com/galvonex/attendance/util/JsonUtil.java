package com.galvonex.attendance.util;

import com.google.gson.Gson;

/** The Gson that attendance uses to read and write its JSON. */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
