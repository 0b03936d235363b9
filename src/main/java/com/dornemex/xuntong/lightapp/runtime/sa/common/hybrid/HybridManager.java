package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.CurrentUserHolder;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.WebViewApi;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AppRequest;

/** Loads a hybrid app into its web view: its own URL when given, else the URL the server holds for the app. */
public final class HybridManager {
    private static final HybridManager INSTANCE = new HybridManager();

    public static HybridManager getInstance() {
        return INSTANCE;
    }

    /** tag names the load (the app id); forceRemote asks the server even when a URL is given; urlParam (a query) is added to the URL loaded. */
    public void loadApp(final WebViewApi webView, final String appId, String url, boolean forceRemote, final String urlParam) {
        if (!TextUtils.isEmpty(url) && !forceRemote) {
            webView.loadUrlWithTag(appId, withParam(url, urlParam));
            return;
        }
        final String fallback = url;
        AppRequest request = new AppRequest(new Response.Listener<AppRequest.Response>() {
            @Override
            protected void onSuccess(AppRequest.Response data) {
                String loaded = !TextUtils.isEmpty(data.getUrl()) ? data.getUrl() : fallback;
                webView.loadUrlWithTag(appId, withParam(loaded, urlParam));
            }

            @Override
            protected void onFail(NetworkException error) {
                if (!TextUtils.isEmpty(fallback)) {
                    webView.loadUrlWithTag(appId, withParam(fallback, urlParam));
                }
            }
        });
        request.setEid(CurrentUserHolder.get().open_eid);
        request.setAppid(appId);
        NetManager.getInstance().sendRequest(request);
    }

    /** The URL with the query added (after "?" or "&"); the URL as it is when either is empty. */
    private static String withParam(String url, String urlParam) {
        if (TextUtils.isEmpty(urlParam) || TextUtils.isEmpty(url)) {
            return url;
        }
        return url + (url.indexOf('?') > 0 ? "&" : "?") + urlParam;
    }
}
