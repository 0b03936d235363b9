/*
 * Turns a Bitmap into PNG bytes, returning null for a null bitmap.
 */
package com.dornemex.eas.eclite.ui.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** Pictures as data. */
public final class ImageUtils {
    private ImageUtils() {
    }

    public static final class ResourceHelper {
        private ResourceHelper() {
        }

        /** The picture as PNG bytes; null for no picture. */
        public static byte[] bitmapToBytes(Bitmap bitmap) {
            if (bitmap == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 is ignored; the bytes hold the full image,
            // alpha included.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return out.toByteArray();
        }
    }
}
