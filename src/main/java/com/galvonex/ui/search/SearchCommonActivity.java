/*
 * A search screen that, once the user is signed in, builds its views from a SearchParam read from
 * the launching intent, or from a default one. A text watcher sends each trimmed keyword to a
 * presenter. The presenter replies through showSearching, showSearchResults, showResults and
 * setLoadState, and these switch between the result list, history, an empty view and a "searching"
 * label. The order of the onCreate steps matters: initView creates the result adapter, selection
 * list and footer, and the listeners, suggest task, contact selector and restoreSearchState all
 * use them. Selected contacts enter and leave through the shared DataCache, and a broadcast
 * receiver and an event-bus subscriber let other screens close or refresh this one.
 */
package com.galvonex.ui.search;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.SearchItem;
import com.melvenix.android.event.AppPortalEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.view.EmptyStateView;
import com.melvenix.android.ui.view.LoadMoreFooter;
import com.melvenix.android.ui.view.LoadMoreFooter.LoadState;
import com.melvenix.android.util.ActivityNav;
import com.melvenix.android.util.AnalyticsHelper;
import com.melvenix.android.util.DataCache;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.KeyboardUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Contact;
import com.galvonex.account.login.AccountHelper;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.request.RequestCallbacks;
import com.galvonex.networksdk.request.RequestExecutor;
import com.galvonex.request.PersonFollowRequest;
import com.galvonex.ui.adapter.SearchHistoryAdapter;
import com.galvonex.ui.contract.SearchHost;
import com.galvonex.ui.presenter.SearchHistoryStore;
import com.galvonex.ui.search.file.FileSearchManager;
import com.galvonex.ui.search.file.SearchFile;
import com.galvonex.ui.search.loader.FileSearchLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the host that the search helpers are built with and as the view that the presenter
 * drives; getActivity returns this instance.
 */
public class SearchCommonActivity extends SwipeBackActivity implements SearchHost, SearchContract.SearchView {
    /**
     * Entry tag from the "from_param" extra, and empty when that extra is absent. The values
     * "from_home_param" and "from_xtcolleague_param" choose analytics codes "1" and "2", and they
     * make cancel open HomeMainFragmentActivity.
     */
    private String fromSource = "";
    /**
     * 必要参数
     */
    private SearchParam searchParam;
    /**
     * 布局相关
     **/
    //内容区域
    private View rootView;
    //搜索结果区域
    private ListView mListView;
    //无搜索结果空布局
    private View mEmptyView;
    //搜索值
    private EditText searchEdit;
    private TextView searchTipsView;
    private TextView cancelButton;
    //单个清理按钮
    private ImageView clearButton;

    //搜索中
    private TextView searchingView;

    //搜索box
    private View searchBoxView;
    //搜索结果为空遮罩层
    private View tipBgView;
    //搜索历史
    private View historyLayout;
    //搜索历史表格
    private GridView historyGrid;
    //清理搜索历史
    private TextView clearHistoryButton;
    //搜索类型在顶部提示
    private TextView typeTipsView;

    //搜索EntryBar
    private EmptyStateView inputPanel;
    /**
     * 配置变量
     **/
    //是否预置搜索数据
    private boolean hasPresetResults = false;
    //是否为本地搜索并且输入为空tips才显示并可点击
    private boolean showSearchTips = false;
    /**
     * 数据结构
     **/
    //事件总线
    private EventSubscriber eventSubscriber = new EventSubscriber();
    /**
     * Stays null when the param has a source tag, because setupHistory then builds nothing.
     */
    private SearchHistoryAdapter historyAdapter;
    /**
     * Contacts chosen before this page opened. initResultList fills it once from DataCache, and it
     * is passed to both the result adapter and the ContactSelector.
     */
    private List<Contact> selectedList;
    /**
     * 基类
     **/
    private SearchTask suggestTask;
    private SearchLoader searchLoader;
    private SearchResultAdapter resultAdapter;
    private ContactSelector contactSelector;
    private SearchContract.SearchPresenter presenter;
    private SearchHistoryStore historyView;
    /**
     * Set from outside through setNeedRefreshHistory; onResume clears it after one history reload.
     */
    private boolean needRefreshHistory = false;

    /**
     * Its state gates paging: the scroll listener only asks for more while the footer is neither
     * Loading nor TheEnd.
     */
    private LoadMoreFooter footerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When not logged in no layout or field is set up: the page goes on to sign-in and
        // closes, and onDestroy skips the subscriber that was never registered.
        if (!AccountHelper.isLoggedIn()) {
            ToastUtils.show(this, R.string.mobile_checkin_login);
            ActivityNav.start(this, StartActivity.class);
            eventSubscriber = null;
            finish();
        } else {
            setContentView(R.layout.fag_search_common);
            // 初始化参数
            this.initParams();
            // 初始化UI
            this.initView();
            // 绑定事件相应
            this.bindListeners();
            // 绑定文本编辑器
            this.setupTextWatcher();
            // 初始化辅助搜索
            this.initSuggestTask();
            // 初始化缓存数据
            this.setupHistory();
            // 初始化加载器
            this.initSearchLoader();
            // 初始化选择器
            this.initContactSelector();
            // 初始化页面
            restoreSearchState();

            // The subscriber is only registered on the logged-in path; the other path drops it.
            EventBus.register(eventSubscriber);

            // Loads file search data through FileSearchLoader; a successful list is stored in the
            // FileSearchManager singleton.
            loadFileSearchData();

            // Registered last, and it sets receiverRegistered, so onDestroy only unregisters a
            // receiver that really exists.
            registerFinishReceiver();
        }
    }

    /**
     * Without a "search_param" parcel, a default is built with the search box shown and focused,
     * search type 3, and filter, result count and tips turned on.
     */
    private void initParams() {
        searchParam = getIntent().getParcelableExtra("search_param");
        if (searchParam == null) {
            searchParam = new SearchParam();
            searchParam.setShowSearchBox(true);
            searchParam.setAutoFocus(true);
            searchParam.setSearchType(3);
            searchParam.setShowFilter(true);
            searchParam.setShowResultCount(true);
            searchParam.setShowTips(true);
        }
        if (getIntent().hasExtra("from_param"))
            fromSource = getIntent().getStringExtra("from_param");
    }

    /**
     * Only becomes true on the logged-in path; onDestroy checks it and then resets it.
     */
    private boolean receiverRegistered = false;
    /**
     * Closes the page when either action arrives. The isFinishing check keeps a repeated broadcast
     * from finishing twice. finish is overridden, so this still goes through
     * finishWithResult(false).
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing()) {
                SearchCommonActivity.this.setResult(RESULT_OK);
                finish();
            }
        }
    };

    private void registerFinishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("please_finish_yourself");
        // Sent by the "more" pages when they are cancelled, so this page closes with them.
        filter.addAction("finish_search_activity");
        registerReceiver(finishReceiver, filter);
        receiverRegistered = true;
    }

    /**
     * 设置文件搜索产品化数据
     */
    private void loadFileSearchData() {
        // The loader answers through callbacks, so the data may arrive after onCreate has
        // returned.
        FileSearchLoader.load(new FileSearchLoader.Callback() {
            @Override
            public void onSuccess(List<SearchFile> searchFileList) {
                FileSearchManager.getInstance().setFiles(searchFileList);
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    /**
     * The footer starts Idle only when at least 10 preset results came in, the same threshold
     * initSuggestTask uses. Otherwise it starts TheEnd, so the scroll listener never pages.
     * Example: 12 preset results give Idle; 4 results or none give TheEnd. Passing false to
     * addFooterView makes the footer row not selectable.
     */
    private void setupFooter() {
        footerView = new LoadMoreFooter(this);
        mListView.addFooterView(footerView.getView(), null, false);
        if (searchParam != null
            && searchParam.getPresetResults() != null
            && searchParam.getPresetResults().size() >= 10) {
            footerView.setState(LoadState.Idle);
        } else {
            footerView.setState(LoadState.TheEnd);
        }
    }

    private void initSearchLoader() {
        searchLoader = new SearchLoader(this, searchParam);
        searchLoader.setSource(fromSource);
    }

    /**
     * A preset keyword is written into the box after 250 ms, and that fires the text watcher. If
     * preset results exist, hasPresetResults is still true, so that first change only clears the
     * flag and the preset list is not replaced by a new search. Preset results go into the adapter
     * right away.
     */
    private void restoreSearchState() {
        if (!StringUtils2.isEmpty(searchParam.getKeyword())) {
            // 恢复页面状态
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchEdit.setText(searchParam.getKeyword());
                    KeyboardUtils.showKeyboard(searchEdit);
                }
            }, 250L);
        }
        if (searchParam.getPresetResults() != null) {
            resultAdapter.updateItems(searchParam.getPresetResults());
        }
    }


    /**
     * A hidden search box keeps the keyboard always hidden. A visible box with a preset keyword
     * leaves the keyboard state unchanged, so restoreSearchState's delayed showKeyboard decides.
     * Otherwise the window default applies.
     */
    private void applySoftInputMode() {
        if (!searchParam.isSearchBoxShown()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else if (!TextUtils.isEmpty(searchParam.getKeyword())) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        }
    }

    private void initResultList() {
        // Touching the list hides the keyboard. Returning false lets the list still scroll and
        // handle item clicks.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getActivity() != null
                    && getActivity().getCurrentFocus() != null) {
                    ((InputMethodManager) getActivity().getSystemService(INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
        resultAdapter = new SearchResultAdapter(this, searchParam, fromSource);
        selectedList = new ArrayList<>();
        // DataCache is read only if it holds a List, and its elements are taken as Contact. It is
        // cleared right after, so a later page does not read the same selection; finishWithResult
        // writes the new selection back.
        if (DataCache.getInstance().getData() instanceof List) {
            List<Contact> list = (List<Contact>) DataCache.getInstance().getData();
            if (list != null) {
                selectedList.addAll(list);
            }
        }
        DataCache.getInstance().clear();
        resultAdapter.setItems(selectedList);
        mListView.setAdapter(resultAdapter);
    }

    /**
     * Must run after initView, because it uses searchEdit, clearButton, mEmptyView and
     * resultAdapter.
     */
    private void setupTextWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown for any untrimmed text, even plain spaces.
                String str = searchEdit.getText().toString();
                if (str != null && str.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString().trim();
                searchParam.setKeyword(keyword);
                if (keyword.length() > 0) {
                    updateViewState(false);
                    // The first non-empty change after opening with preset results only clears the
                    // flag. Every later change hides the tips and asks the presenter to search.
                    if (hasPresetResults) {
                        hasPresetResults = false;
                    } else {
                        searchTipsView.setVisibility(View.GONE);
                        presenter.search(keyword);
                    }
                } else {
                    if (historyView != null) {
                        historyView.refresh(searchParam.isShowHistory());
                    }
                    mEmptyView.setVisibility(View.GONE);
                    updateViewState(true);
                    presenter.setSearchActive(false);
                    resultAdapter.reset();
                }
            }

        });
    }

    /**
     * History is built only when the param has no source tag. Otherwise historyView and
     * historyAdapter stay null, which is why the other callers check historyView. clear_history
     * gets its listener only here, so its click case can use historyView directly.
     */
    private void setupHistory() {
        if (TextUtils.isEmpty(searchParam.getSourceTag())) {
            historyView = new SearchHistoryStore();
            historyView.attach(this);
            historyLayout = findViewById(R.id.search_history_layout);
            clearHistoryButton = findViewById(R.id.clear_history);
            clearHistoryButton.setOnClickListener(clickListener);
            historyGrid = findViewById(R.id.gridview);
            historyAdapter = new SearchHistoryAdapter(this, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(fromSource) && fromSource.equalsIgnoreCase("from_home_param")) {
                        AnalyticsHelper.trackHistoryClick("1");
                    } else if (!TextUtils.isEmpty(fromSource)
                        && fromSource.equalsIgnoreCase("from_xtcolleague_param")) {
                        AnalyticsHelper.trackHistoryClick("2");
                    }
                    setHistoryVisible(false);
                    String currentKeyword = ((String) view.getTag(R.id.search_history_item)).trim();
                    searchEdit.setText(currentKeyword);
                    searchEdit.setSelection(currentKeyword.length());
                    searchParam.setKeyword(currentKeyword);
                    if (currentKeyword.length() > 0) {
                        updateViewState(false);
                        if (hasPresetResults) {
                            hasPresetResults = false;
                        } else {
                            presenter.search(currentKeyword);
                        }
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                        updateViewState(true);
                        presenter.setSearchActive(false);
                        resultAdapter.reset();
                    }
                }
            });
            historyGrid.setAdapter(historyAdapter);
        }
    }

    private void initContactSelector() {
        contactSelector = new ContactSelector(this, searchParam, selectedList);
    }

    /**
     * Sends a PersonFollowRequest for contact.id. A successful result is cast to Boolean: true
     * goes on to select the contact, false shows the no-permission toast. A failed request shows
     * the error message from the NetworkException.
     */
    private void followContactWithPermission(final Contact contact, final boolean follow) {
        PersonFollowRequest request = new PersonFollowRequest(new RequestCallbacks.RoleRequestCallback<Object>() {
            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.show(SearchCommonActivity.this, exception.getErrorMessage());
            }

            protected void onPermissionResult(Boolean hasPermission) {
                if (hasPermission) {
                    contactSelector.selectContact(contact, follow);
                } else {
                    ToastUtils.show(SearchCommonActivity.this,
                        getString(R.string.contact_error_concern_no_permission));
                }
            }

            @Override
            protected void onSuccess(Object result) {
                onPermissionResult((Boolean) result);
            }
        });
        request.setPersonId(contact.id);
        RequestExecutor.getInstance().execute(request);
    }

    /**
     * Started right away. It preloads only when at least 10 preset results exist, the same
     * threshold setupFooter uses.
     */
    private void initSuggestTask() {
        suggestTask = new SearchTask(this, searchParam);
        suggestTask.start();
        if (searchParam.getPresetResults() != null && searchParam.getPresetResults().size() >= 10) {
            suggestTask.loadInitial();
        }
    }

    /**
     * The input panel is created only outside local-only and select mode; in all other code it is
     * reached through null checks. hasPresetResults is set here so the text watcher's first run
     * knows about preset results. initResultList creates the adapter before setupFooter adds the
     * footer.
     */
    private void initView() {
        searchBoxView = findViewById(R.id.search_common_searchbox);
        historyLayout = findViewById(R.id.search_history_layout);
        tipBgView = findViewById(R.id.search_tip_bg);
        typeTipsView = findViewById(R.id.search_type_top_tips);
        rootView = findViewById(R.id.search_common_root);
        mEmptyView = findViewById(R.id.search_common_noresult);
        mListView = findViewById(R.id.search_listview);
        searchEdit = findViewById(R.id.txtSearchedit);
        cancelButton = findViewById(R.id.searchBtn);
        clearButton = findViewById(R.id.search_header_clear);
        searchTipsView = findViewById(R.id.search_tips);
        if (!searchParam.isLocalOnly() && !searchParam.isSelectMode()) {
            inputPanel = new EmptyStateView(this, rootView, searchEdit, EmptyStateView.MODE_DEFAULT, false);
        }
        searchBoxView.setVisibility(searchParam.isSearchBoxShown() ? View.VISIBLE : View.GONE);
        historyLayout.setVisibility(searchParam.isShowHistory() ? View.VISIBLE : View.GONE);
        tipBgView.setVisibility(searchParam.isTipBgShown() ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        cancelButton.setText(R.string.btn_cancel);
        cancelButton.setVisibility(View.VISIBLE);
        hasPresetResults = (searchParam.getPresetResults() != null);
        searchingView = findViewById(R.id.tv_searching);
        searchingView.setVisibility(View.GONE);
        initResultList();
        applySoftInputMode();
        setupFooter();


    }

    protected void bindListeners() {
        clearButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        findViewById(R.id.search_common_content).setOnClickListener(clickListener);
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On an Enter key-down, non-empty untrimmed text is saved to history when history
                // is shown, and the keyboard is hidden. Returning false lets the EditText still
                // handle the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String keyword = searchEdit.getText().toString();
                    if (searchParam.isShowHistory() && searchEdit != null && !TextUtils.isEmpty(keyword)) {
                        saveHistory(keyword);
                    }
                    ((InputMethodManager) getActivity().getSystemService(INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                }
                return false;
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Paging needs the app-level switch, the param's load-more flag, and a footer that
                // is neither Loading nor TheEnd.
                if (AppConfig2.isLoadMoreSupported()
                    && searchParam != null
                    && searchParam.isLoadMoreEnabled()
                    && footerView.getState() != LoadState.Loading
                    && footerView.getState() != LoadState.TheEnd) {

                    // Fires when the last row is visible. Two lists are skipped: an empty one, and
                    // one whose only rows are headers and footers. getCount includes the footer,
                    // so 8 results plus the footer give 9, which is under 10, and nothing is
                    // loaded. With 30 rows, first visible 22 and 8 visible, 30 >= 30 and a load
                    // starts.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount != 0
                        && totalItemCount != mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()) {
                        if (mListView.getCount() < 10) {
                            return;
                        }
                        LoadMoreRequest request = new LoadMoreRequest(searchParam.getKeyword());
                        presenter.loadMore(request);
                        // Setting Loading right away stops later scroll callbacks from sending the
                        // same request again before the presenter answers through setLoadState.
                        footerView.setState(LoadState.Loading);
                    }
                }
            }
        });
        // 列表区域
        SearchItemClickListener mOnClickListener = new SearchItemClickListener(this, resultAdapter, searchParam);
        // Uses the same adapter and param as the list, so clicks resolve against the rows being
        // shown.
        mListView.setOnItemClickListener(mOnClickListener);

    }

    /**
     * Outside local-only mode, isEmpty is ignored: the list shows only when the adapter has rows,
     * and the tip background and input panel are hidden. In local-only mode, empty input shows the
     * placeholder, and the tips too if showSearchTips is set; otherwise the list is shown.
     */
    protected void updateViewState(boolean isEmpty) {
        if (!searchParam.isLocalOnly()) {
            if (inputPanel != null) {
                inputPanel.hide();
            }
            if (resultAdapter != null && resultAdapter.getCount() > 0) {
                mListView.setVisibility(View.VISIBLE);
            } else {
                mListView.setVisibility(View.GONE);
            }
            tipBgView.setVisibility(View.GONE);
        } else {
            // 输入内容为空显示占位图
            if (isEmpty) {
                mListView.setVisibility(View.GONE);
                if (searchParam.isTipBgShown()) {
                    tipBgView.setVisibility(View.VISIBLE);
                    searchingView.setVisibility(View.GONE);
                }
                if (showSearchTips) {
                    searchTipsView.setVisibility(View.VISIBLE);
                }
            }
            // 输入内容不为空显示结果
            else {
                mListView.setVisibility(View.VISIBLE);
                tipBgView.setVisibility(View.GONE);
                searchTipsView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        if (resultAdapter != null)
            resultAdapter.notifyDataSetChanged();
    }

    /**
     * 点击事件实现
     **/
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.searchBtn:
                    // For the two known entry tags, cancel opens HomeMainFragmentActivity before
                    // this page closes.
                    if (!TextUtils.isEmpty(fromSource) && fromSource.equalsIgnoreCase("from_home_param")) {
                        Intent it = new Intent();
                        it.setClass(SearchCommonActivity.this, HomeMainFragmentActivity.class);
                        startActivity(it);
                    } else if (!TextUtils.isEmpty(fromSource)
                        && fromSource.equalsIgnoreCase("from_xtcolleague_param")) {
                        Intent it = new Intent();
                        it.setClass(SearchCommonActivity.this, HomeMainFragmentActivity.class);
                        startActivity(it);
                    }
                    finish();
                    // With a source tag set, the page broadcasts "finish_search_activity" so other
                    // pages listening for it close too. If this page's own receiver gets it,
                    // isFinishing stops a second finish.
                    if (!TextUtils.isEmpty(searchParam.getSourceTag())) {
                        Intent it = new Intent("finish_search_activity");
                        MelvenixApplication.getContext().sendBroadcast(it);
                    }
                    if (!TextUtils.isEmpty(fromSource) && fromSource.equalsIgnoreCase("from_home_param")) {
                        AnalyticsHelper.trackSearchClick("1");
                    } else if (!TextUtils.isEmpty(fromSource)
                        && fromSource.equalsIgnoreCase("from_xtcolleague_param")) {
                        AnalyticsHelper.trackSearchClick("2");
                    }
                    break;
                case R.id.search_header_clear:
                    // Clearing the text runs the text watcher's empty branch, and then history is
                    // refreshed again here.
                    searchEdit.setText("");
                    if (historyView != null) {
                        historyView.refresh(searchParam.isShowHistory());
                    }
                    break;


                case R.id.search_common_content:
                    // Tapping the background closes the page only while history is not shown.
                    if (!searchParam.isShowHistory()) {
                        finish();
                    }
                    break;
                case R.id.clear_history:
                    historyView.clearHistory();
                    break;
            }
        }
    };

    /**
     * 生命周期
     **/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (searchEdit != null) {
            AnalyticsHelper.trackSearchExit(searchEdit.getText().toString());
        }
        if (presenter != null)
            presenter.setSearchActive(true);
        if (eventSubscriber != null)
            EventBus.unregister(eventSubscriber);
        if (receiverRegistered) {
            try {
                unregisterReceiver(finishReceiver);
            } catch (Exception ex) {
            }
        }
        receiverRegistered = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 历史记录更新
        if (needRefreshHistory && historyView != null && searchParam != null) {
            needRefreshHistory = false;
            historyView.refresh(searchParam.isShowHistory());
        }
    }


    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Returns null before the adapter exists.
     */
    @Override
    public List<SearchItem> getCurrentResults() {
        return resultAdapter == null ? null : resultAdapter.getItems();
    }

    /**
     * Replaces the adapter's items, while showResults appends to them.
     */
    public void setResultList(List<SearchItem> result) {
        if (resultAdapter != null)
            resultAdapter.updateItems(result);
    }

    public void setFilterKeywords(final List<String> keywords) {
        if (resultAdapter != null)
            resultAdapter.setFilterKeywords(keywords);
    }

    /**
     * Ignored once the page is finishing, so late answers from the presenter do not touch the
     * footer.
     */
    @Override
    public void setLoadState(LoadState state) {
        if (!isFinishing() && footerView != null) {
            footerView.setState(state);
        }
    }

    public void saveHistory(String keyword) {
        if (historyView != null) {
            historyView.save(keyword);
        }
    }

    @Override
    public void hideHistory() {
        tipBgView.setVisibility(View.GONE);
        if (historyLayout != null)
            historyLayout.setVisibility(View.GONE);
    }

    /**
     * In local-only mode this toggles only the history layout and always shows the type tips. In
     * every other mode it hides history and the tip background, whatever show is.
     */
    @Override
    public void setHistoryVisible(boolean show) {
        if (searchParam != null && searchParam.isLocalOnly()) {
            if (historyLayout != null) {
                historyLayout.setVisibility(show ? View.VISIBLE : View.GONE);
                typeTipsView.setVisibility(View.VISIBLE);
            }
        } else {
            hideHistory();
        }
    }

    /**
     * With confirm-to-end, a follow permission check runs before the contact is selected. Nothing
     * happens before initContactSelector has run.
     */
    public void selectContact(Contact contact, boolean follow) {
        if (contactSelector != null) {
            if (searchParam != null && searchParam.isConfirmToEnd()) {
                followContactWithPermission(contact, follow);
            } else {
                contactSelector.selectContact(contact, follow);
            }
        }
    }

    /**
     * Every finish call, including the ones from the receiver and the cancel button, becomes a
     * non-confirming finishWithResult.
     */
    @Override
    public void finish() {
        finishWithResult(false);
    }

    /**
     * In select mode the chosen contacts are written to DataCache for the caller. On confirm, the
     * result either carries the "intent_is_confirm_to_end" flag or is replaced by the intent that
     * ActivityNav builds from the target param. Calling super.finish keeps this from looping
     * through the overridden finish.
     */
    public void finishWithResult(boolean confirm) {
        if (searchParam != null && searchParam.isSelectMode()) {
            Intent data = new Intent();
            if (contactSelector != null)
                DataCache.getInstance().setData(contactSelector.getSelectedContacts());
            if (confirm) {
                if (searchParam.isConfirmToEnd())
                    data.putExtra("intent_is_confirm_to_end", true);
                else
                    data = ActivityNav.buildIntent(this, searchParam.getTargetParam());
            }
            setResult(RESULT_OK, data);
        } else
            setResult(RESULT_OK);
        super.finish();
    }

    /**
     * Unlike finishWithResult, this writes nothing to DataCache.
     */
    public void finishWithIntent(Intent intent) {
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Returns null until a presenter has been set.
     */
    public List<SearchItem> getPageResults(int page) {
        if (presenter == null) {
            return null;
        }
        return presenter.getPageResults(page);
    }


    public void setNeedRefreshHistory(boolean needRefresh) {
        this.needRefreshHistory = needRefresh;
    }

    @Override
    public SearchHistoryAdapter getHistoryAdapter() {
        return historyAdapter;
    }

    /**
     * Casts the object to the presenter type, so any other type throws ClassCastException.
     */
    @Override
    public void setPresenter(Object searchPresenter) {
        this.setPresenter((SearchContract.SearchPresenter) searchPresenter);
    }

    public void setPresenter(SearchContract.SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showResults(List<SearchItem> result, boolean isInit, boolean hasFeedback, boolean canNotCount, boolean filtered, boolean isMaximum) {
        if (isFinishing()) {
            return;
        }
        // 取消页面loading状态
        searchingView.setVisibility(View.GONE);
        if (resultAdapter != null && result != null) {
            resultAdapter.appendItems(result);
            if (resultAdapter.getCount() > 0
                || isInit
                || hasFeedback
                || canNotCount
                || filtered
                || isMaximum) {
                mEmptyView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            } else {
                if (historyLayout != null) {
                    historyLayout.setVisibility(View.GONE);
                }
                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showSearchResults(final List<SearchItem> result, final String keyword) {
        searchParam.setKeyword(keyword);
        onKeywordChanged(keyword);
        if (result != null && result.size() > 0) {
            searchingView.post(new Runnable() {
                @Override
                public void run() {
                    searchingView.setVisibility(View.GONE);
                }
            });
        }
        mListView.post(new Runnable() {
            @Override
            public void run() {
                searchingView.setVisibility(View.GONE);
                setResultList(result);
                if (result == null || result.isEmpty()) {
                    if (!searchParam.isLocalOnly()) {
                        if (inputPanel != null) {
                            if (searchParam.isShowEmptyState()) {
                                inputPanel.showEmptyState(keyword);
                            } else {
                                if (historyLayout != null) {
                                    historyLayout.setVisibility(View.GONE);
                                }
                                mEmptyView.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                            }
                        } else {
                            if (historyLayout != null) {
                                historyLayout.setVisibility(View.GONE);
                            }
                            mEmptyView.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (inputPanel != null) {
                        inputPanel.hide();
                    }
                    mEmptyView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mListView.setSelection(0);
                }
            }
        });
    }

    @Override
    public void showSearching() {
        searchingView.post(new Runnable() {
            @Override
            public void run() {
                searchingView.setVisibility(View.VISIBLE);
            }
        });
        mEmptyView.post(new Runnable() {
            @Override
            public void run() {
                mEmptyView.setVisibility(View.GONE);
            }
        });
        resultAdapter.reset();
        mListView.setSelection(0);
        if (searchParam.isLocalOnly()) {
            return;
        }
        if (searchParam.isLocalOnly() || searchParam.isRemoteSearch() || searchParam.isFullSearch()) {
            footerView.setState(LoadState.Loading);
        }
    }

    //搜索关键字变化
    public void onKeywordChanged(String keyword) {
        if (resultAdapter != null) {
        }
    }

    /**
     * Receives AppPortalEvent through the Otto bus. Type 0 redraws the result rows, and type 1
     * runs the suggest task again with the current text. It only receives events after onCreate
     * registers it.
     */
    private class EventSubscriber {
        @com.squareup.otto.Subscribe
        public void onEvent(AppPortalEvent event) {
            switch (event.getType()) {
                case 0:
                    resultAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    if (searchEdit != null && searchEdit.getText() != null && suggestTask != null) {
                        String keyword = searchEdit.getText().toString();
                        suggestTask.search(keyword);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
