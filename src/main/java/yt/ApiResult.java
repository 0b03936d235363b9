package yt;

/** Where a route's api call answers. */
public interface ApiResult {
    void onSuccess(Object data);

    void notImplemented();
}
