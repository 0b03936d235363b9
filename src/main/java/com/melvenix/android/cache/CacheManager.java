package com.melvenix.android.cache;

/** Small app-wide state kept in memory. */
public final class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();
    private String currentPage = "";

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /** The name of the page the user is on; empty when none. */
    public void setCurrentPage(String page) {
        currentPage = page;
    }

    public String getCurrentPage() {
        return currentPage;
    }
}
