package com.melvenix.android.domain;

/** The latest client version that the server offers: its number, title, what changed and the download. */
public class VersionInfo {
    public String version;
    public String title;
    public String content;
    public String fileUrl;
}
