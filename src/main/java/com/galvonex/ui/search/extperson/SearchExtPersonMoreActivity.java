/*
 * Runs a full-screen search page over a list of contacts and search items. onCreate checks login
 * first, then reads a SearchParam from the intent, builds the views and listeners, starts a
 * SearchTask and restores any keyword. Text typed into the box goes through the TextWatcher into
 * searchParam and presenter.search. Results come back through showSearchResults and showResults,
 * which append to the shared SearchResultAdapter and switch between the list and the empty view.
 * Scrolling to the bottom asks the presenter for more while the footer is idle; searchParam,
 * adapter and loadMoreFooter are the state all these callbacks share, so initView must run before
 * the listeners and the searcher.
 */
package com.galvonex.ui.search.extperson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.event.AppPortalEvent;
import com.melvenix.android.domain.SearchItem;
import com.melvenix.android.util.DataCache;
import com.melvenix.android.util.AnalyticsHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.KeyboardUtils;
import com.melvenix.android.util.ActivityNav;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.view.LoadMoreFooter;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Contact;
import com.melvenix.android.util.ToastUtils;
import com.galvonex.account.login.AccountHelper;
import com.galvonex.ui.search.SearchContract;
import com.galvonex.ui.search.SearchItemClickListener;
import com.galvonex.ui.search.SearchResultAdapter;
import com.galvonex.ui.search.LoadMoreRequest;
import com.galvonex.ui.search.SearchParam;
import com.galvonex.ui.search.SearchTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SearchContract.SearchView so a presenter can push results, the searching state and
 * load states back into this page.
 */
public class SearchExtPersonMoreActivity extends SwipeBackActivity implements SearchContract.SearchView {
    private String fromParam = "";
    private ListView mListView;
    private SearchResultAdapter adapter;
    private SearchParam searchParam;
    private SearchTask searcher;
    /**
     * Set in initView when preset results exist, so the keyword that restoreSearchText puts back
     * into the box only hides the searching text and does not search again over results already
     * shown.
     */
    private boolean skipNextSearch = false;
    /**
     * Read only in updateListVisibility, on the local-only path when the box is emptied, to decide
     * whether the tips text appears.
     */
    private boolean showTipsOnEmpty = false;
    private EditText searchInput;
    private ImageView clearButton;
    private ImageView backButton;
    private View searchBoxView;
    private View mEmptyView;
    private TextView cancelButton;
    private TextView searchingView;
    private TextView searchTipsView;
    private LoadMoreFooter loadMoreFooter;
    private SearchContract.SearchPresenter presenter;
    /**
     * Holds its own copy of the contacts handed over through DataCache, because the cache is
     * cleared right after reading and the adapter keeps using this list.
     */
    private List<Contact> cachedList;
    /**
     * Registered on the EventBus at the end of a logged-in onCreate and unregistered in onDestroy
     * only when not null.
     */
    private SearchEventListener eventListener = new SearchEventListener();

    private class SearchEventListener {
        @com.squareup.otto.Subscribe
        public void onEvent(AppPortalEvent event) {
            // Type 0 only redraws the current rows; type 1 runs the search again with the text now
            // in the box; other types are ignored.
            switch (event.getType()) {
                case 0:
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    // Guarded because an event can arrive when the views or the searcher are not
                    // set up, for example on the not-logged-in path.
                    if ((searchInput != null) && (searchInput.getText() != null) && (searcher != null)) {
                        String content = searchInput.getText().toString();
                        searcher.search(content);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 点击事件监听器
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves the clear button, the cancel button and the blank content area,
            // told apart by view id.
            switch (v.getId()) {
                case R.id.searchBtn:
                    // 标题栏的取消按钮, 需要取消搜索页面
                    if (!TextUtils.isEmpty(fromParam) && fromParam.equalsIgnoreCase("from_home_param")) {
                        Intent intent = new Intent();
                        intent.setClass(SearchExtPersonMoreActivity.this, HomeMainFragmentActivity.class);
                        startActivity(intent);
                    } else if (!TextUtils.isEmpty(fromParam) && fromParam.equalsIgnoreCase("from_xtcolleague_param")) {
                        Intent intent = new Intent();
                        intent.setClass(SearchExtPersonMoreActivity.this, HomeMainFragmentActivity.class);
                        startActivity(intent);
                    }
                    // Analytics code "1" marks the home entry and "2" the colleague entry; other
                    // entries send nothing.
                    if (!TextUtils.isEmpty(fromParam) && fromParam.equalsIgnoreCase("from_home_param")) {
                        AnalyticsHelper.trackSearchClick("1");
                    } else if (!TextUtils.isEmpty(fromParam) && fromParam.equalsIgnoreCase("from_xtcolleague_param")) {
                        AnalyticsHelper.trackSearchClick("2");
                    }
                    // Goes through the overridden finish, so the result is set by
                    // finishWithResult(false).
                    finish();

                    // With a source tag present, broadcasts the finish_search_activity action so
                    // any receiver registered for it can close as well.
                    if (!TextUtils.isEmpty((searchParam.getSourceTag()))) {
                        MelvenixApplication.getContext().sendBroadcast(new Intent("finish_search_activity"));
                    }
                    break;
                case R.id.search_header_clear:
                    // Emptying the text fires the TextWatcher, which hides the list, deactivates
                    // the presenter and resets the adapter.
                    searchInput.setText("");
                    break;
                case R.id.search_common_content:
                    // 点击空白处关闭搜索页面
                    if (!searchParam.isShowHistory()) {
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void initBackButton() {
        View searchboxView = findViewById(R.id.search_common_searchbox);
        // The back arrow closes the page through finish, which returns RESULT_OK without a confirm
        // flag.
        backButton = (ImageView) searchboxView.findViewById(R.id.back_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchboxView.setVisibility(View.VISIBLE);
    }

    /**
     * 读取传递参数
     */
    private void readIntentParams() {
        // Without a passed param, the default searches persons, external persons, groups and
        // messages with search type 3 and a visible search box.
        searchParam = getIntent().getParcelableExtra("search_param");
        if (searchParam == null) {
            // 如果启动参数为空，则设置默认属性
            searchParam = new SearchParam();
            searchParam.setSearchPerson(true);
            searchParam.setSearchExtPerson(true);
            searchParam.setSearchType(3);
            searchParam.setSearchGroup(true);
            searchParam.setSearchMessage(true);
            searchParam.setShowSearchBox(true);
        }
        // fromParam keeps its empty default when the extra is missing; the click listener compares
        // it case-insensitively.
        if (getIntent().hasExtra("from_param")) {
            fromParam = getIntent().getStringExtra("from_param");
        }
    }

    private void initLoadMoreFooter() {
        // create loading view
        loadMoreFooter = new LoadMoreFooter(this);
        // The footer is added as a non-selectable row, so item clicks never land on it.
        mListView.addFooterView(loadMoreFooter.getView(), null, false);
        //恢复原始数据时，判断是否需要加载更多
        if (searchParam != null && searchParam.getPresetResults() != null && searchParam.getPresetResults().size() >= 10) {
            loadMoreFooter.setState(LoadMoreFooter.LoadState.Idle);
        } else {
            loadMoreFooter.setState(LoadMoreFooter.LoadState.TheEnd);
        }
    }

    private void restoreSearchText() {

        // reload search content
        if (!StringUtils2.isEmpty(searchParam.getKeyword())) {
            // The keyword is put back after 250 ms on the list's queue; setting it fires
            // afterTextChanged, where skipNextSearch stops a repeat search when presets exist.
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchInput.setText(searchParam.getKeyword());
                    KeyboardUtils.showKeyboard(searchInput);
                }
            }, 250);
        }
        // Preset results fill the adapter at once, ahead of the delayed keyword.
        if (searchParam.getPresetResults() != null) {
            adapter.updateItems(searchParam.getPresetResults());
        }
    }

    private void applySoftInputMode() {
        // 输入法行为设置
        if (!searchParam.isSearchBoxShown()) {
            // A hidden search box keeps the keyboard hidden; a visible box with a keyword leaves
            // the keyboard state unchanged; any other case keeps the window's default.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else if (!TextUtils.isEmpty(searchParam.getKeyword())) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        }
    }

    private void initListAdapter() {
        // Any touch on the list hides the keyboard; returning false lets scrolling and item clicks
        // go on as usual.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((getActivity() != null) && (getActivity().getCurrentFocus() != null)) {
                    ((InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });

        adapter = new SearchResultAdapter(this, searchParam);
        //处理缓存中传过来的list
        List<Contact> list = (List<Contact>) DataCache.getInstance().getData();
        cachedList = new ArrayList<>();
        if (list != null) {
            cachedList.addAll(list);
        }
        // Cleared after copying, so a later reader does not get the same handed-over list.
        DataCache.getInstance().clear();
        adapter.setItems(cachedList);
        mListView.setAdapter(adapter);
    }

    /**
     * 初始化搜索监听器
     */
    private void initSearchWatcher() {
        // 搜索框变化监听器
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Uses the untrimmed text, so a box holding only spaces still shows the clear
                // button.
                String searchContent = searchInput.getText().toString();
                if ((searchContent != null) && (searchContent.length() > 0)) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so "  " counts as empty and takes the cleared-box path below.
                String keyword = s.toString().trim();
                // 设置最新的关键字给搜索参数对象
                searchParam.setKeyword(keyword);

                // Non-empty text shows or hides the list by the rules in updateListVisibility,
                // then either consumes the skip flag once or starts a real search.
                if (keyword.length() > 0) {
                    updateListVisibility(false);
                    if (skipNextSearch) {
                        skipNextSearch = false;
                        //隐藏加载动画
                        searchingView.post(new Runnable() {
                            @Override
                            public void run() {
                                searchingView.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        searchTipsView.setVisibility(View.GONE);
                        // 搜索操作
                        presenter.search(keyword);
                    }
                } else {
                    // 不显示提示
                    mEmptyView.setVisibility(View.GONE);
                    updateListVisibility(true);
                    // 清空先前搜索的结果
                    presenter.setSearchActive(false);
                    adapter.reset();
                }
            }
        });
    }

    private void initView() {
        searchBoxView = findViewById(R.id.search_common_searchbox);
        mEmptyView = findViewById(R.id.search_common_noresult);
        mListView = (ListView) findViewById(R.id.search_listview);
        // 获取控件
        searchInput = (EditText) findViewById(R.id.txtSearchedit);
        cancelButton = (TextView) findViewById(R.id.searchBtn);
        clearButton = (ImageView) findViewById(R.id.search_header_clear);
        searchTipsView = (TextView) findViewById(R.id.search_tips);
        // The box follows isSearchBoxShown; the list starts hidden until results arrive, while the
        // searching text starts visible.
        searchBoxView.setVisibility(searchParam.isSearchBoxShown()?View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        cancelButton.setText(R.string.btn_cancel);
        cancelButton.setVisibility(View.VISIBLE);
        // 是否需要跳过下一个搜索
        skipNextSearch = (searchParam.getPresetResults() != null);
        searchingView = (TextView) findViewById(R.id.tv_searching);
        searchingView.setVisibility(View.VISIBLE);
        // The adapter must exist before initLoadMoreFooter adds its footer and before
        // initListeners passes it to the item click listener.
        initListAdapter();
        applySoftInputMode();
        initLoadMoreFooter();
        initBackButton();
    }

    private void startSearcher() {
        // The searcher shares this very searchParam object, so keyword changes made by the
        // TextWatcher are seen by it.
        searcher = new SearchTask(this, searchParam);

        searcher.start();
        // Uses the same threshold of 10 preset results as initLoadMoreFooter, so the initial load
        // runs only when the footer starts Idle.
        if (searchParam.getPresetResults() != null && searchParam.getPresetResults().size() >= 10) {
            searcher.loadInitial();
        }
    }

    /**
     * 收到搜索结果时隐藏加载提示
     */
    @Override
    public void showSearchResults(List<SearchItem> list, String keyword) {
        // Only a non-empty list hides the searching text here; showResults hides it either way.
        if ((list != null) && (list.size() > 0)) {
            // 已经有新的搜索结果，隐藏进度条
            searchingView.post(new Runnable() {

                @Override
                public void run() {
                    searchingView.setVisibility(View.GONE);
                }
            });
        }
        // The keyword's results go into the list (they were dropped here).
        showResults(list, false, false, false, false, false);
    }

    /**
     * Lets the anonymous listeners reach this Activity for the input method service and the
     * focused view.
     */
    public Activity getActivity() {
        return this;
    }


    @Override
    public List<SearchItem> getCurrentResults() {
        // Returns null before initListAdapter has created the adapter.
        return adapter != null ? adapter.getItems() : null;
    }

    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((SearchContract.SearchPresenter) presenter);
    }

    /**
     * 设置Presenter
     *
     * @param presenter 要设置的presenter
     */
    public void attachPresenter(SearchContract.SearchPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 显示搜索结果
     *
     * @param list      搜索结果集
     */
    @Override
    public void showResults(List<SearchItem> list, boolean isCache, boolean isSyncOverShow, boolean firstServerData, boolean isFromCache, boolean isAll) {
        // Results that arrive while the page is closing are dropped.
        if (isFinishing()) {
            return;
        }
        searchingView.setVisibility(View.GONE);
        if (null != adapter && null != list) {
            // Results are appended, so pages from load-more accumulate; showSearching resets the
            // adapter before each new search.
            adapter.appendItems(list);
            // The empty view appears only with zero items and all five flags false; any flag true
            // keeps the list shown and the empty view hidden even with zero items.
            if (adapter.getCount() <= 0 && !isCache && !isSyncOverShow && !firstServerData && !isFromCache && !isAll) {
                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else {
                mEmptyView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 开始搜索
     */
    @Override
    public void showSearching() {
        // Visibility changes are posted, while the adapter reset and the scroll to the top happen
        // at once.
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
        adapter.reset();
        mListView.setSelection(0);
        if (searchParam.isLocalOnly()) {
        } else {
            // Only non-local remote or full searches put the footer into Loading, which also stops
            // onScroll from asking for more while the search runs.
            if (searchParam.isLocalOnly()
                    || searchParam.isRemoteSearch()
                    || searchParam.isFullSearch()) {
                // show the loading flag
                loadMoreFooter.setState(LoadMoreFooter.LoadState.Loading);
            }
        }
    }

    public void finishWithResult(boolean confirmToEnd) {
        // In select mode, confirmToEnd true either adds the confirm flag or, when isConfirmToEnd
        // is false, replaces the data with an intent built for the target param; false returns an
        // empty data intent.
        if (null != searchParam && searchParam.isSelectMode()) {
            Intent data = new Intent();
            if (confirmToEnd) {
                if (searchParam.isConfirmToEnd()) {
                    // 设置确定点击标志位
                    data.putExtra("intent_is_confirm_to_end", true);
                } else {
                    Intent intent = ActivityNav.buildIntent(this, searchParam.getTargetParam());
                    data = intent;
                }
            }
            setResult(Activity.RESULT_OK, data);
        } else {
            // Outside select mode the result carries no data.
            setResult(Activity.RESULT_OK);
        }
        // Calls super.finish, because the overridden finish calls back into this method.
        super.finish();
    }

    protected void updateListVisibility(boolean listViewOnOff) {
        // For searches that are not local-only the argument is ignored and the item count decides;
        // for local-only searches the argument decides and the tips text follows it.
        if (!searchParam.isLocalOnly()) {
            //有搜索数据时显示列表，否则隐藏
            if (adapter != null && adapter.getCount() > 0)
                mListView.setVisibility(View.VISIBLE);
            else {
                mListView.setVisibility(View.GONE);
            }
        } else {
            // 处理提示文字
            if (listViewOnOff) {
                mListView.setVisibility(View.GONE);
                if (showTipsOnEmpty) {
                    searchTipsView.setVisibility(View.VISIBLE);
                }
            } else {
                mListView.setVisibility(View.VISIBLE);
                searchTipsView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setLoadState(LoadMoreFooter.LoadState state) {
        // Load-state updates are ignored once the page is closing.
        if (isFinishing()) {
            return;
        }
        // Null-checked because the footer exists only after initView.
        if (loadMoreFooter != null) {
            loadMoreFooter.setState(state);
        }
    }

    @Override
    public void finish() {
        // Every plain close returns without the confirm flag or a target intent.
        finishWithResult(false);
    }

    protected void initListeners() {
        clearButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        View titleView = findViewById(R.id.search_common_content);
        titleView.setOnClickListener(clickListener);
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key-down only hides the keyboard; returning false leaves the key to the
                // EditText.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    ((InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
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
                // Load-more fires only when the app-wide switch and the param both allow it, the
                // footer is neither Loading nor TheEnd, the last row is visible, the list holds
                // more rows than its header and footer, and it counts at least 10 rows.
                if (AppConfig2.isLoadMoreSupported()) {
                    if ((searchParam != null)
                            && searchParam.isLoadMoreEnabled()
                            && loadMoreFooter.getState() != LoadMoreFooter.LoadState.Loading
                            && loadMoreFooter.getState() != LoadMoreFooter.LoadState.TheEnd
                            && firstVisibleItem + visibleItemCount >= totalItemCount // last item
                            && totalItemCount != 0 // is not an empty list
                            && totalItemCount != mListView.getHeaderViewsCount() + mListView.getFooterViewsCount() // more than header view and footer view
                            && mListView.getCount() >= 10) {
                        // 根据当前关键字创建加载更多请求
                        LoadMoreRequest loader = new LoadMoreRequest(searchParam.getKeyword());
                        // The request carries the current keyword; setting the footer to Loading
                        // straight after stops repeated scroll events from sending more requests
                        // until setLoadState changes it.
                        presenter.loadMore(loader);
                        // 显示‘加载中...’
                        loadMoreFooter.setState(LoadMoreFooter.LoadState.Loading);
                    }
                }
            }
        });

        //抽取点击监听
        SearchItemClickListener clickListener = new SearchItemClickListener(this, adapter, searchParam);
        // Item clicks use the same adapter and searchParam as the rest of the page.
        mListView.setOnItemClickListener(clickListener);
    }

    /**
     * 刷新数据
     */
    @Override
    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A user who is not logged in gets a toast and the start page, and this page closes
        // without a layout, so onDestroy finds searchInput and presenter null.
        if (!AccountHelper.isLoggedIn()) {
            ToastUtils.show(this, R.string.mobile_checkin_login);
            ActivityNav.start(this, StartActivity.class);
            // Never registered on this path, so onDestroy skips it; the page closes.
            eventListener = null;
            finish();
        } else {
            // Order matters: params before views, views before listeners and the watcher, and the
            // watcher before restoreSearchText sets the keyword.
            this.setContentView(R.layout.fag_search_extperson);
            this.readIntentParams();
            this.initView();
            this.initListeners();
            this.initSearchWatcher();
            this.startSearcher();
            this.restoreSearchText();
            // Registered last, after the searcher exists, so type 1 events can search.
            EventBus.register(eventListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Records the text left in the box on exit; it is null when the login check closed the
        // page early.
        if (this.searchInput != null) {
            AnalyticsHelper.trackSearchExit(searchInput.getText().toString());
        }
        // 释放资源，停止搜索
        if (null != presenter) {
            presenter.setSearchActive(true);
        }
        // Null only on the not-logged-in path, where the listener was never registered.
        if (eventListener != null)
            EventBus.unregister(eventListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
