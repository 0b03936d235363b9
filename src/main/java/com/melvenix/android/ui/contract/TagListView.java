package com.melvenix.android.ui.contract;

import com.melvenix.android.domain.Tag;

import java.util.List;

/** The tag list as its presenter drives it. */
public interface TagListView {
    void onTipShown(String msg);

    void onRefreshChanged(boolean refreshing);

    void onDataStateChanged(boolean hasData, boolean hasMore, boolean locMode);

    void showNoData(boolean show);

    void showToast(String msg);

    void onTagsLoaded(List<Tag> tagList, boolean noMore);

    void onTagsRefreshed(List<Tag> tagList, boolean noMore);

    /** The id of the last tag shown (the next page starts after it); null when none. */
    String getLastTagId();
}
