package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.view.LoadMoreFooter;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list: the rows of its data source (dataDao) in its adapter, with a no-data view and a
 * load-more footer; scrolling to the end asks the presenter for more. A subclass makes the data
 * source, the adapter, the no-data views and the presenter.
 */
public abstract class CommonListFragment extends KDBaseFragment {
    /** The rows the list shows. */
    public interface DataSource {
        List<?> getItems();
    }

    /** Loads the next page when the list reaches its end. */
    public interface ListPresenter {
        void onLoadMore();
    }

    /** An adapter over the rows of the data source. */
    public abstract static class ItemsAdapter extends BaseAdapter {
        protected final List<Object> items = new ArrayList<>();

        public void setItems(List<?> rows) {
            items.clear();
            items.addAll(rows);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return position >= 0 && position < items.size() ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    protected DataSource dataDao;
    protected ItemsAdapter listAdapter;
    protected ListPresenter presenter;
    protected ListView mListView;
    protected View noDataView;
    protected TextView noDataTipView;
    private LoadMoreFooter footer;
    private boolean hasMore;

    public abstract void initNoDataViews(View rootView);

    public abstract void initAdapters();

    public abstract int getNoDataLayoutId();

    public abstract void initPresenter(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = (FrameLayout) inflater.inflate(R.layout.fag_common_list, container, false);
        inflater.inflate(getNoDataLayoutId(), root, true);
        mListView = root.findViewById(R.id.common_list);
        initNoDataViews(root);
        initAdapters();
        footer = new LoadMoreFooter(mActivity);
        mListView.addFooterView(footer.getView(), null, false);
        mListView.setAdapter(listAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (hasMore && footer.getState() == LoadMoreFooter.LoadState.Idle
                        && listAdapter.getCount() > 0 && first + visible >= total) {
                    footer.setState(LoadMoreFooter.LoadState.Loading);
                    presenter.onLoadMore();
                }
            }
        });
        initPresenter(savedInstanceState);
        return root;
    }

    /** Shows the footer as loading while the list (re)loads. */
    public void setRefreshing(boolean refreshing) {
        footer.setState(refreshing ? LoadMoreFooter.LoadState.Loading
                : hasMore ? LoadMoreFooter.LoadState.Idle : LoadMoreFooter.LoadState.TheEnd);
    }

    /** The data source changed: the list shows its rows again; hasMore lets the end load the next page. */
    public void updateDataState(boolean hasData, boolean hasMore, boolean locMode) {
        this.hasMore = hasMore;
        listAdapter.setItems(dataDao.getItems());
        footer.setState(hasMore ? LoadMoreFooter.LoadState.Idle : LoadMoreFooter.LoadState.TheEnd);
    }

    /** The list became shown (true) or hidden (false). */
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onResume() {
        super.onResume();
        onVisibilityChanged(!isHidden());
    }

    @Override
    public void onPause() {
        super.onPause();
        onVisibilityChanged(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibilityChanged(!hidden);
    }
}
