package com.melvenix.android.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import android.media.MediaPlayer;
import android.os.Environment;
import com.melvenix.android.config.MelvenixApplication;
import java.util.Locale;

/** File helpers. */
public final class FileUtils {
    private FileUtils() {
    }

    /** Copies a file, making the target's folder; false when it fails. */
    public static boolean copyFile(String from, String to, boolean overwrite) {
        File target = new File(to);
        if (target.exists() && !overwrite) {
            return false;
        }
        try {
            target.getParentFile().mkdirs();
            if (overwrite) {
                Files.copy(new File(from).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                Files.copy(new File(from).toPath(), target.toPath());
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Where recorded and downloaded videos are kept. */
    public static final String VIDEO_DIR = new File(MelvenixApplication.getContext()
            .getExternalFilesDir(Environment.DIRECTORY_MOVIES), "video").getAbsolutePath();

    /** A folder for temporary files. */
    public static String getTempPath() {
        return MelvenixApplication.getContext().getCacheDir().getPath() + "/temp/";
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /** The file's length in bytes; 0 when it does not exist. */
    public static long getFileSize(String path) {
        return path == null ? 0 : new File(path).length();
    }

    /** The player's clip length as m:ss, e.g. 75 s gives "1:15". */
    public static String getDurationText(MediaPlayer player, String path) {
        int seconds = Math.max(0, player.getDuration()) / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** The file's length as people read it, e.g. "1.5M". */
    public static String getFileSizeText(String path) {
        return com.dornemex.eas.eclite.ui.utils.StringUtils2.formatFileSize(getFileSize(path));
    }
}
