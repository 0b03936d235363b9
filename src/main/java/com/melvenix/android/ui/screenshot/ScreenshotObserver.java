package com.melvenix.android.ui.screenshot;

/** What a screenshot taken now is shared as: the page's app id, title and text. */
public final class ScreenshotObserver {
    private static final ScreenshotObserver INSTANCE = new ScreenshotObserver();
    private String appId;
    private String title;
    private String content;

    public static ScreenshotObserver getInstance() {
        return INSTANCE;
    }

    public void setShareInfo(String appId, String title, String content) {
        this.appId = appId;
        this.title = title;
        this.content = content;
    }

    public String getAppId() {
        return appId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
