/*
 * Runs a contact search screen in select mode. It reads a SearchParam from the launching intent or
 * builds a default one, fills the list from cached contacts and optional preset results, and turns
 * each trimmed keyword the user types into a presenter search. A SearchTask is started with this
 * activity as its view, and results come back through the SearchView callbacks, which reset,
 * replace or append adapter items and switch the list, empty view and load-more footer. onCreate
 * must set things up in order: parameters before views, views and adapter before listeners, and
 * the text watcher before the task writes the preset keyword. Each finish() call goes through
 * finishWithResult, and an Otto subscriber and a broadcast receiver, both released in onDestroy,
 * can refresh, re-search or close the page.
 */
package com.galvonex.ui.search.forwardingselect;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.event.AppPortalEvent;
import com.melvenix.android.domain.SearchItem;
import com.melvenix.android.util.ActivityNav;
import com.melvenix.android.util.AnalyticsHelper;
import com.melvenix.android.util.DataCache;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.view.LoadMoreFooter;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Contact;
import com.melvenix.android.util.ToastUtils;
import com.squareup.otto.Subscribe;
import com.galvonex.account.login.AccountHelper;
import com.galvonex.ui.search.SearchContract;
import com.galvonex.ui.search.SearchItemClickListener;
import com.galvonex.ui.search.LoadMoreRequest;
import com.galvonex.ui.search.SearchParam;
import com.galvonex.ui.search.SearchResultAdapter;
import com.galvonex.ui.search.SearchTask;

import java.util.ArrayList;
import java.util.List;

public class SearchForwardingSelectActivity extends SwipeBackActivity implements SearchContract.SearchView {

    /**
     * 搜索结果列表
     */
    private ListView mListView;

    /**
     * 为空时显示的view
     */
    private View mEmptyView;

    /**
     * 搜索输入框
     */
    private EditText searchEditText;

    /**
     * 取消按钮
     */
    private TextView cancelButton;

    /**
     * 清空搜索内容按钮
     */
    private ImageView clearButton;

    /**
     * adapter
     */
    private SearchResultAdapter resultAdapter;

    /**
     * Hint text shown only in multi-select mode, and only when the keyword is empty and
     * showTipsOnEmpty is set; it is hidden again as soon as a keyword is searched.
     */
    private TextView tipsText;

    /**
     * 搜索任务
     */
    private SearchTask searchTask;

    /**
     * fragment/activity所依附的presenter
     */
    private SearchContract.SearchPresenter searchPresenter;

    /**
     * Holds a private copy of whatever DataCache held when the list was built; it becomes the
     * adapter's first item set.
     */
    private List<Contact> cachedList;

    /**
     * 参数对象
     */
    private SearchParam searchParam;

    /**
     * Value of the "from_param" extra, or empty when the extra is missing; the cancel button
     * compares it case-insensitively against two source values.
     */
    private String fromSource = "";

    /**
     * Guarded because the adapter only exists once setupListView has run.
     */
    @Override
    public void notifyDataSetChanged() {
        if (null != resultAdapter) {
            resultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 搜索框
     */
    private View searchBoxView;

    /**
     * Set in initView when preset results exist; the next non-empty afterTextChanged consumes it
     * and runs no search, so writing the preset keyword back into the box does not fire a search.
     */
    private boolean skipTextWatch = false;

    /**
     * 搜索为null/空,时是否显示提示
     */
    private boolean showTipsOnEmpty = false;

    /**
     * Must run before initView, which reads searchParam without a null check.
     */
    private void readIntentParams() {
        searchParam = getIntent().getParcelableExtra("search_param");
        // Without the extra, a default is built: search box shown, select mode, org search and
        // recent items on.
        if (searchParam == null) {
            searchParam = new SearchParam();
            searchParam.setShowSearchBox(true);
            searchParam.setSelectMode(true);
            searchParam.setSearchType(3);

            searchParam.setSearchOrg(true);
            searchParam.setShowRecent(true);
            searchParam.setSearchOrg(true);
        }
        if (getIntent().hasExtra("from_param")) {
            fromSource = getIntent().getStringExtra("from_param");
        }
    }

    private EventBusListener eventListener = new EventBusListener();

    private class EventBusListener {
        @Subscribe
        public void onEvent(AppPortalEvent event) {
            switch (event.getType()) {
                case 0:
                    // resultAdapter is already built by the time the listener is registered, so no
                    // null check is needed here.
                    resultAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    //重新查询一遍
                    if (searchEditText != null && searchEditText.getText() != null && searchTask != null) {
                        // Uses the raw box text, not trimmed as the text watcher does, and calls
                        // the task directly rather than the presenter.
                        String keyword = searchEditText.getText().toString();
                        searchTask.search(keyword);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private boolean receiverRegistered = false;
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The cancel button broadcasts "finish_search_activity" after finishing, and this
            // activity receives that too; the isFinishing check keeps it from finishing twice.
            if (("please_finish_yourself".equals(action) || "finish_search_activity".equals(action)) && !isFinishing()) {
                // finish() below goes through finishWithResult, whose own setResult replaces this
                // one in select mode.
                SearchForwardingSelectActivity.this.setResult(RESULT_OK);
                finish();
            }
        }
    };

    private void registerFinishReceiver() {
        IntentFilter intent = new IntentFilter();
        intent.addAction("please_finish_yourself");
        // The search pages opened over this one send this when cancelled (nothing sends the other).
        intent.addAction("finish_search_activity");
        registerReceiver(finishReceiver, intent);
        // onDestroy unregisters only when this flag is set, which is never true on the
        // not-logged-in path of onCreate.
        receiverRegistered = true;
    }

    private LoadMoreFooter loadMoreFooter;

    private void setupFooter() {
        loadMoreFooter = new LoadMoreFooter(this);
        // Added with isSelectable false, so tapping the footer triggers no item click.
        mListView.addFooterView(loadMoreFooter.getView(), null, false);
        // At least 10 preset results leave the footer Idle so scrolling can ask for more; for
        // example 12 presets give Idle, while 9 or none give TheEnd, which blocks loadMore until
        // setLoadState changes it.
        if (searchParam != null && searchParam.getPresetResults() != null && searchParam.getPresetResults().size() >= 10) {
            loadMoreFooter.setState(LoadMoreFooter.LoadState.Idle);
        } else {
            loadMoreFooter.setState(LoadMoreFooter.LoadState.TheEnd);
        }
    }

    /**
     * With the box hidden the keyboard is always hidden; with the box shown and a preset keyword
     * the keyboard state is left unchanged; otherwise the window's default mode stands.
     */
    private void applySoftInputMode() {
        if (!searchParam.isSearchBoxShown()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else if (!TextUtils.isEmpty(searchParam.getKeyword())) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        }
    }

    private void setupListView() {
        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getActivity() != null) {
                    if (getActivity().getCurrentFocus() != null) {
                        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity()
                                        .getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                // Returning false lets the list still scroll and receive clicks after the keyboard
                // is hidden.
                return false;
            }
        });

        resultAdapter = new SearchResultAdapter(this, searchParam);

        // The cache is copied into a new list so the adapter never shares the cache's list, and a
        // null cache becomes an empty list; clearing it afterwards means a later instance cannot
        // pick up the same data.
        cachedList = (List<Contact>) DataCache.getInstance().getData();
        List<Contact> tmp = new ArrayList<>();
        if (cachedList != null) {
            tmp.addAll(cachedList);
        }
        cachedList = tmp;
        DataCache.getInstance().clear();

        resultAdapter.setItems(cachedList);

        mListView.setAdapter(resultAdapter);
    }

    private void setupSearchTextWatcher() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the untrimmed text, so a box holding only spaces still shows the clear
                // button.
                String keyword = searchEditText.getText().toString();
                if (null != keyword && keyword.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so input such as "  " counts as empty and takes the reset branch.
                String keyword = s.toString().trim();
                searchParam.setKeyword(keyword);
                if (keyword.length() > 0) {
                    // Visibility is updated before searching, so the list may show old results
                    // until new ones arrive.
                    updateListVisibility(false);
                    if (skipTextWatch) {
                        skipTextWatch = false;
                    } else {
                        tipsText.setVisibility(View.GONE);
                        searchPresenter.search(keyword);
                    }
                } else {
                    // An empty keyword clears the results and calls setSearchActive(false), so the
                    // presenter is not left marked as cancelled for the next search.
                    mEmptyView.setVisibility(View.GONE);
                    updateListVisibility(true);
                    searchPresenter.setSearchActive(false);
                    resultAdapter.reset();
                }
            }
        });
    }

    /**
     * The views must exist before setupListView and setupFooter use mListView, and skipTextWatch
     * must be set before startSearchTask writes the preset keyword into the box.
     */
    private void initView() {
        searchBoxView = findViewById(R.id.search_common_searchbox);
        mEmptyView = findViewById(R.id.search_common_noresult);
        mListView = (ListView) findViewById(R.id.search_listview);
        searchEditText = (EditText) findViewById(R.id.txtSearchedit);
        cancelButton = (TextView) findViewById(R.id.searchBtn);
        clearButton = (ImageView) findViewById(R.id.search_header_clear);
        tipsText = (TextView) findViewById(R.id.search_tips);

        searchBoxView.setVisibility(searchParam.isSearchBoxShown() ? View.VISIBLE : View.GONE);

        mEmptyView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        cancelButton.setText(R.string.btn_cancel);
        cancelButton.setVisibility(View.VISIBLE);

        skipTextWatch = searchParam.getPresetResults() != null;

        setupListView();

        applySoftInputMode();

        setupFooter();
    }

    private void startSearchTask() {
        // The task is built with this activity as its view and the same searchParam the adapter
        // and watcher share.
        searchTask = new SearchTask(this, searchParam);
        searchTask.start();
        // The preloaded results are shown and their keyword put back, which the skip flag above
        // lets pass without a search (nothing showed them, and the user's first keyword was skipped).
        if (searchParam.getPresetResults() != null) {
            resultAdapter.updateItems(searchParam.getPresetResults());
            mListView.setVisibility(View.VISIBLE);
            // setText runs the text watcher immediately, so the watcher must already be attached
            // at this point.
            searchEditText.setText(searchParam.getKeyword());
        }
    }

    @Override
    public void showSearchResults(final List<SearchItem> listResult, String keyword) {
        searchParam.setKeyword(keyword);
        this.onKeywordChanged(keyword);
        mListView.post(new Runnable() {
            @Override
            public void run() {
                updateResults(listResult);

                // In multi-select mode an empty result leaves the current list and empty-view
                // visibility as they are.
                if (listResult == null || listResult.isEmpty()) {
                    if (!searchParam.isMultiSelect()) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mListView.setSelection(0);
                }
            }
        });

    }

    @Override
    public List<SearchItem> getCurrentResults() {
        // Null until setupListView has built the adapter.
        return resultAdapter != null ? resultAdapter.getItems() : null;
    }

    public void onKeywordChanged(String keyword) {
        if (null != resultAdapter) {
        }
    }

    @Override
    public void setPresenter(Object presenter) {
        // Casts to the contract type, so a presenter of any other type throws ClassCastException.
        setPresenter((SearchContract.SearchPresenter) presenter);
    }

    public void setPresenter(SearchContract.SearchPresenter presenter) {
        this.searchPresenter = presenter;
    }

    @Override
    public void showResults(List<SearchItem> list, boolean hasData, boolean hasLoginData, boolean hasOrgMoreData, boolean hasGroupMoreData, boolean hasPublicGroupMoreData) {
        if (isFinishing()) {
            return;
        }
        if (resultAdapter == null || list == null) {
            return;
        }

        resultAdapter.appendItems(list);

        // Any of the more-data flags keeps the list visible even with no rows; for example an
        // empty list with hasOrgMoreData true still hides the empty view.
        if (resultAdapter.getCount() > 0 || hasData || hasLoginData || hasOrgMoreData || hasGroupMoreData || hasPublicGroupMoreData) {
            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSearching() {
        // 清空列表并回到顶部
        resultAdapter.reset();
        mListView.setSelection(0);

        // Multi-select searches return here and never set the footer to Loading.
        if (searchParam.isMultiSelect()) {
            return;
        }

        if (searchParam.isMultiSelect() || searchParam.isSearchGroup() || searchParam.isFullSearch()) {
            loadMoreFooter.setState(LoadMoreFooter.LoadState.Loading);
        }
    }

    public void updateResults(List<SearchItem> resultList) {
        if (null != resultAdapter) {
            resultAdapter.updateItems(resultList);
        }
    }

    @Override
    public void finish() {
        // Every plain finish(), from the receiver, the cancel button or a background tap, ends
        // here with confirm false.
        finishWithResult(false);
    }
    public void finishWithResult(boolean confirm) {
        // In select mode the caller always gets RESULT_OK with an intent: an empty one when not
        // confirmed, one with the confirm-to-end flag, or one built by ActivityNav from the target
        // parameter.
        if(searchParam != null && searchParam.isSelectMode()) {
            Intent intent = new Intent();
            if(confirm) {
                if(searchParam.isConfirmToEnd()) {
                    intent.putExtra("intent_is_confirm_to_end", true);
                }

                else {
                    intent = ActivityNav.buildIntent(this, searchParam.getTargetParam());
                }
            }
            setResult(Activity.RESULT_OK, intent);
        }
        else {
            setResult(Activity.RESULT_OK);
        }
        // super.finish is needed because calling this.finish would re-enter finishWithResult
        // without end.
        super.finish();
    }

    /**
     * Lets the listener code written against an activity reference use this instance.
     */
    public Activity getActivity() {
        return this;
    }

    /**
     * In single-select mode visibility follows only whether the adapter has rows and keywordEmpty
     * is ignored; in multi-select mode it follows only the keyword.
     */
    protected void updateListVisibility(boolean keywordEmpty) {
        if(!searchParam.isMultiSelect()) {
            if(resultAdapter != null && resultAdapter.getCount() > 0) {
                mListView.setVisibility(View.VISIBLE);
            } else {
                mListView.setVisibility(View.GONE);
            }
        }
        else if(keywordEmpty) {
            mListView.setVisibility(View.GONE);
            if (showTipsOnEmpty) {
                tipsText.setVisibility(View.VISIBLE);
            }
        } else {
            mListView.setVisibility(View.VISIBLE);
            tipsText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLoadState(LoadMoreFooter.LoadState loadState) {
        // Guarded because the presenter may report after the page starts closing or before the
        // footer exists.
        if (isFinishing() || loadMoreFooter == null) {
            return;
        }
        loadMoreFooter.setState(loadState);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.searchBtn:
                    //取消
                    if (!TextUtils.isEmpty(fromSource) && fromSource.equalsIgnoreCase("from_home_param")) {
                        Intent intent = new Intent();
                        intent.setClass(SearchForwardingSelectActivity.this, HomeMainFragmentActivity.class);
                        startActivity(intent);
                    } else if (!TextUtils.isEmpty(fromSource) && fromSource.equalsIgnoreCase("from_xtcolleague_param")) {
                        Intent intent = new Intent();
                        intent.setClass(SearchForwardingSelectActivity.this, HomeMainFragmentActivity.class);
                        startActivity(intent);
                    }

                    finish();
                    if (!TextUtils.isEmpty(searchParam.getSourceTag())) {
                        // Sent through the application context after finish(); this activity's own
                        // receiver ignores it because it is already finishing.
                        MelvenixApplication.getContext().sendBroadcast(new Intent("finish_search_activity"));
                    }

                    if (!TextUtils.isEmpty(fromSource) && fromSource.equalsIgnoreCase("from_home_param")) {
                        AnalyticsHelper.trackSearchClick("1");
                    } else if (!TextUtils.isEmpty(fromSource) && fromSource.equalsIgnoreCase("from_xtcolleague_param")) {
                        AnalyticsHelper.trackSearchClick("2");
                    }
                    break;

                case R.id.search_common_content:
                    // A tap on the background area closes the page unless history is being shown.
                    if(!searchParam.isShowHistory()) {
                        finish();
                    }
                    break;

                case R.id.search_header_clear:
                    // Setting empty text runs the watcher's empty branch, which resets the adapter
                    // and hides the list.
                    searchEditText.setText("");
                    break;
            }
        }
    };

    /**
     * Must follow initView: the item click listener takes resultAdapter, which setupListView
     * creates.
     */
    protected void bindListeners() {
        clearButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        findViewById(R.id.search_common_content).setOnClickListener(clickListener);

        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 隐藏键盘
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity()
                                    .getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Returning false lets the EditText still handle Enter itself after the keyboard
                // is hidden.
                return false;
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (AppConfig2.isPagingEnabled()) {
                    // Loads more only when the last row is visible, the footer is neither Loading
                    // nor TheEnd, the list holds more than header and footer rows, and its count,
                    // which includes those rows, is at least 10; for example 25 rows with 18 as
                    // the first and 7 visible gives 25 >= 25 and triggers.
                    if (searchParam != null
                            && searchParam.isSearchOrg()
                            && loadMoreFooter.getState() != LoadMoreFooter.LoadState.Loading
                            && loadMoreFooter.getState() != LoadMoreFooter.LoadState.TheEnd
                            && firstVisibleItem + visibleItemCount >= totalItemCount
                            && totalItemCount != 0
                            && totalItemCount != mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()
                            && mListView.getCount() >= 10) {
                        LoadMoreRequest loadMoreRequest = new LoadMoreRequest(searchParam.getKeyword());
                        searchPresenter.loadMore(loadMoreRequest);

                        // Set at once because onScroll fires repeatedly while scrolling, and the
                        // Loading state blocks duplicate requests until setLoadState changes it.
                        loadMoreFooter.setState(LoadMoreFooter.LoadState.Loading);
                    }
                }
            }
        });
        SearchItemClickListener itemClickListener = new SearchItemClickListener(this, resultAdapter, searchParam);
        mListView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A logged-out user sees a toast, is sent to StartActivity, and none of the setup below
        // runs.
        if (!AccountHelper.isLoggedIn()) {
            ToastUtils.show(this, R.string.mobile_checkin_login);
            ActivityNav.start(this, StartActivity.class);
            // Never registered on this path, so onDestroy skips it; the page closes.
            eventListener = null;
            finish();
        } else {
            // Order matters: params before views, views before listeners, and the watcher before
            // startSearchTask writes the preset keyword.
            setContentView(R.layout.fag_search_forward);
            readIntentParams();
            initView();
            bindListeners();
            setupSearchTextWatcher();
            startSearchTask();
            EventBus.register(eventListener);
            registerFinishReceiver();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (searchEditText != null) {
            // Records the untrimmed text left in the box when the page closes.
            AnalyticsHelper.trackSearchExit(searchEditText.getText().toString());
        }
        if (searchPresenter != null) {
            // Marks the presenter so a search still running for this page can tell that it was
            // left.
            searchPresenter.setSearchActive(true);
        }
        if (eventListener != null) {
            EventBus.unregister(eventListener);
        }

        if (receiverRegistered) {
            unregisterReceiver(finishReceiver);
        }
        receiverRegistered = false;
    }

    /**
     * Skips finishWithResult, so the caller's intent is returned exactly as given.
     */
    public void finishWithIntent(Intent intent) {
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }
}
