package ru.truba.touchgallery.model;

import java.io.Serializable;

/** One image of a gallery: URL or path, local copy, type, size and modified date. */
public class MediaItem implements Serializable {
    public String mUrl;
    public String localPath;
    public String mContentType;
    public long mSize = -1;
    public String dateModify;

    public String getDateModify() {
        return dateModify;
    }
}
