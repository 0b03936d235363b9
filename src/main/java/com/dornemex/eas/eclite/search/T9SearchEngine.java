/*
 * Runs each search on a new thread over the cached contact list, then posts the matches to the
 * main thread. They reach the listener only if no later search or stop() has moved the generation
 * counter in between.
 */
package com.dornemex.eas.eclite.search;

import android.os.Handler;
import android.os.Looper;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The local person search: the company's colleagues whose name, phone or department holds the
 * keyword (any case). One search runs at a time; stop() drops the answer of the one running.
 */
public class T9SearchEngine {
    public interface Listener {
        void onResult(List<SearchPerson> persons, String keyword);
    }

    private static final T9SearchEngine INSTANCE = new T9SearchEngine();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile int generation;

    public static T9SearchEngine getInstance() {
        return INSTANCE;
    }

    public void search(final String keyword, final Listener listener) {
        // Each call takes a new generation number. For example, search("a") gets 1 and
        // search("ab") then gets 2, so when the answer for "a" arrives, mine is 1 and generation
        // is 2, and that answer is dropped.
        final int mine = ++generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<SearchPerson> found = new ArrayList<>();
                List<Contact> all = Cache.getContacts("contact_main");
                // keyword must be non-null or this thread throws. An empty keyword matches every
                // contact with a non-null name, phone or department, since any string contains the
                // empty one.
                String key = keyword.toLowerCase(Locale.ROOT);
                if (all != null) {
                    for (Contact c : all) {
                        if (holds(c.name, key) || holds(c.defaultPhone, key) || holds(c.department, key)) {
                            found.add(new SearchPerson(c));
                        }
                    }
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mine == generation) {
                            listener.onResult(found, keyword);
                        }
                    }
                });
            }
        }).start();
    }

    public void stop() {
        generation++;
    }

    private static boolean holds(String text, String key) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(key);
    }
}
