package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.handler;

import android.webkit.WebResourceResponse;

/** Serves some of a hybrid page's resources itself (e.g. from a local copy); null leaves a URL to the network. */
public interface HybridHandler {
    WebResourceResponse getResponse(String url);
}
