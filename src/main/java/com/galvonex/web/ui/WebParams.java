package com.galvonex.web.ui;

/** What a web page opens with: its app, title, address, flags and kind, and the parameters added to the app's URL. */
public class WebParams {
    private final Builder builder;

    private WebParams(Builder builder) {
        this.builder = builder;
    }

    public String getAppId() {
        return builder.appId;
    }

    public String getUrlParams() {
        return builder.urlParams;
    }

    public static class Builder {
        private String urlParams;

        public Builder setUrlParams(String urlParams) {
            this.urlParams = urlParams;
            return this;
        }

        public WebParams create() {
            return new WebParams(this);
        }

        private String appId;
        private String title;
        private String url;
        private int flag;
        private int webType;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setFlag(int flag) {
            this.flag = flag;
            return this;
        }

        public Builder setWebType(int webType) {
            this.webType = webType;
            return this;
        }

        public String getAppId() {
            return appId;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
