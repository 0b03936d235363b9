/*
 * Packs files into one flat zip. Each entry takes only the file's name, with no directories, and
 * each file is read whole into memory before it is written.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Zip archives. */
public final class ZipUtils {
    private ZipUtils() {
    }

    /** Writes the files (null entries are skipped) into the zip, each under its name. */
    public static void zipFiles(File[] files, File zip) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The zip file is already opened at this point, so null input still leaves an archive
            // with no entries.
            if (files == null) {
                return;
            }
            for (File f : files) {
                if (f == null) {
                    continue;
                }
                // Two files with the same name make ZipOutputStream throw a ZipException for the
                // duplicate entry, which stops the loop.
                out.putNextEntry(new ZipEntry(f.getName()));
                out.write(Files.readAllBytes(f.toPath()));
                out.closeEntry();
            }
        }
    }
}
