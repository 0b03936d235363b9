/*
 * Queries the external images table of MediaStore in two ways. queryImages groups every image into
 * folders keyed by bucket, and queryBucketCursor returns the raw rows of one bucket, or of all.
 * Both sort by DATE_MODIFIED descending, so the first row met for a bucket is its newest image,
 * and its path becomes the folder cover. Bucket id -1 is the marker for the all-pictures folder in
 * both methods.
 */
package com.melvenix.android.ui.helper;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.gallery.ImageFolder;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reads the phone's images from MediaStore, newest first. */
public class MediaQueryHelper {
    /**
     * Projection used by queryBucketCursor; callers read the returned cursor by these columns.
     */
    public static final String[] COLUMNS = {MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE};

    /**
     * The folders: first "all pictures" (bucket -1), then each bucket in the order of its newest
     * image, each with that image's path and its count. Empty when there are no images.
     */
    public List<ImageFolder> queryImages(Context context) {
        List<ImageFolder> folders = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " desc");
        // A null cursor gives an empty list.
        if (cursor == null) {
            return folders;
        }
        ImageFolder all = new ImageFolder();
        all.bucketId = -1;
        all.bucketDisplayName = context.getString(R.string.all_picture);
        // LinkedHashMap keeps buckets in first-seen order, which with the descending sort is the
        // order of each bucket's newest image.
        Map<Long, ImageFolder> buckets = new LinkedHashMap<>();
        try {
            while (cursor.moveToNext()) {
                long bucketId = cursor.getLong(0);
                ImageFolder folder = buckets.get(bucketId);
                if (folder == null) {
                    folder = new ImageFolder();
                    folder.bucketId = bucketId;
                    folder.bucketDisplayName = cursor.getString(1);
                    folder.data = cursor.getString(2);
                    buckets.put(bucketId, folder);
                }
                // Example: rows A(bucket 7), B(bucket 3), C(bucket 7) give all with count 3 and
                // A's path, then bucket 7 with count 2 and A's path, then bucket 3 with count 1
                // and B's path.
                folder.count++;
                if (all.data == null) {
                    all.data = cursor.getString(2);
                }
                all.count++;
            }
        } finally {
            // Closed in finally so the cursor is released even if a read throws.
            cursor.close();
        }
        // With no rows the all folder is left out, so the result is an empty list rather than one
        // empty all-pictures entry.
        if (all.count > 0) {
            folders.add(all);
            folders.addAll(buckets.values());
        }
        return folders;
    }

    /** The images of one bucket, or all when bucketId is -1, newest first. */
    public Cursor queryBucketCursor(long bucketId) {
        // -1 drops the selection so every image matches; other ids are bound as a query argument.
        // The caller owns the returned cursor, which may be null, and must close it.
        String selection = bucketId == -1 ? null : MediaStore.Images.Media.BUCKET_ID + " = ?";
        String[] args = bucketId == -1 ? null : new String[]{String.valueOf(bucketId)};
        return MelvenixApplication.getContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, COLUMNS, selection, args,
                MediaStore.Images.Media.DATE_MODIFIED + " desc");
    }
}
