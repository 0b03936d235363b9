/*
 * Shows one page of to-do notices, either pending (showType 0) or done (1), for one category, by
 * listing rows from a local store that network loads keep filled. Each network call runs as a
 * MessageLoader task: run() sends the request and writes into dataHelper, and success() or fail()
 * then updates the pull layout, footer or dialog. The loader built by dataHelper supplies cursors
 * to bindCursor, which swaps the adapter cursor and shows the empty view. Pull-down, resume, page
 * show and unhiding start a full refresh, and scrolling to the end fetches the next page. In the
 * pending list of the "" category, swiping up slides in a button that deals all items in one
 * request.
 */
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
import com.melvenix.android.network.MessageLoader;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.utils.AnalyticsHelper;
import com.melvenix.android.utils.ForwardWarningHelper;
import com.melvenix.android.utils.ProgressDialogHelper;
import com.melvenix.client.R;
import com.dornemex.common.net.api.request.DealAllTodoRequest;
import com.dornemex.common.net.api.request.SimpleResponse;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.utils.DisplayUtils;
import com.galvonex.ui.todonoticenew.action.TodoNoticeActions;
import com.galvonex.ui.todonoticenew.data.TodoNoticeItem;
import com.galvonex.ui.todonoticenew.data.TodoNoticeNewDataHelper;
import com.galvonex.ui.todonoticenew.item.ItemDragListener;
import com.galvonex.ui.todonoticenew.item.TodoFooterView;
import com.galvonex.ui.todonoticenew.item.TodoNoticeAdapter;
import com.galvonex.ui.todonoticenew.item.TodoNoticeButtonListener;
import com.galvonex.ui.todonoticenew.item.TodoNoticeHeader;
import com.galvonex.ui.todonoticenew.request.TodoNoticeListRequest;
import com.galvonex.ui.todonoticenew.request.TodoNoticeListResponse;
import com.galvonex.utils.pullfresh.PtrV9TopLoadingFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.concurrent.atomic.AtomicBoolean;

public class TodoNoticeFragment extends KDBaseFragment implements LoaderManager.LoaderCallbacks, SwipeRefreshLayout.OnRefreshListener, TodoNoticeButtonListener
{
    /**
     * Passed to the data helper, header and adapter in onCreateView, so a later change does not
     * reach those objects.
     */
    private int showType = 0; // 0: 待办中 1: 已完成
    /**
     * Sent as the appid of list requests; "" enables the swipe-driven one-key button, "-1"
     * relabels that button, and an empty value makes clearLocalData trim instead of clear.
     */
    private String category = "";

    /**
     * Null until onCreateView, which is why updateCategory checks it before use.
     */
    private TodoNoticeNewDataHelper dataHelper = null;

    private PtrV9TopLoadingFrameLayout pullRefreshLayout;
    private ListView mListView;
    private TodoNoticeAdapter adapter;
    private TodoNoticeHeader headerView;
    private TodoFooterView footerView;
    private TextView oneKeyDoneButton;
    /**
     * True while either slide animation runs; showOneKeyButton and hideOneKeyButton refuse to
     * start while it is set.
     */
    private AtomicBoolean animating = new AtomicBoolean(false);
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * Blocks a second one-key request until the running task's success or fail clears it.
     */
    private AtomicBoolean solvingAll = new AtomicBoolean(false);
    /**
     * Task id of the last one-key request, or -1 if none was started; onDetach cancels it by this
     * id.
     */
    private int solveRequestId = -1;
    /**
     * Only written for the pending list; see setPendingItem.
     */
    private TodoNoticeItem pendingItem = null; // 最近打开的待办项

    /**
     * Handed to the header in onCreateView, so setCallback must be called before the view is
     * created to take effect.
     */
    private ItemDragListener callback = null;


    private View emptyView;
    private TextView tipsView;
    private View todoTipsView;
    /**
     * Read only when the adapter is built; updateCategory can turn it off but nothing turns it
     * back on.
     */
    private boolean filterEnabled = true;

    @Override
    public void onDetach()
    {
        super.onDetach();
        // The one-key task is cancelled before the local rows are trimmed or cleared in the
        // background.
        MessageLoader.getInstance().getTaskManager().cancel(solveRequestId, true);
        clearLocalData();
    }

    private void bindViews(View root)
    {
        emptyView = root.findViewById(R.id.common_nodata_view);
        todoTipsView = root.findViewById(R.id.todoTips);
        tipsView = (TextView) root.findViewById(R.id.common_nodata_view_tips);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fag_todo_notice
                , container
                , false);
        bindViews(root);
        oneKeyDoneButton = (TextView) root.findViewById(R.id.todonotice_onekeydone);
        // Starts hidden; only showOneKeyButton makes it visible again.
        oneKeyDoneButton.setVisibility(View.GONE);
        // Only category "-1" gets the done-all label; every other category keeps the layout's
        // text.
        if (TextUtils.equals(category, "-1"))
        {
            oneKeyDoneButton.setText(R.string.todo_notice_done_all);
        }
        oneKeyDoneButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Clicks arrive on the main thread, so this check-then-set keeps one request in
                // flight per tap sequence.
                if (!solvingAll.get())
                {
                    solvingAll.set(true);
                    AnalyticsHelper.trackEvent("event_oneKeyUnDealToDo_click");
                    ProgressDialogHelper.getInstance().showDialog(mActivity, MelvenixApplication.getContext().getString(R.string.todonotice_track_solving));
                    // The returned id is kept so onDetach can cancel the task; both callbacks
                    // clear solvingAll and dismiss the progress dialog.
                    solveRequestId = MessageLoader.execute(null, new MessageLoader.TaskCallback<String>()
                    {
                        // run() returns normally on a non-ok response too, so success() checks
                        // this flag before asking the activity to rebuild its pages.
                        boolean succeeded = false;

                        @Override
                        public void run(String taskId) throws AbsException
                        {
                            DealAllTodoRequest request = new DealAllTodoRequest();
                            SimpleResponse response = new SimpleResponse();
                            NetClient.send(request, response);
                            if (response.isOk())
                            {
                                succeeded = true;
                                // Local rows are removed only after the server confirms that all
                                // items were dealt.
                                dataHelper.deleteAll();
                            }
                        }

                        @Override
                        public void success(String taskId)
                        {
                            solvingAll.set(false);
                            ProgressDialogHelper.getInstance().dismissDialog();
                            if (succeeded)
                            {
                                if (mActivity != null && mActivity instanceof TodoNoticeActivity)
                                {
                                    ((TodoNoticeActivity) mActivity).refreshPagerAdapter();
                                }
                            }
                        }

                        @Override
                        public void fail(String taskId, AbsException e)
                        {
                            solvingAll.set(false);
                            ProgressDialogHelper.getInstance().dismissDialog();
                        }
                    });
                }
            }
        });
        mListView = (ListView) root.findViewById(R.id.listView);
        // Built with the category and showType current at this moment; later category changes go
        // through setCategory.
        dataHelper = new TodoNoticeNewDataHelper(MelvenixApplication.getContext(), category, showType);
        footerView = new TodoFooterView(getActivity());
        headerView = new TodoNoticeHeader(getActivity(), callback, showType);
        adapter = new TodoNoticeAdapter(getActivity(), category, showType);
        adapter.setButtonListener(this);
        adapter.setFilterEnabled(filterEnabled);
        // The header exists only in the pending list, which is why the item click subtracts
        // getHeaderViewsCount.
        if (showType == 0)
            mListView.addHeaderView(headerView.getView());
        mListView.addFooterView(footerView.getView());
        mListView.setAdapter(adapter);

        pullRefreshLayout = (PtrV9TopLoadingFrameLayout) root.findViewById(R.id.ptr_layout);
        pullRefreshLayout.setPtrHandler(new PtrHandler()
        {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame)
            {
                loadData(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
            {
                // Pull-to-refresh is allowed only when the list content is already at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        setupScrollListener();
        setupTouchListener();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int postion, long id)
            {
                // List positions count header rows: with the pending header, tapping position 3
                // reads adapter index 2.
                TodoNoticeItem item = (TodoNoticeItem) adapter.getItem(postion - mListView.getHeaderViewsCount());
                if (item != null)
                {
                    item.read = 1;
                    dataHelper.updateItem(item);
                    TodoNoticeActions.markRead(item.todosourceid , item.flag);
                    if (item.url != null)
                    {
                        Uri.parse(item.url);
                        // The send time is appended as a query parameter: "a?x=1" with createdate
                        // 5 becomes "a?x=1&scheme_todomsg_sendtime=5", while "a" becomes
                        // "a?scheme_todomsg_sendtime=5".
                        String appender = item.url.contains("?") ? "&scheme_todomsg_sendtime=" + item.createdate :
                                "?scheme_todomsg_sendtime=" + item.createdate;
                        ForwardWarningHelper.open(mActivity, item.url + appender, item.appid, item.content, item.title, null);
                        setPendingItem(item);
                    }

                    // The event label depends on whether this is the done list or the pending
                    // list.
                    AnalyticsHelper.trackEventWithLabel("todo_item_open", showType == 1 ? MelvenixApplication.getContext().getString(R.string.todonotice_track_have_been_solve) : MelvenixApplication.getContext().getString(R.string.todonotice_track_wait_to_solve));
                }
            }
        });

        return root;
    }

    /**
     * Can run before onCreateView; the data helper is then created later with this category, and
     * filterEnabled reaches the adapter only when it is built.
     */
    public void updateCategory(String category)
    {
        this.category = category;
        if (dataHelper != null)
            dataHelper.setCategory(category);
        if (TextUtils.isEmpty(category))
        {
            filterEnabled = false;
        }
    }

    /**
     * position is an adapter index, tag indexes btnParamList, and r 0 selects the to-do fields
     * while any other value prefers the done fields; action "1" toggles the flag, "2" dismisses,
     * "3" submits with reason, then the row is saved.
     */
    @Override
    public void onButtonClick(int position, int tag, int r, String reason)
    {
        if (adapter != null)
        {
            TodoNoticeItem item = (TodoNoticeItem) adapter.getItem(position);

            // An item with no button data or a tag past the list size is ignored entirely.
            if (item.buttonInfo != null && item.buttonInfo.btnParamList != null && item.buttonInfo.btnParamList.size() > tag)
            {
                // 已办状态下优先使用已办按钮的动作，未配置时回退到待办按钮的动作
                String btnAction = r == 0 ? item.buttonInfo.btnParamList.get(tag).btnAction : item.buttonInfo.btnParamList.get(tag).btnDoneAction;
                if (TextUtils.isEmpty(btnAction))
                    btnAction = item.buttonInfo.btnParamList.get(tag).btnAction;
                // An action string other than "1", "2" or "3" does nothing here but still reaches
                // the local save below.
                switch (btnAction)
                {
                    case "1":
                    {
                        item.read = 1;
                        // Flips the flag: 1 becomes 0, and any other value becomes 1.
                        item.flag = item.flag == 1 ? 0 : 1;
                        TodoNoticeActions.toggleFlag(item.todosourceid, item.flag);
                    }
                    break;
                    case "2":
                    {
                        TodoNoticeActions.dismiss(item.todosourceid);
                    }
                    break;
                    case "3":
                    {
                        // Submission is skipped when the item has no sourceitem.
                        if (!TextUtils.isEmpty(item.sourceitem))
                        {
                            TodoNoticeActions.submitAction(item.buttonInfo.btnParamList.get(tag).btnUrl, item.sourceitem, reason);
                        }
                    }
                }

                // Uses the same fallback as the action: the done field when r is not 0, the to-do
                // field when that is empty.
                String btnIsDeal = r == 0 ? item.buttonInfo.btnParamList.get(tag).btnIsDeal : item.buttonInfo.btnParamList.get(tag).btnIsDoneDeal;
                if (TextUtils.isEmpty(btnIsDeal))
                    btnIsDeal = item.buttonInfo.btnParamList.get(tag).btnIsDeal;
                // "1", in any case, moves the item through dealItem; anything else just saves the
                // read and flag changes.
                if (btnIsDeal.equalsIgnoreCase("1"))
                {
                    dataHelper.dealItem(item);
                }
                else
                {
                    dataHelper.updateItem(item);
                }
            }
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Becoming visible always starts a full refresh.
        if (!hidden)
        {
            loadData(true);
        }
    }

    /**
     * The touch listener is installed only when category is exactly ""; it returns false so the
     * list still scrolls normally.
     */
    private void setupTouchListener()
    {
        boolean tmpB;
        if (category != null && TextUtils.equals(category, ""))
        {
            tmpB = true;
        }
        else
        {
            tmpB = false;
        }
        if (tmpB)
        {
            final boolean isAllCategory = tmpB;
            mListView.setOnTouchListener(new View.OnTouchListener()
            {
                float touchStartY = 0;
                // Negative pixel distance for 15dp upward; at density 2 it is -30, so moving the
                // finger more than 30px up from the baseline shows the button.
                private final int threshold = -DisplayUtils.dip2px(MelvenixApplication.getContext(), 15.0F);
                // The first MOVE after a DOWN, UP or CANCEL resets the baseline to that move's y,
                // so distance is measured from where the drag begins.
                boolean pendingStart = true; // 判断滑动方向辅助变量

                @Override
                public boolean onTouch(View view, MotionEvent ev)
                {
                    handleTouch(ev);
                    return false;
                }

                private void handleTouch(MotionEvent ev)
                {
                    // isAllCategory is always true here, since the listener exists only in that
                    // case; the showType test limits this to the pending list.
                    if (showType == 0 && isAllCategory)
                    {
                        float y = ev.getY();
                        if (ev.getAction() == MotionEvent.ACTION_DOWN)
                        {
                            touchStartY = y;
                            pendingStart = true;
                        }
                        else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
                        {
                            touchStartY = 0;
                            pendingStart = true;
                            // 抬手后延时自动隐藏一键处理按钮
                            if (oneKeyDoneButton.getVisibility() == View.VISIBLE)
                            {
                                // Any earlier scheduled hide is removed first, so the 4000ms delay
                                // counts from the last lift of the finger.
                                mListView.removeCallbacks(hideRunnable);
                                mListView.postDelayed(hideRunnable, 4000);
                            }
                        }
                        else if (ev.getAction() == MotionEvent.ACTION_MOVE)
                        {
                            if (pendingStart)
                            {
                                touchStartY = y;
                            }
                            pendingStart = false;

                            // 上滑超过阈值时显示，下滑时隐藏
                            if (y - touchStartY < threshold)
                            {
                                showOneKeyButton();
                            }
                            else if (y - touchStartY > 0)
                            {
                                hideOneKeyButton();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Posted by the touch listener; calling hideOneKeyButton does nothing when the button is
     * already hidden or still animating.
     */
    private Runnable hideRunnable = new Runnable()
    {

        @Override
        public void run()
        {
            hideOneKeyButton();
        }
    };

    /**
     * The slide-in animation is built once and reused: it moves the button up from one own height
     * below its place over 150ms and keeps it disabled until it ends.
     */
    private void showOneKeyButton()
    {
        if (oneKeyDoneButton.getVisibility() != View.VISIBLE && !animating.get())
        {
            // Made visible before the animation starts so the animation has a visible view to
            // draw.
            oneKeyDoneButton.setVisibility(View.VISIBLE);
            if (showAnimation == null)
            {
                showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);
                showAnimation.setAnimationListener(new Animation.AnimationListener()
                {

                    @Override
                    public void onAnimationStart(Animation arg0)
                    {
                        animating.set(true);
                        oneKeyDoneButton.setVisibility(View.VISIBLE);
                        oneKeyDoneButton.setEnabled(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0)
                    {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0)
                    {
                        animating.set(false);
                        oneKeyDoneButton.setEnabled(true);
                    }
                });
                showAnimation.setDuration(150);
            }
            oneKeyDoneButton.startAnimation(showAnimation);
        }
    }

    /**
     * Mirror of the slide-in: moves down by one own height over 150ms and sets GONE only at the
     * end, so the button stays VISIBLE while it slides.
     */
    private void hideOneKeyButton()
    {
        if (oneKeyDoneButton.getVisibility() == View.VISIBLE && !animating.get())
        {
            if (hideAnimation == null)
            {
                hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f);
                hideAnimation.setAnimationListener(new Animation.AnimationListener()
                {

                    @Override
                    public void onAnimationStart(Animation arg0)
                    {
                        animating.set(true);
                        oneKeyDoneButton.setVisibility(View.VISIBLE);
                        oneKeyDoneButton.setEnabled(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0)
                    {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0)
                    {
                        animating.set(false);
                        oneKeyDoneButton.setVisibility(View.GONE);
                        oneKeyDoneButton.setEnabled(true);
                    }
                });
                hideAnimation.setDuration(150);
            }
            oneKeyDoneButton.startAnimation(hideAnimation);
        }
    }

    /**
     * Runs in the background with its result ignored: an empty category only calls deleteMore(10),
     * any other clears all of this category's rows. Called after the loader starts and again on
     * detach.
     */
    private void clearLocalData()
    {
        MessageLoader.execute(null, new MessageLoader.TaskCallback<String>()
        {
            @Override
            public void run(String taskId) throws AbsException
            {
                // 没有分类时只清理多余的数据，否则清空本分类
                if (TextUtils.isEmpty(category))
                {
                    dataHelper.deleteMore(10);
                }
                else
                {

                    dataHelper.deleteAll();
                }
            }

            @Override
            public void success(String taskId)
            {
            }

            @Override
            public void fail(String taskId, AbsException e)
            {
            }
        });
    }

    /**
     * refresh true deletes the local rows and inserts the first page; false fetches the page after
     * the last shown item. It does nothing until the view exists.
     */
    private void loadData(final boolean refresh)
    {
        if (pullRefreshLayout == null || footerView == null)
            return;

        if (!refresh)
        {
            // Setting Loading also stops the scroll listener from starting a second load-more.
            footerView.setState(TodoFooterView.FooterState.Loading);
        }
        MessageLoader.execute(null, new MessageLoader.TaskCallback<String>()
        {
            TodoNoticeListResponse response = new TodoNoticeListResponse();
            private boolean hasMore = false;

            @Override
            public void run(String taskId) throws AbsException
            {
                TodoNoticeListRequest request = new TodoNoticeListRequest();
                request.appid = category;
                request.deal = showType;
                if (!refresh)
                {
                    // 加载更多时从列表最后一项往后取
                    TodoNoticeItem lastItem = (TodoNoticeItem) adapter.getItem(adapter.getCount() - 1);
                    if (lastItem != null)
                    {
                        request.todosourceid = lastItem.todosourceid;
                    }
                    request.direction = 1;
                }
                NetClient.send(request, response);
                // Local rows change only on an ok response, so a failed refresh leaves the old
                // rows in place.
                if (response.isOk())
                {
                    hasMore = response.hasMore;
                    if (refresh)
                    {
                        dataHelper.deleteAll();
                    }
                    if (response.todoList != null && !response.todoList.isEmpty())
                    {
                        dataHelper.bulkInsert(response.todoList);
                    }
                }
            }

            @Override
            public void success(String taskId)
            {
                if (response != null && !response.isSuccess())
                {
                }
                // After a refresh the footer changes at once; after a load-more it stays Loading
                // for 3000ms, which also blocks another load-more for that time.
                if (refresh)
                {
                    pullRefreshLayout.refreshComplete();
                    footerView.setState(hasMore ? TodoFooterView.FooterState.Idle : TodoFooterView.FooterState.TheEnd);
                    // The activity title is updated only for a successful refresh of the pending
                    // list.
                    if (response != null && response.isSuccess() && mActivity != null && showType == 0)
                    {
                        if (mActivity instanceof TodoNoticeActivity)
                            ((TodoNoticeActivity) mActivity).onTitleChanged(category);
                    }
                }
                else
                {
                    footerView.setStateDelayed(hasMore ? TodoFooterView.FooterState.Idle : TodoFooterView.FooterState.TheEnd, 3000);
                }
            }

            @Override
            public void fail(String taskId, AbsException e)
            {
                // A failed refresh only stops the spinner; a failed load-more returns the footer
                // to Idle after 3s so scrolling can retry.
                if (refresh)
                {
                    pullRefreshLayout.refreshComplete();
                }
                else
                {
                    footerView.setStateDelayed(TodoFooterView.FooterState.Idle, 3000);
                }
            }
        });
    }

    private void setupScrollListener()
    {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                boolean needLoading = false;
                if (AppConfig2.isLoadMoreEnabled())
                {
                    // A load-more needs all of these: the footer is neither Loading nor TheEnd,
                    // pulling is enabled, the last row is visible, and the list holds rows beyond
                    // header and footer. With one header and one footer, a total of 2 equals 1 +
                    // 1, so nothing loads.
                    needLoading = footerView.getState() != TodoFooterView.FooterState.Loading
                            && footerView.getState() != TodoFooterView.FooterState.TheEnd
                            && pullRefreshLayout.isEnabled();
                    needLoading = needLoading && (firstVisibleItem + visibleItemCount >= totalItemCount);
                    needLoading = needLoading && !(totalItemCount == 0);
                    needLoading = needLoading && !(totalItemCount == mListView.getHeaderViewsCount() + mListView.getFooterViewsCount());

                    needLoading = needLoading && (adapter.getCount() > 0);
                }
                if (needLoading)
                {
                    loadData(false);
                }
            }
        });
    }


    @Override
    public void onPageHide(Activity activity)
    {
        super.onPageHide(activity);
    }

    @Override
    public void onPageShow(Activity activity)
    {
        super.onPageShow(activity);
        // Each time the page is shown, a full refresh runs.
        loadData(true);

    }

    @Override
    public void onRefresh()
    {
        loadData(true);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (!TodoNoticeActions.shouldSkipRefresh())
        {
            loadData(true);
        }
    }

    /**
     * The tip text is set only when showing, and is picked by showType.
     */
    private void showEmptyView(final boolean isShow)
    {
        emptyView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow)
            tipsView.setText(showType == 0 ? R.string.todo_notice_nodata_undo : R.string.todo_notice_nodata_done);
    }

    /**
     * 只在待办列表中记录打开的待办项
     */
    private void setPendingItem(TodoNoticeItem data)
    {
        if (showType == 0)
        {
            pendingItem = data;
        }
    }

    /**
     * Called from onLoadFinished with each cursor the loader delivers.
     */
    public void bindCursor(Loader<Cursor> loader, Cursor arg1)
    {
        // Every cursor, even a null or empty one, is passed to the adapter; the empty view is
        // switched on when it has no rows.
        adapter.changeCursor(arg1);
        boolean isShow = arg1 == null || arg1.getCount() <= 0 ? true : false;
        showEmptyView(isShow);
    }

    public void setCallback(ItemDragListener callback)
    {
        this.callback = callback;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already run, so dataHelper exists when onCreateLoader is called; local
        // data is trimmed right after the loader starts.
        getLoaderManager().initLoader(0, null, this);
        clearLocalData();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1)
    {
        // Depends on dataHelper, which is set in onCreateView.
        return dataHelper.createLoader();
    }

    @Override
    public void onLoaderReset(Loader arg0)
    {
        // On reset the adapter drops its cursor so the old one is no longer read.
        adapter.changeCursor(null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        bindCursor(loader, (Cursor) data);
    }

}
