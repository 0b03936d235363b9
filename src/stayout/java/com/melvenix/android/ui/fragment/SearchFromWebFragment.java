/*
 * Shows paged search results in a list with a LoadMoreFooter whose state decides whether scrolling
 * may request another page. Each searchMode keeps its own page counter: a new keyword resets the
 * current mode's counter to 1 and searches. Reaching the end of the list increments that counter
 * and calls startSearch with the saved searchKeyword. Results set the footer to Idle or TheEnd,
 * and failures set it back to Idle so loading can be tried again.
 */
package com.melvenix.android.ui.fragment;

import android.widget.AbsListView;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.domain.SearchItem;
import com.melvenix.android.ui.view.LoadMoreFooter;
import com.melvenix.android.ui.view.LoadMoreFooter.LoadState;

import java.util.List;

/**
 * 此类群组及文件的数据是从WEB端查询获取的
 * 
 */
public class SearchFromWebFragment extends SearchBaseFragment {

    private LoadMoreFooter footerView;

    @Override
    protected void initBeforeViews() {
        super.initBeforeViews();
        footerView = new LoadMoreFooter(mActivity);
        // The footer is added as a non-selectable view, and its first state follows the inherited
        // hasMore flag.
        mListView.addFooterView(footerView.getView(), null, false);
        if (!hasMore) {
            footerView.setState(LoadState.TheEnd);
        } else {
            if (skipNextSearch) {
                footerView.setState(LoadState.Loading);
                footerView.setState(LoadState.Idle);
            }
        }
    }

    @Override
    protected void onSearchResult(String keyword, int pageIndex,
            List<SearchItem> items, boolean hasMore) {
        super.onSearchResult(keyword, pageIndex, items, hasMore);
        // Idle allows the next scroll-triggered page; TheEnd stops further paging.
        footerView.setState(hasMore ? LoadMoreFooter.LoadState.Idle
                : LoadMoreFooter.LoadState.TheEnd);
    }

    @Override
    protected void onSearchTextChanged(String keyword) {
        super.onSearchTextChanged(keyword);
        // A new keyword clears the old results and scrolls to the top before page 1 of the current
        // mode is requested; modes without a counter here search without a reset.
        resultAdapter.reset();
        mListView.setSelection(0);
        switch (searchMode) {
            case 3:
                groupPage = 1;
                break;
            case 4:
                filePage = 1;
                break;
            case 6:
                msgPage = 1;
                break;
            case 8:
                appPage = 1;
                break;
            case 9:
                chatRecordPage = 1;
                break;
        }
        // Loading blocks the scroll listener from requesting another page until a result or
        // failure changes the state.
        footerView.setState(LoadState.Loading);
        startSearch(keyword);
    }

    @Override
    protected void onSearchFailed(int errorCode, String reason) {
        super.onSearchFailed(errorCode, reason);
        footerView.setState(LoadState.Idle);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // Paging by scroll is turned off entirely when the app config disables load-more.
                if (!AppConfig2.isLoadMoreEnabled()) {
                    return;
                }

                if (footerView.getState() == LoadState.Loading) {
                    return;
                }
                if (footerView.getState() == LoadState.TheEnd) {
                    return;
                }

                // Fires once the last item is visible. For example, with firstVisibleItem 5, 6
                // visible items and a total of 11, 5+6 >= 11 requests the next page.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // Skips when the list holds only header and footer views, or nothing at all,
                    // because there are no results to page after.
                    if (totalItemCount == 0
                            || totalItemCount == mListView.getHeaderViewsCount()
                                    + mListView.getFooterViewsCount()) {
                        return;
                    }
                    // getCount includes header and footer views, so fewer than 10 rows in total
                    // never trigger another page.
                    if (mListView.getCount() < 10) {
                        return;
                    }

                    switch (searchMode) {
                        case 3:
                            groupPage++;
                            break;
                        case 4:
                            filePage++;
                            break;
                        case 6:
                            msgPage++;
                            break;
                        case 8:
                            appPage++;
                            break;
                        case 9:
                            chatRecordPage++;
                            break;
                    }

                    // The footer is set to Loading before the request so the scroll events that
                    // follow do not request the same page again.
                    footerView.setState(LoadState.Loading);
                    startSearch(searchKeyword);
                }
            }
        });
    }

}
