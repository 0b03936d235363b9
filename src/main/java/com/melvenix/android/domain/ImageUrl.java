/*
 * Holds one chosen image's url together with its size, rotation and content type. The thumbnail
 * and original getters return the same url. Equality and hash go by url alone.
 */
package com.melvenix.android.domain;

import java.io.Serializable;

/** A chosen image: its path or URL, type, size and rotation. Two are equal when their URLs are. */
public class ImageUrl implements Serializable {
    public String mContentType;
    private final String url;
    /**
     * -1 means the size was never set.
     */
    private long size = -1;
    private int rotateDegree;

    public ImageUrl(String url) {
        this.url = url;
    }

    public String getThumbUrl() {
        return url;
    }

    public String getOriginalUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getRotateDegree() {
        return rotateDegree;
    }

    public void setRotateDegree(int rotateDegree) {
        this.rotateDegree = rotateDegree;
    }

    @Override
    public boolean equals(Object o) {
        // Two images are equal only when both urls are non-null and equal. Size, rotation and
        // content type play no part.
        return o instanceof ImageUrl && url != null && url.equals(((ImageUrl) o).url);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }
}
