/*
 * Carries the options for opening a web page: either a light-app id or a URL, plus title, URL
 * params, intent flags and display switches. It is Serializable so WebActivity can pass it in an
 * intent extra. Instances are built with the nested Builder, which sets fields directly on a
 * single object. The defaults leave sharing, the menu and the title bar on, and full screen off.
 */
package com.galvonex.web.ui;

import java.io.Serializable;

/** What a web page (WebActivity) opens: a light app by its id, or a URL, with its title and options. */
public class WebParams implements Serializable {
    /**
     * When set, WebActivity opens the page as that light app, passing the app id, title and URL as
     * a menu entry. When null, the url is loaded directly.
     */
    private String appId;
    private String url;
    /**
     * Used only when appId is set, because WebActivity forwards it with the light app and ignores
     * it for a plain URL.
     */
    private String urlParams;
    private String title;
    /**
     * WebActivity.start adds these bits to the intent's flags, and 0 adds none.
     * FLAG_ACTIVITY_NEW_TASK is added on top when the context is not an Activity.
     */
    private int flag;
    private int webType;
    private boolean shareEnabled = true;
    private boolean menuEnabled = true;
    private boolean fullScreen;
    private boolean showTitle = true;

    public String getAppId() {
        return appId;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlParams() {
        return urlParams;
    }

    public String getTitle() {
        return title;
    }

    /** Intent flags the page is started with. */
    public int getFlag() {
        return flag;
    }

    public int getWebType() {
        return webType;
    }

    public boolean isShareEnabled() {
        return shareEnabled;
    }

    public boolean isMenuEnabled() {
        return menuEnabled;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public static class Builder {
        /**
         * create() returns this same object, so setters called after create() still change the
         * params it returned.
         */
        private final WebParams params = new WebParams();

        public Builder setAppId(String appId) {
            params.appId = appId;
            return this;
        }

        public Builder setUrl(String url) {
            params.url = url;
            return this;
        }

        /**
         * Lets a caller read the URL set so far before calling create().
         */
        public String getUrl() {
            return params.url;
        }

        public Builder setUrlParams(String urlParams) {
            params.urlParams = urlParams;
            return this;
        }

        public Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        public Builder setFlag(int flag) {
            params.flag = flag;
            return this;
        }

        public Builder setWebType(int webType) {
            params.webType = webType;
            return this;
        }

        public Builder setShareEnabled(boolean shareEnabled) {
            params.shareEnabled = shareEnabled;
            return this;
        }

        public Builder setMenuEnabled(boolean menuEnabled) {
            params.menuEnabled = menuEnabled;
            return this;
        }

        public Builder setFullScreen(boolean fullScreen) {
            params.fullScreen = fullScreen;
            return this;
        }

        public Builder setShowTitle(boolean showTitle) {
            params.showTitle = showTitle;
            return this;
        }

        public WebParams create() {
            return params;
        }
    }
}
