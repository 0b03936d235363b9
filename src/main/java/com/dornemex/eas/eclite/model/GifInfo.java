package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/** A GIF to preview: its URL and/or local file, the message that holds it, and whether it may be collected. */
public class GifInfo implements Serializable {
    public String originUrl;
    public String localFilePath;
    public RecMessageItem entity;
    public boolean canSaveMyEmotion;

    public String getOriginUrl() {
        return originUrl;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public RecMessageItem getEntity() {
        return entity;
    }

    public boolean isCanSaveMyEmotion() {
        return canSaveMyEmotion;
    }
}
