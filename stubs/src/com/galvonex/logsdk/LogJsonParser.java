/*
 * Stand-in for the closed log SDK's config reader (com.galvonex.logsdk, not served): parseLocalJsonFile
 * reads the SDK's bundled configuration (its log tags, below) into logBean.
 */
package com.galvonex.logsdk;

import android.content.Context;

import com.google.gson.Gson;

public class LogJsonParser {
    static final String LOCAL_JSON = "{\"tag\":["
            + "{\"group\":\"im\",\"tagConfig\":[{\"key\":\"msg\"},{\"key\":\"socket\"}]},"
            + "{\"group\":\"app\",\"tagConfig\":[{\"key\":\"web\"},{\"key\":\"login\"}]}]}";

    public LogBean logBean;

    public LogJsonParser(Context context) {
    }

    public void parseLocalJsonFile() {
        logBean = new Gson().fromJson(LOCAL_JSON, LogBean.class);
    }
}
