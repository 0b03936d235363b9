package com.galvonex.ui.search;

/** Asks SearchTask for the next page of a keyword's results. */
public class LoadMoreRequest {
    public final String keyword;

    public LoadMoreRequest(String keyword) {
        this.keyword = keyword;
    }
}
