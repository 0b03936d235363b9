package com.melvenix.android.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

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
}
