package com.galvonex.ui.search;

import android.app.Activity;

import com.melvenix.android.domain.SearchItem;
import com.melvenix.android.ui.view.LoadMoreFooter.LoadState;

import java.util.List;

/** The search pages (views) and SearchTask (their presenter). */
public interface SearchContract {

    interface SearchView {
        /** The page itself (a view that is an Activity need not say so). */
        default Activity getActivity() {
            return (Activity) this;
        }

        void setPresenter(Object presenter);

        /** A search started: the page shows it is searching and drops the old rows. */
        void showSearching();

        /** The first page of the keyword's results (empty: nothing found). */
        void showSearchResults(List<SearchItem> result, String keyword);

        /** A further page, added under the rows shown. */
        void showResults(List<SearchItem> result, boolean isInit, boolean hasFeedback, boolean canNotCount,
                         boolean filtered, boolean isMaximum);

        /** Idle: more pages to load; TheEnd: no more. */
        void setLoadState(LoadState state);

        List<SearchItem> getCurrentResults();

        void notifyDataSetChanged();
    }

    interface SearchPresenter {
        void search(String keyword);

        void loadMore(LoadMoreRequest request);

        /** Drops the search under way; true when the page is gone for good. */
        void setSearchActive(boolean stopped);

        List<SearchItem> getPageResults(int page);
    }
}
