/*
 * Shows to-do notices in two tabs, pending and processed, and lets the user narrow them to one app
 * through a slide-down grid opened from the title bar. Each tab's content is a fragment registered
 * under a tag built from the selected app id and the tab index. Choosing an app or pressing back
 * updates the shared category, title and tabIndex fields, then calls switchTab so the shown
 * fragment matches them. The app list and the pending-count summary are fetched through
 * MessageLoader tasks whose callbacks write back into the adapter list and the tips view. Back
 * handling first closes the grid, then clears the app filter, and only then lets the screen
 * finish.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.j.b.h;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.AccountManager;
import com.melvenix.android.data.prefs.IntroState;
import com.melvenix.android.domain.AppInfo;
import com.melvenix.android.domain.TodoNoticeSummary;
import com.melvenix.android.event.NoticeEvent;
import com.melvenix.android.network.MessageLoader;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.AppFilterAdapter;
import com.melvenix.android.util.ActivityHelper;
import com.melvenix.android.util.ActivityNav;
import com.melvenix.android.util.AnalyticsHelper;
import com.melvenix.client.R;
import com.dornemex.client.protocol.request.todo.AppListRequest;
import com.dornemex.client.protocol.request.todo.AppListResponse;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.utils.ResourceHelper;
import com.galvonex.ui.todonotice.TodoNoticeFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TodoNoticeActivity extends SwipeBackActivity{
    /** 当前显示item对应的fragment的tag */
    private String currentFragmentTag = "";
    /** 当前分类appid，用于查询对应应用的待办内容 */
    private String category = "";
    /** 当前选中应用的显示名称 */
    private String appName = "";
    /** 当前选中Tab */
    private int tabIndex = 0;

    // =========================应用选择器=========================
    private View filterView;
    private View filterAnimationView;
    private AppFilterAdapter adapter;
    /**
     * Same list instance is handed to the adapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    private List<AppInfo> appList = null;
    /**
     * Id of the latest app-list task, kept so onDestroy can cancel it; stays -1 until the grid is
     * first opened.
     */
    private int requestId = -1;
    /**
     * Keeps loadAppList from starting a second request while one is running; set inside the task's
     * run and cleared in both the success and failure callbacks.
     */
    private AtomicBoolean isLoading = new AtomicBoolean(false);
    private GridView gridView;
    private Animation filterShowAnimation;
    private Animation filterHideAnimation;
    /**
     * Each animation is built lazily on first use, together with its listener, and reused
     * afterwards.
     */
    private Animation filterFadeAnimation;

    // =========================Tab=========================
    private View undoTabView;
    private View doneTabView;
    private View undoIndicatorView;
    private View doneIndicatorView;
    private TextView undoTabText;
    private TextView doneTabText;
    private TextView undoCountView;
    /** 未处理数大于0时的提示view */
    private TextView undoTipsView;
    private View placeholderView = null;

    /**
     * Binds the grid and its two overlay views; clicking the dimmed backdrop (filterView) closes
     * the grid.
     */
    private void initFilterGrid() {
        gridView = (GridView) findViewById(R.id.user_main_gridview);
        filterView = findViewById(R.id.ll_filter);
        filterAnimationView = findViewById(R.id.ll_filter_animation);

        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFilter();
            }
        });

        appList = new ArrayList<AppInfo>();
        adapter = new AppFilterAdapter(TodoNoticeActivity.this, appList);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selecting an app closes the grid, marks it in the adapter, stores its appid as
                // the category and re-runs switchTab with the current tab. For example, with tab 1
                // and appid A1 the content moves to the fragment tagged A1_1, and the tip is
                // hidden because a category is now set.
                AppInfo app = (AppInfo) adapter.getItem(position);
                if (app != null) {
                    hideFilter();
                    adapter.setSelectedAppId(app.appid);
                    category = app.appid;

                    appName = app.appname;
                    titleBar.setTopTitle(appName);
                    switchTab(tabIndex);
                    refreshTips(null);
                }
            }
        });
    }

    /**
     * 加载可选择的应用——过滤后的
     */
    private void loadAppList() {
        // 判断是否正在加载
        if (isLoading.get()) {
            return;
        }
        // run sends AppListRequest and fills response, and success then reads that same field; the
        // task id is stored so it can be cancelled when the screen is destroyed.
        requestId = MessageLoader.executeTask(null, new MessageLoader.TaskCallback<String>() {

            // 接口加载结果
            AppListResponse response = null;
            // 待显示的数据
            private List<AppInfo> pendingItems = null;

            @Override
            public void run(String obj) throws AbsException {
                // 设置正在加载标识
                isLoading.set(true);
                AppListRequest request = new AppListRequest();
                response = new AppListResponse();

                NetClient.sendRequest(request, response);
            }

            @Override
            public void success(String obj) {
                handleSuccess(obj);
            }

            @Override
            public void fail(String obj, AbsException e) {
                handleFailure(obj, e);
            }

            private void handleSuccess(String obj) {
                // 清除正在加载标识
                isLoading.set(false);
                // The list is replaced only for an ok reply with at least one app, so an empty or
                // failed reply leaves the previous grid contents shown.
                if (response != null && response.isOk() && response.apps != null && !response.apps.isEmpty()) {
                    appList.clear();
                    appList.addAll(response.apps);
                    adapter.notifyDataSetChanged();
                }
            }

            private void handleFailure(String obj, AbsException e) {
                // 清除正在加载标识
                isLoading.set(false);
            }
        });
    }

    /**
     * 显示或隐藏过滤器
     */
    private void toggleFilter() {
        // The backdrop's visibility decides the direction: GONE means closed, so the list is
        // reloaded and both views are made visible before the slide starts; any other state closes
        // the grid.
        if (filterView.getVisibility() == View.GONE) {
            loadAppList();
            filterView.setVisibility(View.VISIBLE);
            filterAnimationView.setVisibility(View.VISIBLE);
            if (filterShowAnimation == null) {
                // Slides the grid from one full own height above its place (-1) down to its rest
                // position (0) over 200 ms. When the slide ends, the pop-up button shows the
                // cancel text and the left button is hidden while the filter is open.
                filterShowAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
                filterShowAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        filterView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        titleBar.setPopUpBtnStatus(View.VISIBLE);
                        titleBar.setPopUpBtnText(ResourceHelper.getString(
                                R.string.act_freecall_failed_tv_cancel_text));
                        titleBar.setLeftBtnStatus(View.INVISIBLE);
                    }
                });
                filterShowAnimation.setDuration(200);
            }

            filterAnimationView.startAnimation(filterShowAnimation);
        } else {
            hideFilter();
        }
    }

    /**
     * 隐藏过滤器
     */
    private void hideFilter() {
        if (filterHideAnimation == null) {
            // Reverse slide, 0 to -1 of its own height over 200 ms. Only after it ends are the
            // grid view hidden, the title bar's back and filter buttons restored and the backdrop
            // fade started, so filterView stays VISIBLE until that fade finishes.
            filterHideAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
            filterHideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    filterAnimationView.setVisibility(View.GONE);
                    titleBar.setLeftBtnStatus(View.VISIBLE);
                    titleBar.setPopUpBtnText(ResourceHelper.getString(R.string.search_file_filter));
                    titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
                    fadeOutFilter();
                }
            });
            filterHideAnimation.setDuration(200);
        }

        filterAnimationView.startAnimation(filterHideAnimation);
    }

    /**
     * 隐藏过滤器背景（执行淡出过程，伴随过滤器隐藏一起进行）
     */
    private void fadeOutFilter() {
        if (filterFadeAnimation == null) {
            // Fades the backdrop from opaque to transparent in 100 ms; onAnimationEnd sets it
            // GONE, which is the state toggleFilter and handleBackPressed read as closed.
            filterFadeAnimation = new AlphaAnimation(1f, 0f);
            filterFadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    filterView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    filterView.setVisibility(View.GONE);
                }
            });
            filterFadeAnimation.setDuration(100);
        }

        filterView.startAnimation(filterFadeAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initTitleBar and initViews because both look up views in
        // this layout; initViews also shows tab 0 before the listeners are bound.
        setContentView(R.layout.act_todo_notice);
        initTitleBar(this);

        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the app-list task by its stored id and removes the indicator from the right
        // title button.
        MessageLoader.getInstance().getTaskManager().cancelTask(requestId, true);
        ActivityHelper.hideIndicator(titleBar.getTopRightBtn());
    }

    /**
     * 点击返回键时，判断是否要直接退出
     * <p/>
     * 如果应用列表显示中，点击返回键，会收起应用列表
     * <p/>
     * 如果选中了某一应用，点击返回键，会退回到显示全部的状态
     *
     * @return true如果返回键时关闭页面；false否则
     */
    private boolean handleBackPressed() {
        // 如果筛选的view是显示的状态，点击返回按钮，隐藏view
        if (filterView.getVisibility() == View.VISIBLE) {
            hideFilter();
            // 不关闭页面
            return false;
        }

        // 如果选择的category非空，表示选中了某一应用
        if (!TextUtils.isEmpty(category)) {
            // Clearing the category makes the next switchTab build the tag for the unfiltered
            // fragment of the same tab, and lets refreshTips show the pending tip again.
            category = "";

            if (adapter != null)
                adapter.setSelectedAppId(null);

            titleBar.setTopTitle(R.string.title_todo_notice);
            titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
            switchTab(tabIndex);
            refreshTips(null);
            // 不关闭页面
            return false;
        }

        // Nothing was left to undo, so the caller may close the screen.
        return true;
    }

    /**
     * Key for both fragment lookup and switchFragment; for example, appid A1 on tab 1 gives A1_1,
     * so each app and tab pair maps to its own tag.
     */
    private String buildFragmentTag(String category, int tabIndex) {
        return category + "_" + tabIndex;
    }

    /**
     * 根据指定的tab id切换显示的待办内容
     *
     * @param whichtab tab id
     */
    private void switchTab(int whichtab) {
        this.tabIndex = whichtab;

        // 当前显示的Fragment，可能为空
        KDBaseFragment oldFragment = (KDBaseFragment) findFragment(currentFragmentTag);

        // 需要切换到的Fragment的tag
        currentFragmentTag = buildFragmentTag(category, whichtab);
        // The old fragment must be looked up before currentFragmentTag is overwritten. With
        // unchanged category and tab, both lookups return the same instance, and it only receives
        // onReselected.
        KDBaseFragment newFragment = (KDBaseFragment) findFragment(currentFragmentTag);

        if (oldFragment != null && oldFragment == newFragment) {
            oldFragment.onReselected(this);
        } else {
            // A fragment not yet found under the tag is created: tab 0 asks for pending items, and
            // any other value asks for processed ones.
            if (newFragment == null) {
                if (0 == whichtab)
                    newFragment = TodoNoticeFragment.newInstance(0, category); // 待处理
                else
                    newFragment = TodoNoticeFragment.newInstance(1, category); // 已处理
            }

            // The tag is passed along so a later findFragment with the same category and tab can
            // return this instance.
            switchFragment(R.id.todo_notice_ll_content, oldFragment, newFragment, currentFragmentTag);

            newFragment.onSelected(this);
        }

        // Text colour and underline follow the chosen tab: fc5 for the active tab and fc2 for the
        // other.
        undoTabText.setTextColor(0 == whichtab ? getResources().getColor(R.color.fc5) : getResources().getColor(R.color.fc2));
        doneTabText.setTextColor(1 == whichtab ? getResources().getColor(R.color.fc5) : getResources().getColor(R.color.fc2));
        undoIndicatorView.setVisibility(0 == whichtab ? View.VISIBLE : View.INVISIBLE);
        doneIndicatorView.setVisibility(1 == whichtab ? View.VISIBLE : View.INVISIBLE);

        // Every call, reselects included, sends one event; its value names the processed tab only
        // when whichtab is 1.
        AnalyticsHelper.trackEventWithValue("todo_tab_open", 1 == whichtab ? "已处理" : "待处理");
    }

    private void initViews() {
        initFilterGrid();

        undoTabView = findViewById(R.id.todo_notice_tab_undo);
        doneTabView = findViewById(R.id.todo_notice_tab_done);

        undoIndicatorView = findViewById(R.id.todo_notice_tab_down_undo);
        doneIndicatorView = findViewById(R.id.todo_notice_tab_down_done);

        undoTabText = (TextView) findViewById(R.id.todo_notice_tab_tv_undo);
        doneTabText = (TextView) findViewById(R.id.todo_notice_tab_tv_done);
        undoCountView = (TextView) findViewById(R.id.todo_notice_undealcount);
        undoTipsView = (TextView) findViewById(R.id.todo_notice_tips_undo);

        // Starts on the pending tab with no category set, so the first fragment is unfiltered.
        switchTab(0);
    }

    /**
     * 更新待处理提示的显示状态
     */
    private void refreshTips(TodoNoticeSummary result) {

        // Checked first on every call, including the repeat call from the async load, so a result
        // arriving after the screen has finished touches no views.
        if (ActivityHelper.isActivityFinished(this))
            return;

        // 如果选中了一个category
        if (!TextUtils.isEmpty(category)) {
            // The tip reports pending items for the unfiltered view, so it is hidden while one app
            // is selected.
            undoTipsView.setVisibility(View.GONE);
        } else if (result == null) { // 如果还没有数据，先加载
            // With no summary yet, the task loads one and calls refreshTips again with it. That
            // second call has a non-null result, so it ends in the last branch instead of starting
            // another load. A null load or a failure leaves the tip as it is.
            MessageLoader.executeTask(null, new MessageLoader.TaskCallback<String>() {
                TodoNoticeSummary pendingSummary = null;

                @Override
                public void run(String obj) throws AbsException {
                    pendingSummary = AccountManager.loadTodoNoticeSummary();
                }

                @Override
                public void success(String obj) {
                    handleSuccess(obj);
                }

                @Override
                public void fail(String obj, AbsException e) {
                    handleFailure(obj, e);
                }

                private void handleSuccess(String obj) {
                    if (pendingSummary != null) {
                        refreshTips(pendingSummary);
                    }
                }

                private void handleFailure(String obj, AbsException e) {

                }
            });
        } else {
            if (result.undealcount <= 0) {
                undoTipsView.setVisibility(View.GONE);
            } else {
                undoTipsView.setVisibility(View.VISIBLE);
                undoTipsView.setText(getString(R.string.todo_notice_tips_undo, result.undealcount));
            }
        }
    }

    private void bindListeners() {
        undoTabView.setOnClickListener(tabClickListener);
        doneTabView.setOnClickListener(tabClickListener);
        // Tapping the tip opens the pending tab.
        undoTipsView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchTab(0);
            }
        });
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both tabs share one listener and are told apart by view id; any other id is ignored.
            switch (v.getId()) {
                case R.id.todo_notice_tab_undo: // 待办
                    switchTab(0);
                    break;

                case R.id.todo_notice_tab_done: // 已办
                    switchTab(1);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.title_todo_notice);

        // The title's left button runs the same back logic as the hardware key and finishes only
        // when nothing was undone.
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (handleBackPressed()) {
                    finish();
                }
            }
        });

        // The indicator is cleared first, so it reappears only while the mark intro flag is still
        // set.
        ActivityHelper.hideIndicator(titleBar.getTopRightBtn());
        // 如果支持标签
        if (AppConfig.isMarkEnabled()) {
            titleBar.setRightBtnStatus(View.VISIBLE);
            titleBar.setRightBtnIcon(R.drawable.selector_nav_btn_mark_right);
            titleBar.setTopRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opening the tag list clears both the visible indicator and the stored flag,
                    // so the indicator does not return on later visits.
                    ActivityHelper.hideIndicator(titleBar.getTopRightBtn());

                    if (IntroState.hasIndicator("mark_show_indicator_todo")) {
                        IntroState.clearIndicator("mark_show_indicator_todo");
                    }

                    String event = "mark_todo_entry";
                    AnalyticsHelper.trackEvent(event);
                    ActivityNav.gotoActivity(TodoNoticeActivity.this, TagListActivity.class);
                }
            });
            // 如果需要展示指示器
            if (IntroState.hasIndicator("mark_show_indicator_todo"))
                ActivityHelper.showIndicator(this, titleBar.getTopRightBtn());
        } else {
            titleBar.setRightBtnStatus(View.GONE);
        }
        // The pop-up button starts as the filter entry; the grid's show and hide animations swap
        // its text between cancel and filter.
        titleBar.setPopUpBtnStatus(View.VISIBLE);
        titleBar.setPopUpBtnText(ResourceHelper.getString(R.string.search_file_filter));
        titleBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFilter();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back when handleBackPressed closed the grid or cleared the app;
        // otherwise the default handling closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!handleBackPressed())
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the pending summary each time the screen returns to the foreground.
        refreshTips(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @h
    public void onTodoNoticeChangedEvent(NoticeEvent event) {
        // A null summary in the event makes refreshTips load one itself.
        TodoNoticeSummary summary = event.getSummary();
        refreshTips(summary);
    }
}
