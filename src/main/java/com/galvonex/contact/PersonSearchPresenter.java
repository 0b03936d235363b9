/*
 * Wraps the shared T9SearchEngine for one screen. A search is ignored until start has been called,
 * and stop halts the engine and clears the flag, so a result that arrives afterwards is dropped
 * instead of reaching the callback.
 */
package com.galvonex.contact;

import android.content.Context;
import android.os.Handler;

import com.dornemex.eas.eclite.search.SearchPerson;
import com.dornemex.eas.eclite.search.T9SearchEngine;

import java.util.List;

/** Runs the picker's person search and hands the people found to its callback. */
public class PersonSearchPresenter {
    public interface SearchCallback {
        void onSearchResult(List<SearchPerson> users, String keyword);
    }

    private final SearchCallback callback;
    private boolean started;

    public PersonSearchPresenter(Context context, Handler handler, SearchCallback callback) {
        this.callback = callback;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
        T9SearchEngine.getInstance().stop();
    }

    public void search(String keyword) {
        if (!started) {
            return;
        }
        T9SearchEngine.getInstance().search(keyword, new T9SearchEngine.Listener() {
            @Override
            public void onResult(List<SearchPerson> persons, String word) {
                // Results can come back after stop, so the flag is read again here and late ones
                // are discarded.
                if (started) {
                    callback.onSearchResult(persons, word);
                }
            }
        });
    }
}
