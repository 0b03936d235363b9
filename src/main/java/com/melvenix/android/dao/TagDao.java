/*
 * Holds tag lists in a static map for the life of the process, so every TagDao made with the same
 * key shares one list. Pages replace or extend that list as they load, and readers get copies of
 * it.
 */
package com.melvenix.android.dao;

import android.content.Context;

import com.melvenix.android.domain.Tag;
import com.melvenix.android.ui.fragment.CommonListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The tags loaded so far, in the server's order, kept for the app's run (one list per key). */
public class TagDao implements CommonListFragment.DataSource {
    private static final Map<String, List<Tag>> LISTS = new HashMap<>();
    private final List<Tag> tags;

    public TagDao(Context context, String key) {
        // Locking the map stops two callers with a new key from each creating their own list.
        synchronized (LISTS) {
            List<Tag> list = LISTS.get(key);
            if (list == null) {
                list = new ArrayList<>();
                LISTS.put(key, list);
            }
            tags = list;
        }
    }

    @Override
    public List<Tag> getItems() {
        // The shared list itself is the lock, so all instances of one key exclude each other; the
        // copy lets callers iterate while pages change.
        synchronized (tags) {
            return new ArrayList<>(tags);
        }
    }

    public void replaceAll(List<Tag> page) {
        synchronized (tags) {
            tags.clear();
            tags.addAll(page);
        }
    }

    public void append(List<Tag> page) {
        synchronized (tags) {
            tags.addAll(page);
        }
    }

    public void delete(String tagId) {
        synchronized (tags) {
            for (int i = 0; i < tags.size(); i++) {
                // Only the first tag with that id is removed, and a missing id leaves the list
                // unchanged.
                if (tags.get(i).tagId.equals(tagId)) {
                    tags.remove(i);
                    return;
                }
            }
        }
    }
}
