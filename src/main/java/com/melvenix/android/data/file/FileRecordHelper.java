/*
 * Maps a server file id to the local path the file was saved at. Each id is one string entry in
 * the private SharedPreferences file "file_records".
 */
package com.melvenix.android.data.file;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KDFileInfo;

/** Remembers where each downloaded server file was saved. */
public class FileRecordHelper {

    private static SharedPreferences prefs() {
        return MelvenixApplication.getContext().getSharedPreferences("file_records", Context.MODE_PRIVATE);
    }

    public static void saveRecord(KDFileInfo info) {
        // apply writes in the background, and saving the same fileId again replaces the earlier
        // path.
        prefs().edit().putString(info.fileId, info.localPath).apply();
    }

    public static String getRecord(String fileId) {
        // A null id, or one never saved, gives null.
        return fileId == null ? null : prefs().getString(fileId, null);
    }
}
