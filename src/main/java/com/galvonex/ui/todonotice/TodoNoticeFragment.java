package com.galvonex.ui.todonotice;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.ActionDialog;
import com.melvenix.android.dao.TodoDao;
import com.melvenix.android.domain.TodoNoticeSummary;
import com.melvenix.android.util.ForwardWarningHelper;
import com.melvenix.android.util.ProgressDialogHelper;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.AnalyticsHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.network.MessageLoader;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.view.LoadMoreFooter;
import com.melvenix.android.ui.view.LoadMoreFooter.LoadState;
import com.melvenix.client.R;
import com.dornemex.app.base.api.message.BaseResponse;
import com.dornemex.app.base.api.message.TodoListRequest;
import com.dornemex.app.base.api.message.TodoListResponse;
import com.dornemex.app.base.api.message.TodoOneKeyRequest;
import com.dornemex.app.base.api.message.TodoReadRequest;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.melvenix.android.util.DensityUtils;
import com.galvonex.ui.todonotice.category.TagCallback;
import com.galvonex.ui.todonotice.network.TodoDeleteRequest;
import com.galvonex.ui.todonotice.network.TodoDeleteResponse;
import com.galvonex.ui.todonotice.network.TodoDetailRequest;
import com.galvonex.ui.todonotice.network.TodoDetailResponse;
import com.galvonex.ui.todonotice.store.TodoNoticeStore;
import com.galvonex.utils.pullfresh.PtrV9TopLoadingFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 代办通告页面Fragment
 */
public class TodoNoticeFragment extends KDBaseFragment implements
        LoaderManager.LoaderCallbacks,
        SwipeRefreshLayout.OnRefreshListener,
        TodoNoticeAdapter.ActionListener {

    /**
     * Built in onCreateView from the category and showType set so far; setCategory forwards later
     * category changes to it only once it exists.
     */
    private TodoDao todoDao;
    // 已打开页面的详情
    private TodoNoticeSummary pendingItem = null;

    private ListView mListView;
    private PtrV9TopLoadingFrameLayout refreshLayout;
    /**
     * Footer row whose state also gates paging: onScroll requests no page while it is Loading or
     * TheEnd.
     */
    private LoadMoreFooter footerLoader;
    /**
     * Cursor-backed adapter; every list position is turned into its index by subtracting the
     * list's header view count before getItem.
     */
    private TodoNoticeAdapter adapter;
    /**
     * Told by onTodoMenu that tags changed; may stay null.
     */
    private TagCallback categoryListener = null;

    private View emptyView;
    private View todoTipsView;
    private TextView emptyTipsView;
    private TextView oneKeyDoneButton;
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * True while either slide animation runs; show and hide both return early while it is set, so
     * a swipe that reverses mid-slide is ignored until the running slide ends.
     */
    private AtomicBoolean animating = new AtomicBoolean(false);
    /**
     * Set on the one-key click and cleared in the task's success or fail callback, so taps while
     * the request is out do nothing.
     */
    private AtomicBoolean oneKeyRunning = new AtomicBoolean(false);
    /**
     * Id returned by MessageLoader.execute for the one-key task, cancelled in onDetach; stays -1
     * until the button is first tapped.
     */
    private int oneKeyRequestId = -1;

    /**
     * 0 is the pending list: only then are opened items tracked, newer items synced on resume, the
     * tag title updated and, with an empty category, the swipe button installed.
     */
    private int showType = 0;
    private String category = "";

    /**
     * Created lazily and shared by long press and onTodoMenu.
     */
    private ActionDialog actionDialog;

    /**
     * Posted on the list 4000 ms after a lift while the button is visible; any earlier post is
     * removed first, so only the latest lift's timer hides it.
     */
    private Runnable hideTipsRunnable = new Runnable() {

        @Override
        public void run() {
            hideOneKeyButton();
        }
    };

    /**
     * 按钮出现效果
     */
    private void showOneKeyButton() {
        // Already visible: returning here stops each further upward move from restarting the
        // slide.
        if (oneKeyDoneButton.getVisibility() == View.VISIBLE) {
            return;
        }
        if (animating.get()) {
            return;
        }

        // Made visible before the slide starts so it is drawn while moving in.
        oneKeyDoneButton.setVisibility(View.VISIBLE);
        if (showAnimation == null) {
            float size = 1.0f;

            // Built once and reused: slides from one own height below the resting place (y factor
            // 1.0) up to 0 over 150 ms.
            showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, size, // 纵向：从下方滑入一个自身高度
                    Animation.RELATIVE_TO_SELF, 0f);

            showAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // Disabled during the slide so a tap cannot start the one-key request while it
                    // moves.
                    animating.set(true);
                    oneKeyDoneButton.setVisibility(View.VISIBLE);
                    oneKeyDoneButton.setEnabled(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating.set(false);
                    oneKeyDoneButton.setEnabled(true);
                }
            });

            showAnimation.setDuration(150);
        }

        oneKeyDoneButton.startAnimation(showAnimation);
    }

    /**
     * 按钮消失动画
     */
    private void hideOneKeyButton() {
        // Nothing to hide when the button is not visible.
        if (oneKeyDoneButton.getVisibility() != View.VISIBLE) {
            return;
        }

        if (animating.get()) {
            return;
        }

        if (hideAnimation == null) {
            float size = 1.0f;

            // Mirror of the show slide: from 0 down by one own height.
            hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, size);

            hideAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    animating.set(true);
                    // Stays VISIBLE while sliding out and becomes GONE only at the end, so a show
                    // call during the slide meets the visible check and returns.
                    oneKeyDoneButton.setVisibility(View.VISIBLE);
                    oneKeyDoneButton.setEnabled(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating.set(false);
                    oneKeyDoneButton.setVisibility(View.GONE);
                    oneKeyDoneButton.setEnabled(true);
                }
            });

            hideAnimation.setDuration(150);
        }

        oneKeyDoneButton.startAnimation(hideAnimation);
    }

    /**
     * updateEmptyView needs emptyView and emptyTipsView, so this must run before the first cursor
     * arrives.
     */
    private void bindViews(View v) {
        emptyView = v.findViewById(R.id.common_nodata_view);
        todoTipsView = v.findViewById(R.id.todoTips);
        emptyTipsView = (TextView) v.findViewById(R.id.common_nodata_view_tips);
    }

    /**
     * Trim without a reload, used by onDetach.
     */
    private void cleanLocalCache() {
        cleanLocalCache(false);
    }

    /** thenLoad: the first load starts once the trim is done, so the trim cannot erase its rows. */
    private void cleanLocalCache(final boolean thenLoad) {
        // run does the delete; success reloads only when thenLoad is set, and fail is empty, so
        // with thenLoad set a failed trim starts no load.
        MessageLoader.execute(null,
                new MessageLoader.TaskCallback<String>() {
                    @Override
                    public void run(String s) throws AbsException {
                        // With no category deleteMore(10) is called; with a category deleteAll is
                        // called instead.
                        if (TextUtils.isEmpty(category)) {
                            todoDao.deleteMore(10);
                        } else {
                            todoDao.deleteAll();
                        }
                    }

                    @Override
                    public void success(String s) {
                        if (thenLoad) {
                            loadTodos(true);
                        }
                    }

                    @Override
                    public void fail(String s, AbsException e) {

                    }
                });
    }

    private void clearPendingItem() {
        pendingItem = null;
    }

    /**
     * 同步较新的待办事项
     */
    private void syncNewerTodos() {
        if (pendingItem != null && showType == 0) {
            MessageLoader.execute(pendingItem,
                    new MessageLoader.TaskCallback<TodoNoticeSummary>() {
                        @Override
                        public void run(final TodoNoticeSummary pendingItem) throws AbsException {
                            TodoListRequest request = new TodoListRequest();
                            request.appid = category;
                            request.deal = showType;
                            request.todosourceid = pendingItem.todosourceid;
                            request.direction = 2;
                            TodoListResponse response = new TodoListResponse();
                            NetClient.send(request, response);
                            if (response.isOk() && response.todos != null
                                    && !response.todos.isEmpty()) {
                                todoDao.bulkInsert(response.todos);
                            }
                        }

                        @Override
                        public void success(TodoNoticeSummary pendingItem) {
                        }

                        @Override
                        public void fail(TodoNoticeSummary item, AbsException e) {
                        }
                    });

            // Cleared right after queuing; the task already got the item as its argument, so a
            // second resume sends nothing.
            clearPendingItem();
        }
    }

    /**
     * 边界情况下显示空白布局
     *
     * @param isShow 是否显示空白布局
     */
    private void updateEmptyView(boolean isShow) {
        emptyView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            // showType 0 gets the pending-list text, any other value the done-list text.
            int resid = showType == 0 ? R.string.todo_notice_nodata_undo
                    : R.string.todo_notice_nodata_done;
            emptyTipsView.setText(resid);
        }
    }

    private void loadTodos(final boolean refresh) {
        // These views only exist after onCreateView. Calls made earlier, from setCategory via
        // newInstance or from onTabShown, return here without loading.
        if (refreshLayout == null || footerLoader == null) {
            return;
        }

        TodoNoticeSummary lastNotice = null;
        if (!refresh) {
            // Set before the task starts, which makes onScroll skip further page requests until
            // success or fail resets it.
            footerLoader.setState(LoadState.Loading);
            final int count = adapter.getCount();
            // The anchor is the last adapter row: with 20 rows and no headers, lastPosition is 19.
            final int lastPosition = count - 1
                    - mListView.getHeaderViewsCount();
            lastNotice = (TodoNoticeSummary) adapter
                    .getItem(lastPosition);
        }
        // Copied into a final local so the anonymous task can read it.
        final TodoNoticeSummary anchorNotice = lastNotice;

        // The task's response and hasMore fields, declared at the end of the anonymous class,
        // carry run's results into success.
        MessageLoader.execute(null,
                new MessageLoader.TaskCallback<String>() {

                    @Override
                    public void success(String result) {
                        // A reply marked not OK is shown as a toast; the rows already in the table
                        // stay, because deleteAll runs only on an OK reply.
                        if (null != response && !response.isOk()) {
                            ToastUtils.show(
                                    MelvenixApplication.getContext(),
                                    response.getExceptionMsg());
                        }

                        if (refresh) {
                            // A refresh scrolls to the top and ends the pull animation; when the
                            // reply was not OK, hasMore is still false and the footer shows
                            // TheEnd.
                            mListView.setSelection(0);
                            refreshLayout.refreshComplete();
                            footerLoader.setState(hasMore ? LoadState.Idle
                                    : LoadState.TheEnd);
                            // 只刷新待办事项
                            if (null != response && response.isOk()) {
                                if (null != mActivity
                                        && showType == 0) {
                                    if (mActivity instanceof TodoNoticeActivity) {
                                        ((TodoNoticeActivity) mActivity)
                                                .onTagTitleUpdated(category);
                                    }
                                }
                            }
                        } else {
                            footerLoader.setState(
                                    hasMore ? LoadState.Idle : LoadState.TheEnd,
                                    3000);
                        }

                        // Details are fetched for this reply's rows only, on both refresh and
                        // paging.
                        if (null != response && null != response.todos) {
                            fetchDetails(response.todos);
                        }
                    }

                    @Override
                    public void run(String s) throws AbsException {
                        final TodoListRequest request = new TodoListRequest();
                        request.appid = category;
                        request.deal = showType;
                        // A page request carries the anchor's id when there is one, plus direction
                        // 1; without an anchor only the direction is sent.
                        if (!refresh) {
                            if (anchorNotice != null) {
                                request.todosourceid = anchorNotice.todosourceid;
                            }
                            request.direction = 1;
                        }

                        NetClient.send(request, response);
                        if (response.isOk()) {
                            hasMore = response.hasMore;
                            // The table is emptied only on an OK refresh reply, just before the
                            // new first page is inserted, so an empty OK reply leaves the list
                            // empty.
                            if (refresh) {
                                todoDao.deleteAll();
                            }

                            if (response.todos != null
                                    && !response.todos.isEmpty()) {
                                todoDao.bulkInsert(response.todos);
                            }
                        }
                    }

                    @Override
                    public void fail(String s, AbsException e) {
                        // Ends the pull animation or the footer's Loading state so the user can
                        // try again; no toast is shown on this path.
                        if (refresh) {
                            refreshLayout.refreshComplete();
                        } else {
                            footerLoader.setState(LoadState.Idle, 3000);
                        }
                    }

                    // Shared by run and success; hasMore starts false, so any reply that is not OK
                    // ends paging.
                    TodoListResponse response = new TodoListResponse();
                    private boolean hasMore = false;
                });
    }

    private void fetchDetails(List<TodoNoticeSummary> todos) {
        if (todos == null) {
            return;
        }
        final List<String> ids = new ArrayList<String>();
        for (TodoNoticeSummary t : todos) {
            ids.add(t.todosourceid);
        }

        MessageLoader.execute(null,
                new MessageLoader.TaskCallback<String>() {

                    private TodoDetailResponse detailResponse = new TodoDetailResponse();

                    @Override
                    public void run(String s) throws AbsException {
                        final TodoDetailRequest detailRequest = new TodoDetailRequest();
                        detailRequest.todosourceIds.addAll(ids);
                        NetClient.send(detailRequest, detailResponse);
                    }

                    @Override
                    public void success(String s) {
                        if (detailResponse.details != null) {
                            TodoNoticeStore.storeDetails(detailResponse.details);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void fail(String s, AbsException e) {

                    }
                });
    }

    /**
     * 待办事项被点击后加入到管理队列，当从后台回到前台时，需要再次拉取(从其他应用跳转回来)
     *
     * @param item 已打开的待办项
     */
    private void setPendingItem(TodoNoticeSummary item) {
        // Only the pending list records the opened item; for other show types the field keeps its
        // value.
        if (showType == 0) {
            pendingItem = item;
        }
    }

    /**
     * 标记待办事项为已读
     */
    private void markRead(final TodoNoticeSummary item) {
        if (item == null) {
            return;
        }

        // An item with read == 1 causes no local write and no request.
        if (item.read != 1) {
            MessageLoader.execute(null,
                    new MessageLoader.TaskCallback<String>() {
                        @Override
                        public void run(String s) throws AbsException {
                            // The item itself is changed before the DAO update, so the stored row
                            // carries read = 1; the server's reply is discarded.
                            item.read = 1;
                            todoDao.updateTodo(item);
                            TodoReadRequest readRequest = new TodoReadRequest();
                            readRequest.todosourceid = item.todosourceid;
                            readRequest.read = 1;
                            NetClient
                                    .send(readRequest, new BaseResponse());
                        }

                        @Override
                        public void success(String s) {

                        }

                        @Override
                        public void fail(String s, AbsException e) {

                        }
                    });
        }
    }

    public TodoNoticeFragment() {
    }

    /**
     * 删除待办
     *
     * @param todosourcesId 待办的来源 id
     */
    private void deleteTodo(final String todosourcesId) {
        // A null or empty id sends nothing.
        if (TextUtils.isEmpty(todosourcesId)) {
            return;
        }

        final List<String> lists = new ArrayList<String>();
        lists.add(todosourcesId);
        MessageLoader.execute(null, new MessageLoader.TaskCallback<String>() {

            private TodoDeleteResponse deleteResponse = new TodoDeleteResponse();

            @Override
            public void success(String s) {
            }

            @Override
            public void run(String s) throws AbsException {
                TodoDeleteRequest deleteRequest = new TodoDeleteRequest();
                deleteRequest.todosourceIds.addAll(lists);
                NetClient.send(deleteRequest, deleteResponse);
            }

            @Override
            public void fail(String s, AbsException e) {
            }
        });
    }

    /**
     * setCategory also calls loadTodos(true), which returns at once here because no views exist
     * yet; the first real load comes from onActivityCreated.
     */
    public static TodoNoticeFragment newInstance(int showType, String category) {
        TodoNoticeFragment fragment = new TodoNoticeFragment();
        fragment.setShowType(showType);
        fragment.setCategory(category);
        return fragment;
    }

    /**
     * A null cursor or one with no rows shows the empty view.
     */
    public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
        adapter.changeCursor(data);
        adapter.notifyDataSetChanged();
        updateEmptyView(data == null || data.getCount() <= 0);
    }

    /**
     * 添加标签改变监听
     *
     * @param callback 回调对象
     */
    public void setCategoryListener(TagCallback callback) {
        this.categoryListener = callback;
    }

    @Override
    public boolean onTodoMenu(int position) {
        TodoNoticeSummary item = (TodoNoticeSummary) adapter.getItem(position
                - mListView.getHeaderViewsCount());

        if (actionDialog == null) {
            actionDialog = new ActionDialog(mActivity);
        }
        actionDialog.setItem(item);

        if (categoryListener != null) {
            categoryListener.onTagsChanged();
        }
        TodoNoticeStore.hideItem(item.todosourceid);
        return true;
    }

    @Override
    public boolean onTodoDelete(int position) {
        TodoNoticeSummary item = (TodoNoticeSummary) adapter.getItem(position
                - mListView.getHeaderViewsCount());
        deleteTodo(item.todosourceid);
        TodoNoticeStore.deleteItem(item.todosourceid);
        return true;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    @Override
    public void onTabHidden(Activity activity) {
        super.onTabHidden(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(0, null, this);
        // first loading, once the trim is done (run side by side, the trim erased rows just loaded)
        cleanLocalCache(true);
    }

    /**
     * The cursor's rows are those the DAO selects for the category and showType it holds.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return todoDao.createLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fag_todo_notice, container,
                false);

        bindViews(view);
        oneKeyDoneButton = (TextView) view.findViewById(
                R.id.todonotice_onekeydone);
        // Starts hidden; only the swipe listener below, installed for showType 0 with an empty
        // category, shows it.
        oneKeyDoneButton.setVisibility(View.GONE);

        if (TextUtils.equals(category, "-1")) {
            oneKeyDoneButton.setText(R.string.todo_notice_done_all);
        }
        oneKeyDoneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (oneKeyRunning.get()) {
                    return;
                }
                // Set before the task is queued and reset only in its success or fail callback.
                oneKeyRunning.set(true);
                AnalyticsHelper
                        .trackEvent("event_oneKeyUnDealToDo_click");
                ProgressDialogHelper.getInstance().show(mActivity,
                        MelvenixApplication
                                .getContext()
                                .getString(
                                        R.string.todonotice_track_solving));
                // Id kept so onDetach can cancel the request.
                oneKeyRequestId = MessageLoader.execute(null,
                        new MessageLoader.TaskCallback<String>() {

                            @Override
                            public void success(String s) {
                                oneKeyRunning.set(false);
                                ProgressDialogHelper.getInstance().dismiss();
                                if (succeeded && mActivity != null) {
                                    if (mActivity instanceof TodoNoticeActivity) {
                                        ((TodoNoticeActivity) mActivity)
                                                .notifyPagerChanged();
                                    }
                                }
                            }

                            @Override
                            public void run(String s) throws AbsException {
                                final TodoOneKeyRequest oneKeyRequest = new TodoOneKeyRequest();
                                final BaseResponse response = new BaseResponse();
                                NetClient.send(oneKeyRequest, response);
                                if (response.isOk()) {
                                    succeeded = true;
                                    // 清空本地代办
                                    todoDao.deleteAll();
                                }
                            }

                            @Override
                            public void fail(String s, AbsException e) {
                                oneKeyRunning.set(false);
                                ProgressDialogHelper.getInstance().dismiss();
                            }

                            boolean succeeded = false;
                        });
            }
        });

        mListView = (ListView) view.findViewById(R.id.listView);

        // The DAO and adapter take the category and showType current at view creation.
        todoDao = new TodoDao(MelvenixApplication.getContext(),
                category, showType);
        footerLoader = new LoadMoreFooter(getActivity());
        adapter = new TodoNoticeAdapter(getActivity(), todoDao, category);
        adapter.setActionListener(this);

        // Added before setAdapter, so ListView counts it in getFooterViewsCount, which onScroll
        // uses.
        mListView.addFooterView(footerLoader.getView());
        mListView.setAdapter(adapter);

        refreshLayout = (PtrV9TopLoadingFrameLayout) view
                .findViewById(R.id.ptr_layout);
        // A pull reloads the first page; pulling is allowed only when PtrDefaultHandler finds the
        // content can be pulled down.
        refreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadTodos(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Paging is off unless AppConfig2 enables it, and also paused while the footer is
                // busy or at its end, or a pull refresh is running.
                if (!AppConfig2.isPagingEnabled()) {
                    return;
                }

                if (footerLoader.getState() == LoadState.Loading
                        || footerLoader.getState() == LoadState.TheEnd) {
                    return;
                }
                if (refreshLayout.isRefreshing()) {
                    return;
                }
                // The bottom is reached when the last visible index reaches the total; the total
                // must exceed headers plus footers, so a list holding only the footer (total 1, 0
                // headers, 1 footer) does not page.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    if (totalItemCount != 0
                            && totalItemCount != mListView
                            .getHeaderViewsCount()
                            + mListView.getFooterViewsCount()) {
                        // 超出那个HeaderView就开始查询
                        if (adapter.getCount() > 0) {
                            loadTodos(false);
                        }
                    }
                }
            }
        });
        // Empty category with showType 0 is the case that gets the swipe button.
        boolean isAll = category != null
                && TextUtils.equals(category, "");
        if (showType == 0 && isAll) {
            mListView.setOnTouchListener(new View.OnTouchListener() {
                // Negative so upward motion compares against it: if 15 dp converts to 45 px,
                // moving from y 800 to 740 gives -60, below -45, and the button shows; any move
                // downward past startY hides it.
                private final int touchSlop = -DensityUtils.dip2px(
                        MelvenixApplication.getContext(), 15);
                float startY;
                // True until the first MOVE of a gesture, which resets startY, so distance is
                // measured from where movement began rather than from the DOWN point.
                boolean moved = true;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    final float y = event.getY();
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        startY = y;
                        moved = true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        startY = 0;
                        moved = true;
                        // A lift gives a visible button a fresh 4000 ms auto-hide timer.
                        if (oneKeyDoneButton.getVisibility() == View.VISIBLE) {
                            mListView.removeCallbacks(hideTipsRunnable);
                            mListView.postDelayed(hideTipsRunnable, 4000);
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (moved) {
                            startY = y;
                        }
                        moved = false;
                        if (y - startY < touchSlop) {
                            showOneKeyButton();
                        } else if (y - startY > 0) {
                            hideOneKeyButton();
                        }
                    }
                    // Returns false so the ListView still scrolls and handles clicks.
                    return false;
                }
            });
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A null item at this index does nothing.
                TodoNoticeSummary item = (TodoNoticeSummary) adapter
                        .getItem(position - mListView.getHeaderViewsCount());
                if (item != null) {
                    markRead(item);
                    // 设置待办项，跳转之后，如果从后台恢复，那再去拉一次
                    if (item.url != null) {
                        Uri uri = Uri.parse(item.url);
                        String sendTime2 = "";
                        //根据链接是否已带参数选择连接符
                        if (item.url.contains("?")) {
                            // For example x?a=1 becomes x?a=1&scheme_todomsg_sendtime= followed by
                            // createdate.
                            sendTime2 = "&scheme_todomsg_sendtime=" + item.createdate;
                        } else {
                            sendTime2 = "?scheme_todomsg_sendtime=" + item.createdate;
                        }
                        String url2 = item.url + sendTime2
                        ;
                        // The link opens first, then the item is recorded as pending so onResume
                        // can sync rows newer than it.
                        ForwardWarningHelper.openLink(mActivity, url2, item.appid, item.content, item.title, null);
                        setPendingItem(item);
                    }
                    //事件统计
                    AnalyticsHelper
                            .trackEvent(
                                    "todo_item_open",
                                    showType == 1 ? MelvenixApplication
                                            .getContext().getString(
                                                    R.string.todonotice_track_have_been_solve)
                                            : MelvenixApplication
                                            .getContext().getString(
                                                    R.string.todonotice_track_wait_to_solve));
                }
            }
        });
        // Shows the shared ActionDialog anchored on the list; returning true keeps a click from
        // following the long press.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                TodoNoticeSummary item = (TodoNoticeSummary) adapter
                        .getItem(position - mListView.getHeaderViewsCount());

                if (actionDialog == null) {
                    actionDialog = new ActionDialog(mActivity);
                }
                actionDialog.show(mListView, item);
                return true;
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels the one-key task by its id, still -1 if the button was never tapped, then trims
        // the table without a reload.
        MessageLoader.getInstance().getTaskManager()
                .cancelTask(oneKeyRequestId, true);
        cleanLocalCache();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Becoming visible reloads the first page.
            loadTodos(true);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // The loader is resetting, so the adapter drops its cursor.
        adapter.changeCursor(null);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Counts the refresh for analytics, then reloads the first page.
        AnalyticsHelper.trackRefresh();
        loadTodos(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches items newer than one opened before the app went to the background.
        syncNewerTodos();
    }

    @Override
    public void onTabShown(Activity activity) {
        super.onTabShown(activity);
        // Each time the tab is shown the first page is reloaded.
        loadTodos(true);
    }

    public void setCategory(String category) {
        this.category = category;
        // The DAO and adapter exist only after onCreateView; before then they pick up this
        // category when they are built.
        if (null != todoDao && adapter != null) {
            todoDao.setCategory(category);
            adapter.setCategory(category);
        }

        // Has no effect before the view exists; afterwards it reloads the first page for the new
        // category.
        loadTodos(true);
    }
}
