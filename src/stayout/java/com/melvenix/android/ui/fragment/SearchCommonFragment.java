/*
 * Runs the search task on every change to the search text and, once results have loaded, also
 * calls startSearch for the same keyword when globalSearch is set.
 */
package com.melvenix.android.ui.fragment;

import android.os.Bundle;

public class SearchCommonFragment extends SearchBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSearchTextChanged(String keyword) {
        super.onSearchTextChanged(keyword);
        searchTask.search(keyword);
    }

    @Override
    protected void onSearchResultsLoaded(String keyword) {
        super.onSearchResultsLoaded(keyword);
        if (globalSearch) 
            startSearch(keyword);
    }
}
