package com.melvenix.android.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.common.TodoCategory;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.event.TodoSyncEvent;
import com.melvenix.android.dao.TodoDao;
import com.melvenix.android.domain.TodoMessage;
import com.melvenix.android.domain.TodoPage;
import com.melvenix.android.domain.TodoQuery;
import com.melvenix.android.request.TodoListRequest;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.TaskExecutor;
import com.melvenix.android.util.TodoRequestHelper;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.pulltorefresh.PullToRefreshLayout;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.ListViewHelper;
import com.melvenix.android.ui.adapter.TodoAdapter;
import com.melvenix.android.ui.view.LoadMoreFooter;
import com.melvenix.android.ui.view.LoadMoreFooter.LoadState;
import com.melvenix.client.R;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.exception.NetworkException;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 工作界面主Fragment
 * <p/>
 * 类型筛选
 */
@SuppressLint("ValidFragment")
public class WorkFragment extends KDBaseFragment implements LoaderManager.LoaderCallbacks, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private TodoAdapter adapter;
    private PullToRefreshLayout refreshLayout;
    private ListView mListView;

    private TodoCategory.Type category;
    private LoadMoreFooter footerView;
    private TodoDao todoDao;
    /**
     * Update time in milliseconds, as a string, of the last row loaded or bound; empty until then.
     * It is written on the background task and also in bindCursor.
     */
    private String lastUpdateTime = "";// 加载更多时使用

    private View emptyView = null;
    private TextView createTaskText;//创建任务

    public static WorkFragment newInstance(TodoCategory.Type type) {
        WorkFragment f = new WorkFragment();
        Bundle args = new Bundle();
        args.putString("WORK_CATEGORY", type.name());
        f.setArguments(args);
        return f;
    }

    /**
     * The category stays null when the argument is absent, and loadTodos then asks for "undo".
     * Because newInstance stores type.name(), valueOf gets back the same constant.
     */
    private void readCategoryArgument() {
        Bundle args = getArguments();

        if (args.getString("WORK_CATEGORY") != null) {
            category = TodoCategory.Type.valueOf(args.getString("WORK_CATEGORY"));
        }
    }

    public WorkFragment() {
    }

    private void showTheEnd() {
        footerView.setState(LoadState.TheEnd);
    }

    private void showIdle() {
        footerView.setState(LoadState.Idle, 3000);
    }

    private void showLoading() {
        footerView.setState(LoadState.Loading);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fag_work, container, false);
        readCategoryArgument();

        mListView = (ListView) view.findViewById(R.id.listView);

        todoDao = new TodoDao(MelvenixApplication.getContext(), category);
        footerView = new LoadMoreFooter(getActivity());
        adapter = new TodoAdapter(getActivity(), category);

        // This adds exactly one header and one footer to the list, and onScroll subtracts both
        // when it checks for data rows.
        View headerView = inflater.inflate(R.layout.fag_timeline_item_null_header, null);

        mListView.addHeaderView(headerView);
        mListView.addFooterView(footerView.getView());
        mListView.setAdapter(adapter);

        getLoaderManager().initLoader(0, null, this);

        emptyView = view.findViewById(R.id.fag_notask_view);

        emptyView.setVisibility(View.GONE);

        createTaskText = (TextView) emptyView.findViewById(R.id.tv_createtask);

        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ptr_layout);
        refreshLayout.setOnRefreshListener(this);
        // 滚动时到底自动加载
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!AppConfig2.isTodoEnabled()) {
                    return;
                }
                // Loading stops a second page request while one is running. TheEnd stops all
                // further requests after a short page or a failure, until a refresh result sets
                // the footer again.
                if (footerView.getState() == LoadState.Loading || footerView.getState() == LoadState.TheEnd) {
                    return;
                }
                // 判断正在刷新和滚动到底自动加载更多
                if (refreshLayout.isRefreshing() || !(firstVisibleItem + visibleItemCount >= totalItemCount) || totalItemCount == 0) {
                    return;
                }
                // 列表只有头尾视图或适配器为空时不加载更多
                if (totalItemCount == mListView.getHeaderViewsCount() + mListView.getFooterViewsCount() || adapter.getCount() <= 0) {
                    return;
                }
                // The request continues from the last row's update time, which was set by the last
                // page or by bindCursor.
                loadMore(lastUpdateTime);
            }
        });
        createTaskText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Depends on the host activity's layout containing the titlebar with a
                // btn_right inside it.
                getActivity().findViewById(R.id.titlebar).findViewById(R.id.btn_right).performClick();//点击标题栏右侧按钮
            }
        });

        refreshData();
        return view;
    }

    @Override
    public void onTabShown(Activity activity) {
        // The refresh is skipped if one is already running, so showing the tab twice does not send
        // two list requests.
        ListViewHelper.reset(mListView);

        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
            refreshData();
        }
    }

    private void refreshData() {
        // A null query marks this as a refresh, so loadTodos replaces the stored rows instead of
        // adding to them.
        refreshLayout.setRefreshing(true);
        loadTodos(null);
        // Opening the list clears the current user's unread to-do count, and the event passes the
        // changed user on.
        AppConfig2.getCurrentUser().setTodo_unread(0);
        EventBus.post(new TodoSyncEvent(AppConfig2.getCurrentUser()));
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    private void loadMore(String lastUpdateTime) {
        showLoading();
        TodoQuery query = new TodoQuery();
        // The update time goes into the max-id field of the query. Unlike a refresh, this query is
        // non-null, so the rows that come back are added to the stored ones.
        query.setMaxId(lastUpdateTime);
        loadTodos(query);
    }

    private void loadTodos(final TodoQuery query) {
        // The refresh flag decides three things: whether stored rows are deleted first, whether
        // the pull spinner or the footer is reset, and what a failure shows.
        final boolean refresh = query == null;

        emptyView.setVisibility(View.GONE);
        String status = "";
        // DONE asks for "done" and IGNORE asks for "ignore"; every other category, and also null,
        // asks for "undo".
        if (category == TodoCategory.Type.DONE) {
            status = "done";
        } else if (category == TodoCategory.Type.IGNORE) {
            status = "ignore";
        } else {
            status = "undo";
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("status", status);
        TodoRequestHelper.fillParams(query, params);
        TodoListRequest requestTask = new TodoListRequest("/todo/list.json", new Response.Listener() {
            protected void handleResponse(final JSONObject response) {
                // Parsing and database writes run off the main thread. Only onPostExecute touches
                // the views.
                TaskExecutor.execute(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... objects) {
                        int resultsCount = 0;
                        try {
                            // This lock keeps the delete-then-insert of one response from
                            // interleaving with another, for example when a refresh and a
                            // load-more finish together.
                            synchronized (todoDao) {
                                TodoPage msgPage = new TodoPage(response);
                                if (msgPage != null && msgPage.getItems() != null) {
                                    List<TodoMessage> messages = msgPage.getItems();
                                    resultsCount = messages.size();

                                    if (resultsCount > 0) {
                                        if (refresh) {
                                            todoDao.deleteAll();
                                        }
                                        todoDao.bulkInsert(messages);
                                        // The next page starts from the last item in this
                                        // response, so the server's order decides where paging
                                        // continues.
                                        lastUpdateTime = (messages.get(resultsCount - 1).getUpdateDate().getTime()) + "";
                                    } else if (refresh) {
                                        // Only an empty refresh empties the list: an empty page
                                        // (past a last full page) wiped the rows shown.
                                        todoDao.deleteAll();
                                    }
                                } else {
                                    // A response that does not parse to items still clears the
                                    // list on a refresh. On a load-more it changes nothing, and it
                                    // counts as 0 results.
                                    if (refresh) {
                                        todoDao.deleteAll();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A null result tells onPostExecute that the parse or the write
                            // failed, as opposed to a page with 0 items.
                            return null;
                        }
                        return resultsCount;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                        if (o == null) {
                            ToastUtils.show(getActivity(), R.string.refresh_list_failed, Toast.LENGTH_SHORT);
                            if (refresh) {
                                refreshLayout.setRefreshComplete();
                            } else {
                                // After a failed load-more, the footer is set to TheEnd, so
                                // scrolling does not retry until a refresh ends well.
                                showTheEnd();
                            }
                            return;
                        }
                        int resultsCount = (Integer) o;

                        if (refresh) {
                            refreshLayout.setRefreshComplete();
                        }

                        // A page with fewer than 20 items is taken to be the last one. For
                        // example, 7 results set TheEnd, while 20 set Idle, so the next scroll to
                        // the bottom loads again.
                        if (resultsCount < 20) {
                            showTheEnd();
                        } else {
                            showIdle();
                        }
                    }
                });
            }

            @Override
            protected void onFail(NetworkException exception) {
                // A network failure is handled the same way as a parse failure in onPostExecute,
                // but without the background step.
                ToastUtils.show(getActivity(), R.string.refresh_list_failed, Toast.LENGTH_SHORT);
                if (refresh) {
                    refreshLayout.setRefreshComplete();
                } else {
                    showTheEnd();
                }
            }

            @Override
            protected void onSuccess(Object result) {
                handleResponse((JSONObject) result);
            }
        });
        requestTask.setParams(params);
        NetManager.getInstance().sendRequest(requestTask);
    }

    public PullToRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return this.todoDao.createLoader();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        bindCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        this.adapter.changeCursor(null);
    }

    /**
     * A null cursor only shows the empty view and keeps the adapter's current cursor.
     */
    public void bindCursor(Loader cursorLoader, Cursor cursor) {
        if (cursor == null) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        adapter.changeCursor(cursor);
        Cursor dbc = (Cursor) cursor;
        if (dbc != null &&
                dbc.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            // The last cursor row's update time replaces lastUpdateTime, so a load-more continues
            // after the rows now shown, even when they come from the database rather than a new
            // response.
            if (cursor.moveToLast()) {
                TodoMessage message = TodoMessage.fromCursor(cursor);
                if (message != null && message.getUpdateDate() != null) {
                    lastUpdateTime = (message.getUpdateDate().getTime()) + "";
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        startActivityForResult(new Intent(getActivity(), CreateTaskFragment.class), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code with RESULT_OK reloads the list, and the spinner is shown if no refresh
        // is running.
        if (resultCode == Activity.RESULT_OK) {
            onTabShown(getActivity());
        }
    }

}
