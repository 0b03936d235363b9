package com.melvenix.android.domain.gallery;

/** A folder (MediaStore bucket) of images: id, name, the newest image's path and the count. */
public class ImageFolder {
    public long bucketId;
    public String bucketDisplayName;
    public String data;
    public int count;
}
