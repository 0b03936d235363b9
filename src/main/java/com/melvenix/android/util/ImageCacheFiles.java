package com.melvenix.android.util;

import android.content.Context;

import java.io.File;

/** Images the app keeps in its cache folder, by their address. */
public final class ImageCacheFiles {
    private ImageCacheFiles() {
    }

    /** The cached copy of the image at the url (named by the url's hash), or null when there is none. */
    public static File getCachedFile(Context context, String url) {
        if (url == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), "images/" + Integer.toHexString(url.hashCode()));
        return file.exists() ? file : null;
    }
}
