package com.galvonex.web.ui;

/** What a web page screen opens: a light app (by its id) and the parameters added to its URL. */
public class WebParams {
    private String appId;
    private String urlParams;

    public String getAppId() {
        return appId;
    }

    public String getUrlParams() {
        return urlParams;
    }

    public static class Builder {
        private final WebParams params = new WebParams();

        public Builder setAppId(String appId) {
            params.appId = appId;
            return this;
        }

        public Builder setUrlParams(String urlParams) {
            params.urlParams = urlParams;
            return this;
        }

        public WebParams create() {
            return params;
        }
    }
}
