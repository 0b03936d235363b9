package com.galvonex.ui.search;

import android.app.Activity;

/** Ties a search page to where it was opened from. */
public class SearchLoader {
    private final Activity activity;
    private final SearchParam param;
    private String source;

    public SearchLoader(Activity activity, SearchParam param) {
        this.activity = activity;
        this.param = param;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
