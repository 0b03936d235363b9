package yt;

import android.net.Uri;

/** One call of a route's api: the api's name and the call's parameters. */
public class ApiCall {
    private final String api;
    private final Uri uri;

    public ApiCall(String api, Uri uri) {
        this.api = api;
        this.uri = uri;
    }

    public String getApi() {
        return api;
    }

    public String getParam(String name) {
        return uri.getQueryParameter(name);
    }
}
