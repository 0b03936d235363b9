/*
 * Serves image rows that tests add to a static list through a ContentProvider registered under
 * MediaStore's authority. install clears the list and registers the provider, add puts each new
 * image at the front with a rising modified date, and query copies the requested columns of the
 * rows that pass the bucket filter.
 */
package com.melvenix.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * The phone's images for a test: a MediaStore provider with the rows a test puts in (path, bucket,
 * bucket name, size), newest first; a bucket selection is honoured.
 */
public class MediaStoreImages extends ContentProvider {
    /**
     * The list is static, so rows outlive a test until the next install clears them. Each row is
     * {path, bucket id, bucket name, size, date modified}.
     */
    private static final java.util.List<Object[]> rows = new java.util.ArrayList<>();

    /** Registers the provider with no images. */
    public static void install() {
        rows.clear();
        // Registering under MediaStore.AUTHORITY routes the app's MediaStore queries to this
        // provider.
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
    }

    /** Adds an image, newer than those added before. */
    public static void add(String path, long bucketId, String bucketName, long size) {
        // The date is 1000 plus the count before adding, so the first image gets 1000 and the
        // second 1001. Inserting at index 0 keeps the newest first.
        rows.add(0, new Object[]{path, bucketId, bucketName, size, 1000L + rows.size()});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // The cursor's columns follow the caller's projection in its order.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : rows) {
            // The selection text and the sort argument are ignored. Only args[0] is compared with
            // the bucket id as text, so args {"7"} keeps the rows of bucket 7, and the order stays
            // newest first.
            if (args != null && !String.valueOf(row[1]).equals(args[0])) {
                continue;
            }
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = value(projection[i], row);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    private static Object value(String column, Object[] row) {
        switch (column) {
            case MediaStore.Images.Media.DATA: return row[0];
            case MediaStore.Images.Media.BUCKET_ID: return row[1];
            case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: return row[2];
            case MediaStore.Images.Media.SIZE: return row[3];
            case MediaStore.Images.Media.DATE_MODIFIED: return row[4];
            // Every row reports image/jpeg, and any column not listed here reads as 0.
            case MediaStore.Images.Media.MIME_TYPE: return "image/jpeg";
            default: return 0;
        }
    }

    /**
     * Returning true reports the provider as loaded. The remaining methods store nothing, so query
     * sees only rows added through add.
     */
    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
