package yt;

import android.net.Uri;

/** A route of the form .../api/<api>: each call names its api in the last path segment. */
public abstract class ApiRouteHandler {
    public void handle(Uri uri, ApiResult result) {
        onApiCall(new ApiCall(uri.getLastPathSegment(), uri), result);
    }

    public abstract void onApiCall(ApiCall apiCall, ApiResult result);
}
