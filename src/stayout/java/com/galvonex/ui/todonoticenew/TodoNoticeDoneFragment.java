package com.galvonex.ui.todonoticenew;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.AnalyticsHelper;
import com.melvenix.android.util.ForwardWarningHelper;
import com.melvenix.android.network.MessageLoader;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.ui.todonoticenew.action.TodoNoticeActions;
import com.galvonex.ui.todonoticenew.request.TodoNoticeListRequest;
import com.galvonex.ui.todonoticenew.request.TodoNoticeListResponse;
import com.galvonex.ui.todonoticenew.data.TodoNoticeItem;
import com.galvonex.ui.todonoticenew.data.TodoNoticeNewDataHelper;
import com.galvonex.ui.todonoticenew.item.TodoFooterView;
import com.galvonex.ui.todonoticenew.item.TodoNoticeAdapter;
import com.galvonex.ui.todonoticenew.item.TodoNoticeButtonListener;

public class TodoNoticeDoneFragment extends KDBaseFragment implements LoaderManager.LoaderCallbacks,
        SwipeRefreshLayout.OnRefreshListener, TodoNoticeButtonListener {
    private String category = "";
    /**
     * Sent as the request's deal value and given to the helper and adapter; it stays 1 here,
     * whereas the activity's tag uses 0.
     */
    private int showType = 1;
    private ListView mListView;
    private TodoNoticeNewDataHelper dataHelper = null;
    private boolean mIsFirst = true;
    private TodoFooterView footerView;
    private TodoNoticeAdapter listAdapter;
    private View emptyView;
    private TextView emptyTipsText;
    /**
     * setCategory forces this to false for an empty category; newInstance calls setAllowLoadMore
     * afterwards, so the explicit argument has the last word.
     */
    private boolean allowLoadMore = true;
    private View tipsView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fag_todo_notice_done, container, false);
        initViews(rootView);

        mListView = (ListView) rootView.findViewById(R.id.listView);

        // Built once here from the current category; setCategory calls made before this point only
        // store the field.
        dataHelper = new TodoNoticeNewDataHelper(MelvenixApplication.getContext(), category, showType);

        footerView = new TodoFooterView(getActivity());
        listAdapter = new TodoNoticeAdapter(getActivity(), category, showType);
        listAdapter.setButtonListener(this);
        listAdapter.setLoadMoreEnabled(allowLoadMore);

        // On older Android versions a footer can only be added before setAdapter is called, hence
        // this order.
        mListView.addFooterView(footerView.getView());

        mListView.setAdapter(listAdapter);

        setupScrollListener();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemID) {
                // The list position counts header views, so the header count is subtracted to
                // index the adapter; a null item, such as one from a non-data row, is ignored.
                TodoNoticeItem item = (TodoNoticeItem) listAdapter.getItem(position - mListView.getHeaderViewsCount());
                if (null != item) {
                    // Marks the row read in the local store and reports the read with the item's
                    // source and report ids before any URL is opened.
                    item.read = 1;
                    dataHelper.updateItem(item);
                    TodoNoticeActions.reportRead(item.todosourceid, item.reportId);

                    if (item.url != null) {
                        Uri uri = Uri.parse(item.url);
                        String param = "";

                        // Appends the send time as a query parameter, choosing the separator by
                        // whether the URL already has a query, e.g. "a?x=1" with createdate 5
                        // becomes "a?x=1&scheme_todomsg_sendtime=5".
                        if (item.url.contains("?")) {
                            param = "&scheme_todomsg_sendtime=" + item.createdate;
                        } else {
                            param = "?scheme_todomsg_sendtime=" + item.createdate;
                        }

                        String realUrl = item.url + param;

                        ForwardWarningHelper.openUrl(mActivity,realUrl, item.appid,
                                item.content, item.title, null);
                    }
                    AnalyticsHelper.trackEventWithValue("todo_item_open", MelvenixApplication.getContext()
                            .getString(R.string.todonotice_track_have_been_solve));
                }
            }
        });

        return rootView;
    }

    private void initViews(View rootView) {
        emptyView = rootView.findViewById(R.id.common_nodata_view);
        tipsView = rootView.findViewById(R.id.todoTips);
        emptyTipsText = (TextView) rootView.findViewById(R.id.common_nodata_view_tips);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, it does a full refresh.
        if (!hidden) {
            loadData(true);
        }
    }

    private void clearLocalData() {
        MessageLoader.execute(null, new MessageLoader.TaskCallback() {
            public void runTask(String taskId) throws AbsException {
                // With no category, deleteMore(10) is called instead of deleteAll, so not every
                // stored row is removed.
                if (TextUtils.isEmpty(category)) {
                    dataHelper.deleteMore(10);
                } else {
                    dataHelper.deleteAll();
                }
            }

            // The untyped callback methods only cast and forward to the typed ones.
            @Override
            public void run(Object o) throws AbsException {
                runTask((String) o);
            }

            @Override
            public void fail(Object o, AbsException e) {
                onFail((String) o, e);
            }

            public void onSuccess(String taskId) {
            }

            public void onFail(String taskId, AbsException e) {
            }

            @Override
            public void success(Object o) {
                onSuccess((String) o);
            }
        });
    }

    public static TodoNoticeDoneFragment newInstance(String category, boolean allowLoadMore) {
        TodoNoticeDoneFragment fragment = new TodoNoticeDoneFragment();
        fragment.setCategory(category);
        fragment.setAllowLoadMore(allowLoadMore);
        return fragment;
    }

    public void setCategory(String category) {
        this.category = category;
        if (dataHelper != null) {
            dataHelper.setCategory(category);
        }
        if (TextUtils.isEmpty(category)) {
            allowLoadMore = false;
        }
    }

    public void setAllowLoadMore(boolean allowLoadMore) {
        this.allowLoadMore = allowLoadMore;
    }

    private void loadData(final boolean isRefresh) {
        // footerView is null before onCreateView, so calls made before the view exists do nothing.
        if (footerView != null) {
            // Only load-more sets Loading, which is the state the scroll listener checks to avoid
            // starting a second load-more.
            if (!isRefresh) {
                footerView.setState(TodoFooterView.FooterState.Loading);
            }

            MessageLoader.execute(null, new MessageLoader.TaskCallback() {
                // Kept as a callback field so onSuccess can read what runTask filled in.
                TodoNoticeListResponse response = new TodoNoticeListResponse();
                private boolean hasMore;

                public void runTask(String taskId) throws AbsException {
                    TodoNoticeListRequest request = new TodoNoticeListRequest();
                    request.appid = category;
                    request.deal = showType;

                    if (!isRefresh) {
                        TodoNoticeItem lastItem = (TodoNoticeItem) listAdapter.getItem(listAdapter
                                .getCount() - 1 - mListView.getHeaderViewsCount());
                        if (lastItem != null) {
                            request.todosourceid = lastItem.todosourceid;
                        }
                        request.direction = 1;
                    }
                    NetClient.sendRequest(request, response);
                    // The store is changed only after a good response, so a failed refresh keeps
                    // the old rows; a refresh deletes them before inserting so stale rows
                    // disappear.
                    if (response.isOk()) {
                        this.hasMore = response.hasMore;

                        if (isRefresh) {
                            dataHelper.deleteAll();
                        }

                        if (null != response.items && !response.items.isEmpty()) {
                            dataHelper.bulkInsert(response.items);
                        }
                    }
                }

                @Override
                public void run(Object o) throws AbsException {
                    runTask((String) o);
                }

                @Override
                public void fail(Object o, AbsException e) {
                    onFail((String) o, e);
                }

                public void onSuccess(String taskId) {
                    if (response != null && !response.isSuccess()) {
                    }
                    // A refresh sets the footer at once, while a load-more waits 3000 ms before
                    // going back to Idle or TheEnd.
                    if (isRefresh) {
                        footerView.setState(hasMore ? TodoFooterView.FooterState.Idle
                                : TodoFooterView.FooterState.TheEnd);

                        if (response != null && response.isSuccess() && mActivity != null && showType == 0) {

                            if (mActivity instanceof TodoNoticeActivity) {
                                TodoNoticeActivity activity = (TodoNoticeActivity) mActivity;
                                activity.onTitleChanged(category);

                            }

                        }

                    } else {
                        footerView.setStateDelayed(hasMore ? TodoFooterView.FooterState.Idle
                                : TodoFooterView.FooterState.TheEnd, 3000L);
                    }
                }

                public void onFail(String taskId, AbsException e) {
                    // A failed refresh leaves the footer alone; a failed load-more returns to Idle
                    // after 3000 ms, so scrolling can try again.
                    if (!isRefresh) {
                        footerView.setStateDelayed(TodoFooterView.FooterState.Idle, 3000L);
                    }
                }

                @Override
                public void success(Object o) {
                    onSuccess((String) o);
                }
            });

        }
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    private void setupScrollListener() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int
                    visibleItemCount, int totalItemCount) {

                // Load-more needs the per-fragment flag, the global AppConfig2 switch and a footer
                // that is neither loading nor at the end.
                if (allowLoadMore && AppConfig2.isLoadMoreEnabled()
                        && footerView.getState() != TodoFooterView.FooterState.Loading
                        && footerView.getState() != TodoFooterView.FooterState.TheEnd) {
                    // Fires when the last visible position reaches the total, e.g. first 10 plus 5
                    // visible against a total of 15.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0) {
                        // A total made up only of header and footer views, e.g. 0 headers plus 1
                        // footer giving 1, means there are no data rows, so nothing loads.
                        if (totalItemCount != mListView.getHeaderViewsCount() + mListView
                                .getFooterViewsCount()
                                && listAdapter.getCount() > 0) {
                            loadData(false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onFragmentSelected(Activity activity) {
        super.onFragmentSelected(activity);
    }

    @Override
    public void onFragmentReselected(Activity activity) {
        super.onFragmentReselected(activity);
        // Picking the tab already on screen forces a full refresh.
        loadData(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Trims the stored rows when the fragment leaves its activity, as is also done on
        // creation.
        clearLocalData();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return dataHelper.createLoader();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        handleCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        listAdapter.changeCursor(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loader with id 0 is started before the store is trimmed and refreshed, so the list
        // follows those changes through onLoadFinished.
        getLoaderManager().initLoader(0, null, this);
        clearLocalData();
        loadData(true);
    }

    public void handleCursor(Loader<Cursor> loader, Cursor data) {
        // Every cursor, even a null or empty one, is passed to the adapter; the empty view is
        // switched on when it has no rows.
        listAdapter.changeCursor(data);
        showEmptyView(data == null || data.getCount() <= 0);
    }

    private void showEmptyView(boolean flag) {
        // The no-data tip text is only set when the empty view is being shown.
        emptyView.setVisibility(flag ? View.VISIBLE : View.GONE);
        if (flag) {
            emptyTipsText.setText(R.string.todo_notice_nodata_done);
        }
    }

    @Override
    public void onButtonClick(int buttonID, int todosourceid, int todoID, String datareportID) {
    }
}
