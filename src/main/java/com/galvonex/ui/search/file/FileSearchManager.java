/*
 * Holds one shared instance with the files loaded for file search, the page's keyword and its time
 * and uploader filters, and runs the search on the device. setFiles stores the list. getAuthorList
 * rebuilds the uploader list that getAuthorName and searchByAuthor index into, so it must run
 * before those. startSearch keeps each file whose name holds the keyword, case ignored, whose
 * uploader equals the filter when one is set and whose time passes inTime. It sorts them newest
 * first and hands them to a SearchTask through showLocal.
 */
package com.galvonex.ui.search.file;

import com.galvonex.ui.search.SearchContract;
import com.galvonex.ui.search.SearchTask;
import com.melvenix.android.domain.SearchItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The files that file search filters, loaded from the server when a search page opens, and the
 * file search page's keyword, time filter ("1" today, "2" yesterday, "4" last 7 days, "8" last
 * 30 days) and uploader filter; a search hands the files that match all three to the page.
 */
public class FileSearchManager {
    private static final FileSearchManager INSTANCE = new FileSearchManager();
    private final List<SearchFile> files = new ArrayList<>();
    /**
     * Rebuilt by each getAuthorList and returned as it is, so a list a caller holds changes with
     * the next rebuild.
     */
    private final List<String> authors = new ArrayList<>();
    private boolean fromMessage;
    /**
     * The setters map null to empty, so startSearch never meets null in these three fields.
     */
    private String keyword = "";
    private String timeFilter = "";
    private String authorFilter = "";
    private boolean coverShowing;

    public static FileSearchManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setFiles(List<SearchFile> list) {
        // A null list leaves no files.
        files.clear();
        if (list != null) {
            files.addAll(list);
        }
    }

    /** Drops the page's keyword and filters (the loaded files stay). */
    public void clearAllData() {
        fromMessage = false;
        keyword = "";
        timeFilter = "";
        authorFilter = "";
        coverShowing = false;
    }

    public void setFromMessage(boolean fromMessage) {
        this.fromMessage = fromMessage;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
    }

    public String getTimeFilter() {
        return timeFilter;
    }

    public void setTimeFilter(String timeFilter) {
        this.timeFilter = timeFilter == null ? "" : timeFilter;
    }

    public String getAuthorFilter() {
        return authorFilter;
    }

    public void setAuthorFilter(String authorFilter) {
        this.authorFilter = authorFilter == null ? "" : authorFilter;
    }

    public boolean isCoverShowing() {
        return coverShowing;
    }

    public void setCoverShowing(boolean coverShowing) {
        this.coverShowing = coverShowing;
    }

    /** The uploaders of the loaded files, each once, in the order first met. */
    public synchronized List<String> getAuthorList() {
        authors.clear();
        for (SearchFile f : files) {
            // Files with no uploader are skipped, and the contains check keeps each name once:
            // uploaders A, B, A give A, B.
            if (f.ownerName != null && !authors.contains(f.ownerName)) {
                authors.add(f.ownerName);
            }
        }
        return authors;
    }

    public String getAuthorName(int position) {
        // Positions refer to the list as last built by getAuthorList; before that call the list is
        // empty and this throws.
        return authors.get(position);
    }

    public String getTrackLabel() {
        return fromMessage ? "message" : "search";
    }

    public String getTrackValue() {
        return keyword;
    }

    public void searchByTime(SearchContract.SearchPresenter presenter, String time) {
        setTimeFilter(time);
        startSearch(presenter);
    }

    public void searchByAuthor(SearchContract.SearchPresenter presenter, int position) {
        setAuthorFilter(getAuthorName(position));
        startSearch(presenter);
    }

    /** Hands the files that match the keyword and both filters to the page, newest first. */
    public synchronized void startSearch(SearchContract.SearchPresenter presenter) {
        List<SearchItem> found = new ArrayList<>();
        // Both sides are lowercased with Locale.ROOT, so case is ignored the same way whatever the
        // device locale.
        String kw = keyword.toLowerCase(Locale.ROOT);
        for (SearchFile f : files) {
            if (f.fileName != null && f.fileName.toLowerCase(Locale.ROOT).contains(kw)
                    && (authorFilter.isEmpty() || authorFilter.equals(f.ownerName)) && inTime(f.time)) {
                SearchItem item = new SearchItem();
                item.searchType = SearchItem.TYPE_FILE;
                item.fileId = f.fileId;
                item.fileName = f.fileName;
                item.ownerName = f.ownerName;
                item.time = f.time;
                // Insertion keeps found newest first, placing the new item after every item with
                // an equal or later time. Times 5, 9, 7 give [5], then [9, 5], then [9, 7, 5].
                int at = 0;
                while (at < found.size() && found.get(at).time >= f.time) {
                    at++;
                }
                found.add(at, item);
            }
        }
        ((SearchTask) presenter).showLocal(found, keyword);
    }

    private boolean inTime(long time) {
        Calendar day = Calendar.getInstance();
        // Clearing the time of day makes today the local midnight that starts the current day.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long today = day.getTimeInMillis();
        // 86,400,000 ms.
        long dayMs = 24L * 60 * 60 * 1000;
        switch (timeFilter) {
            case "1":
                return time >= today;
            case "2":
                // Yesterday runs from today - dayMs up to but not including today's midnight.
                return time >= today - dayMs && time < today;
            case "4":
                // Rolling windows counted back from now, not from midnight: "4" covers the last 7
                // × 86,400,000 ms, "8" the last 30 × that.
                return time >= System.currentTimeMillis() - 7 * dayMs;
            case "8":
                return time >= System.currentTimeMillis() - 30 * dayMs;
            default:
                // Any other value, the unset filter included, lets every time through.
                return true;
        }
    }
}
