package com.galvonex.ui.search;

/** Asks SearchTask for the next page of a keyword's results. */
public class LoadMoreRequest {
    public final String keyword;
    /** File search's time and uploader filters ("" for none). */
    public final String timeFilter;
    public final String authorFilter;
    /** The hits inside one group (SearchParam's group id). */
    public final boolean inGroup;

    public LoadMoreRequest(String keyword) {
        this(keyword, "", "", false);
    }

    public LoadMoreRequest(String keyword, String timeFilter, String authorFilter, boolean inGroup) {
        this.keyword = keyword;
        this.timeFilter = timeFilter;
        this.authorFilter = authorFilter;
        this.inGroup = inGroup;
    }
}
