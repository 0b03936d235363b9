package com.melvenix.android.image;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/** Image helpers. */
public final class ImageUtil {
    private ImageUtil() {
    }

    /** Has the media scanner add a saved file to the gallery. */
    public static void scanFile(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
