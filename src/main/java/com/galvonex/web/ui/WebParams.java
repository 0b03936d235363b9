package com.galvonex.web.ui;

/** What a web page opens with: its app, title, address, flags and kind. */
public class WebParams {
    public static class Builder {
        private String appId;
        private String title;
        private String url;
        private int flag;
        private int webType;
        private boolean shareEnabled = true;
        private boolean menuEnabled = true;
        private boolean fullScreen;
        private boolean showTitle = true;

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

        public Builder setShareEnabled(boolean shareEnabled) {
            this.shareEnabled = shareEnabled;
            return this;
        }

        public Builder setMenuEnabled(boolean menuEnabled) {
            this.menuEnabled = menuEnabled;
            return this;
        }

        public Builder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public Builder setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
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
