package com.melvenix.android.image;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Environment;
import com.melvenix.android.config.MelvenixApplication;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Image helpers. */
public final class ImageUtil {
    private ImageUtil() {
    }

    /** Has the media scanner add a saved file to the gallery. */
    public static void scanFile(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }


    /** A new, empty file name for a photo in the app's pictures folder. */
    public static File createImageFile() {
        File dir = MelvenixApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(dir, "IMG_" + stamp + ".jpg");
    }

    /** The turn, in degrees, that the photo's EXIF orientation asks for; 0 when it has none. */
    public static int getImageRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** A frame of the video as a picture; null when none can be read. */
    public static Bitmap createVideoThumbnail(String path, int kind) {
        return path == null ? null : ThumbnailUtils.createVideoThumbnail(path, kind);
    }

    /**
     * Saves the picture as JPEG (quality 0 means the default, 90) at path, making dir first.
     * False when there is no picture or it cannot be written.
     */
    public static boolean saveBitmap(String dir, Bitmap bitmap, int quality, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        new File(dir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality > 0 ? quality : 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** The URL of an avatar at list size. */
    public static String getAvatarUrl(String url) {
        return ImageLoader.getSizedUrl(url, 180);
    }

    /** The URL of an avatar at its full size. */
    public static String getOriginalAvatarUrl(String url) {
        return url;
    }
}
