package cache;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A URL's file in Glide's disk cache of downloads: Glide keeps a source under the SHA-256 of its
 * URL, as "<key>.0" in its photo cache folder.
 */
public final class CacheUtils {
    private CacheUtils() {
    }

    public static boolean isCached(Context context, String url) {
        File file = getCachedFile(context, url);
        return file != null && file.exists();
    }

    public static File getCachedFile(Context context, String url) {
        File dir = Glide.getPhotoCacheDir(context);
        if (dir == null) {
            return null;
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(url.getBytes("UTF-8"));
            StringBuilder key = new StringBuilder();
            for (byte b : hash) {
                key.append(String.format("%02x", b));
            }
            return new File(dir, key + ".0");
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return null;
        }
    }
}
