/*
 * Shows the user's tags in the CommonListFragment list, with a TagPresenter behind the TagListView
 * callbacks. initAdapters creates a TagDao and a TagAdapter whose notice and delete buttons report
 * to the presenter through tagClickListener. Visibility changes are forwarded to the presenter as
 * onShow and onHide. When no data is shown, the layout depends on the "mark_list_show_guide" intro
 * flag.
 */
package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.android.data.prefs.IntroState;
import com.melvenix.android.dao.TagDao;
import com.melvenix.android.domain.Tag;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.ui.contract.TagListView;
import com.melvenix.android.ui.adapter.TagAdapter;
import com.melvenix.android.ui.presenter.TagPresenter;
import com.melvenix.client.R;

import java.util.List;

/**
 * 标签列表
 */
public class TagListFragment extends CommonListFragment implements TagListView {

    private View noDataMarkView;

    @Override
    public void initNoDataViews(View rootView) {
        // Finds both empty-state variants plus the inherited noDataView and noDataTipView fields
        // in the inflated layout, so showNoData can switch between them.
        noDataMarkView = rootView.findViewById(R.id.common_nodata_view_mark);
        noDataView = rootView.findViewById(R.id.common_nodata_view);
        noDataTipView = (TextView) rootView.findViewById(R.id.common_nodata_view_tips);
    }

    @Override
    public void initAdapters() {
        dataDao = new TagDao(mActivity, "");
        listAdapter = new TagAdapter(mActivity, tagClickListener);
    }
    /**
     * Assigned by a field initializer when the fragment is constructed, so it is already set
     * whenever initAdapters runs.
     */
    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The adapter is expected to store the row's Tag as the clicked view's tag; clicks
            // with no tag, or that arrive before the presenter exists, are ignored.
            Tag tag = (Tag) v.getTag();
            if (null == presenter || null == tag) {
                return;
            }
            // The clicked view's id decides which presenter action runs; other ids do nothing.
            if (v.getId() == R.id.tag_notice) {
                ((TagPresenter) presenter).onNoticeClick(tag);
            } else if (v.getId() == R.id.tag_delete) {
                ((TagPresenter) presenter).onDeleteClick(tag);
            }
        }
    };

    @Override
    public int getNoDataLayoutId() {
        return R.layout.fag_nodata_view_mark;
    }

    public String getNoDataTip() {
        return mActivity.getString(R.string.nodata_tag);
    }

    @Override
    public void onTipShown(String msg) {

    }

    @Override
    public void onRefreshChanged(boolean refreshing) {
        setRefreshing(refreshing);
    }

    @Override
    public void initPresenter(Bundle savedInstanceState) {
        // The presenter is attached to this view and given its context before onCreate, so its
        // callbacks can reach the fragment.
        this.presenter = new TagPresenter();
        ((TagPresenter) presenter).attachView(this);
        ((TagPresenter) presenter).setContext(mActivity);
        ((TagPresenter) presenter).onCreate();
    }

    @Override
    public void onDataStateChanged(boolean hasData, boolean hasMore, boolean locMode) {
        updateDataState(hasData, hasMore, locMode);
    }

    @Override
    public void showNoData(boolean show) {
        // While the guide flag is set, the guide empty view is used; the first time data is
        // present (show is false) the flag is cleared, so later empty states use the plain tip
        // view.
        if (IntroState.isFlagSet("mark_list_show_guide")) {
            noDataMarkView.setVisibility(show ? View.VISIBLE : View.GONE);
            if (!show) {
                IntroState.clearFlag("mark_list_show_guide");
            }
        } else {
            noDataView.setVisibility(show ? View.VISIBLE : View.GONE);
            // The tip text is set only when the view is shown.
            if (show) {
                noDataTipView.setText(getNoDataTip());
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Forwards visibility to the presenter as onShow or onHide, but only once initPresenter
        // has created it.
        if (presenter != null) {
            if (visible) {
                ((TagPresenter) presenter).onShow();
            } else {
                ((TagPresenter) presenter).onHide();
            }
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(mActivity, msg);
    }

    @Override
    public void onTagsLoaded(List<Tag> tagList, boolean noMore) {

    }

    @Override
    public void onTagsRefreshed(List<Tag> tagList, boolean noMore) {

    }

    @Override
    public String getLastTagId() {
        // The adapter's own last row (its index does not count the ListView's headers).
        Tag tag = (Tag) listAdapter.getItem(listAdapter.getCount() - 1);
        // Returns null when the adapter hands back no item for that index.
        return tag == null ? null : tag.tagId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
