package com.melvenix.android.util;

import android.media.MediaPlayer;
import android.os.Environment;

import com.melvenix.android.config.MelvenixApplication;

import java.io.File;
import java.util.Locale;

/** Files on the phone: the video folder, deleting, sizes and durations. */
public class FileUtils {
    /** Where recorded and downloaded videos are kept. */
    public static final String VIDEO_DIR = new File(MelvenixApplication.getContext()
            .getExternalFilesDir(Environment.DIRECTORY_MOVIES), "video").getAbsolutePath();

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
