package com.galvonex.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/** Pictures as bytes and text. */
public final class ImageUtils {
    private ImageUtils() {
    }

    /** The picture as JPEG bytes. */
    public static byte[] toByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
    /** Lets go of an encoded picture; the JVM frees strings itself, so nothing is kept to release. */
    public static void release(String encoded) {
    }
}
