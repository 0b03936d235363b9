/*
 * Keeps the collected emotions as a string set of file ids under file_ids in the my_emotions
 * SharedPreferences. Every method reads the preferences afresh, so all instances see the same
 * data. Order is not kept, and adding an id twice stores it once.
 */
package com.melvenix.android.ui.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.config.MelvenixApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The emotions the user collected, kept on the device by their file id. */
public class EmotionEditModel {
    private static SharedPreferences prefs() {
        return MelvenixApplication.getContext().getSharedPreferences("my_emotions", Context.MODE_PRIVATE);
    }

    public int getEmotionCount() {
        return getEmotions().size();
    }

    public List<String> getEmotions() {
        return new ArrayList<>(prefs().getStringSet("file_ids", new HashSet<String>()));
    }

    public void addEmotion(String fileId) {
        // The set returned by getStringSet must not be changed in place, so a copy is edited and
        // written back; apply saves asynchronously.
        Set<String> ids = new HashSet<>(prefs().getStringSet("file_ids", new HashSet<String>()));
        ids.add(fileId);
        prefs().edit().putStringSet("file_ids", ids).apply();
    }
}
