/*
 * attach must be called first: it takes the preferences from the host, which must also be a
 * Context. Every change rewrites the whole list as one newline-joined string, then refreshes the
 * host's adapter and visibility.
 */
package com.galvonex.ui.presenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvonex.ui.contract.SearchHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The keywords searched before (newest first, at most ten), kept in the app's preferences. */
public class SearchHistoryStore {
    private static final int MAX = 10;
    private static final String SEP = "\n";
    private SearchHost host;
    private SharedPreferences prefs;

    public void attach(SearchHost host) {
        this.host = host;
        prefs = ((Context) host).getSharedPreferences("search_history", Context.MODE_PRIVATE);
    }

    private List<String> load() {
        String all = prefs.getString("keywords", "");
        // An empty stored value means no history; split would otherwise give a list holding one
        // empty keyword.
        return all.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(all.split(SEP)));
    }

    /** Shows the history (when asked and there is any) or hides it. */
    public void refresh(boolean show) {
        List<String> list = load();
        if (host.getHistoryAdapter() != null) {
            host.getHistoryAdapter().setData(list);
        }
        host.setHistoryVisible(show && !list.isEmpty());
    }

    public void save(String keyword) {
        // Newlines become spaces so that one keyword cannot split into two entries on reload;
        // "a\nb" is stored as "a b".
        String k = keyword.trim().replace(SEP, " ");
        List<String> list = load();
        // Removing before inserting at 0 moves a repeated keyword to the top instead of listing it
        // twice; the loop then drops the oldest beyond ten.
        list.remove(k);
        list.add(0, k);
        while (list.size() > MAX) {
            list.remove(list.size() - 1);
        }
        prefs.edit().putString("keywords", String.join(SEP, list)).apply();
        refresh(true);
    }

    public void clearHistory() {
        prefs.edit().remove("keywords").apply();
        refresh(false);
    }
}
