/*
 * Runs a search screen that opens only for a logged-in account; otherwise it shows a toast, starts
 * StartActivity and closes. onCreate reads a SearchParam from the intent, shows contacts passed
 * through DataCache, and starts a SearchTask. It forwards typed keywords to the bound presenter,
 * which answers through the SearchView callbacks (showSearching, showSearchResults, showResults,
 * setLoadState). Scrolling to the bottom asks the presenter for more rows. Every close path runs
 * through finishWithResult, which sets the activity result. searchParam is one object shared with
 * the adapter, the task and the item click listener, so keyword changes made here reach all of
 * them.
 */
package com.galvonex.ui.search.extperson;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.melvenix.android.domain.SearchItem;
import com.melvenix.android.event.AppPortalEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.view.LoadMoreFooter;
import com.melvenix.android.util.ActivityNav;
import com.melvenix.android.util.AnalyticsHelper;
import com.melvenix.android.util.DataCache;
import com.melvenix.android.util.EventBus;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Contact;
import com.melvenix.android.util.ToastUtils;
import com.galvonex.account.login.AccountHelper;
import com.galvonex.ui.search.LoadMoreRequest;
import com.galvonex.ui.search.SearchContract;
import com.galvonex.ui.search.SearchItemClickListener;
import com.galvonex.ui.search.SearchParam;
import com.galvonex.ui.search.SearchResultAdapter;
import com.galvonex.ui.search.SearchTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Used both as the screen and as the presenter's view; searchPresenter is assigned only through
 * setPresenter and bindPresenter, and the text watcher and scroll listener call it without a null
 * check.
 */
public class SearchExtPersonActivity extends SwipeBackActivity implements SearchContract.SearchView {
    private View rootView;
    private ListView mListView;
    private SearchResultAdapter resultAdapter;
    private SearchContract.SearchPresenter searchPresenter;
    private View mEmptyView;
    private LoadMoreFooter loadMoreFooter;
    private TextView searchButton;
    private EditText searchEdit;
    private TextView searchTips;
    private ImageView backButton;
    private TextView searchingText;
    /**
     * Set in initParams and later mutated here (the keyword) by the text watcher and by
     * showSearchResults.
     */
    private SearchParam searchParam;
    private SearchTask searchTask;
    private ImageView clearButton;
    /**
     * Starts empty so the source checks in the click listener match nothing when the intent
     * carries no from_param.
     */
    private String fromSource = "";
    /**
     * Holds a copy of the contacts taken from DataCache, so the adapter does not keep the cache's
     * own list.
     */
    private List<Contact> cachedPersons;

    private void initBackButton() {
        View searchbox = findViewById(R.id.search_common_searchbox);
        backButton = (ImageView) searchbox.findViewById(R.id.back_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchbox.setVisibility(View.VISIBLE);
    }

    /**
     * Must run before initView, because the soft-input, adapter and footer setup all read
     * searchParam and fromSource.
     */
    private void initParams() {
        searchParam = getIntent().getParcelableExtra("search_param");
        if (searchParam == null) {
            searchParam = new SearchParam();
            searchParam.setAutoFocus(true);
            searchParam.setShowSearchBox(true);
            searchParam.setSearchType(3);
            searchParam.setShowResultCount(false);
            searchParam.setShowHeader(true);
            searchParam.setMultiSelect(false);
        }

        //判断当前的来源
        if (getIntent().hasExtra("from_param")) {
            // Compared case-insensitively with "from_home_param" and "from_xtcolleague_param" when
            // the search button is tapped.
            fromSource = getIntent().getStringExtra("from_param");
        }
    }

    /**
     * 预置结果不少于 10 条时允许加载更多
     */
    private void initFooter() {
        // Preset results decide the starting state. With 9 presets the footer starts at TheEnd, so
        // the scroll listener never requests more. With 10 or more it starts Idle.
        loadMoreFooter = new LoadMoreFooter(this);
        // Added as a non-selectable footer, so getFooterViewsCount counts it in the scroll
        // listener's empty-list test.
        mListView.addFooterView(loadMoreFooter.getView(), null, false);
        if (searchParam == null || searchParam.getPresetResults() == null || searchParam.getPresetResults().size() < 10) {
            loadMoreFooter.setState(LoadMoreFooter.LoadState.TheEnd);
        } else {
            loadMoreFooter.setState(LoadMoreFooter.LoadState.Idle);
        }
    }

    private void initSoftInputMode() {
        // A hidden search box keeps the keyboard hidden. A visible box with a preset keyword
        // leaves the keyboard as it is. A visible box with no keyword leaves the window's default
        // mode untouched.
        if (!searchParam.isSearchBoxShown()) {
            getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else {
            if (!TextUtils.isEmpty(searchParam.getKeyword())) {
                getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            }
        }
    }

    private void initListAdapter() {
        // Hides the keyboard when the list is touched; returning false lets the list still handle
        // scrolling and item clicks.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                    ((InputMethodManager) getActivity()
                        .getSystemService(INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
        resultAdapter = new SearchResultAdapter(this, searchParam, fromSource);

        // 取出缓存的数据交给适配器，然后清空缓存
        List<Contact> temporaryData = (List<Contact>) DataCache.getInstance().getData();
        // The cache contents are copied into a new list before the cache is cleared. A null cache
        // gives an empty list rather than a null one.
        cachedPersons = new ArrayList<Contact>();
        if (temporaryData != null) {
            cachedPersons.addAll(temporaryData);
        }
        DataCache.getInstance().clear();
        resultAdapter.setItems(cachedPersons);
        mListView.setAdapter(resultAdapter);
    }

    private void initSearchTextWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the edit's current text; the clear button is visible exactly while that
                // text is non-empty.
                String words = searchEdit.getText().toString();
                if (words != null && words.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword is trimmed and stored in searchParam before branching. Input such as
                // "  " becomes empty and takes the reset branch, not a search.
                String key = s.toString().trim();
                searchParam.setKeyword(key);
                if (key.length() > 0) {
                    updateListVisibility(false);
                    searchTips.setVisibility(View.GONE);
                    searchPresenter.search(key);
                } else {
                    // Clearing the text hides the no-result view, deactivates the presenter's
                    // search and empties the adapter. This branch also runs after the clear button
                    // sets the text to "".
                    mEmptyView.setVisibility(View.GONE);
                    updateListVisibility(true);
                    searchPresenter.setSearchActive(false);
                    resultAdapter.reset();
                }
            }
        });
    }

    /**
     * Must run after setContentView and initParams. The adapter is built here before
     * initListeners, which hands it to the item click listener.
     */
    private void initView() {
        rootView = findViewById(R.id.search_common_root);
        mEmptyView = findViewById(R.id.search_common_noresult);
        mListView = (ListView) findViewById(R.id.search_listview);
        searchEdit = (EditText) findViewById(R.id.txtSearchedit);
        searchButton = (TextView) findViewById(R.id.searchBtn);
        clearButton = (ImageView) findViewById(R.id.search_header_clear);
        searchTips = (TextView) findViewById(R.id.search_tips);
        // The list and no-result view both start hidden; the result callbacks and
        // updateListVisibility reveal them.
        mEmptyView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        // The button is relabelled as cancel; tapping it closes the screen through clickListener.
        searchButton.setText(R.string.btn_cancel);
        searchButton.setVisibility(View.VISIBLE);
        searchingText = (TextView) findViewById(R.id.tv_searching);
        searchingText.setVisibility(View.GONE);
        initListAdapter();
        initSoftInputMode();
        initFooter();
        initBackButton();
    }

    /**
     * Passes this activity and the shared searchParam. The task is kept so that an event of type 1
     * can search again.
     */
    private void startSearchTask() {
        //开始联系人的查询
        searchTask = new SearchTask(this, searchParam);
        searchTask.start();
    }

    @Override
    public void showSearchResults(final List<SearchItem> results, String text) {
        // The keyword is stored and passed to the onKeywordChanged hook before any view changes.
        // The view updates are posted to the view's queue so they run on the UI thread.
        searchParam.setKeyword(text);
        onKeywordChanged(text);
        if (results != null && results.size() > 0) {
            searchingText.post(new Runnable() {

                @Override
                public void run() {
                    searchingText.setVisibility(View.GONE);
                }
            });
        }
        // Always replaces the adapter's items, even with null or empty results. For an empty
        // result, a local-only search leaves the list and no-result view as they were. Any other
        // search shows the no-result view.
        mListView.post(new Runnable() {

            @Override
            public void run() {
                searchingText.setVisibility(View.GONE);
                setAdapterData(results);
                if (results != null && !results.isEmpty()) {
                    //显示列表
                    mEmptyView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mListView.setSelection(0);
                } else {
                    if (!searchParam.isLocalOnly()) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    /**
     * Returns null until initListAdapter has created the adapter.
     */
    @Override
    public List<SearchItem> getCurrentResults() {
        if (resultAdapter != null) {
            return resultAdapter.getItems();
        }
        return null;
    }

    public void bindPresenter(SearchContract.SearchPresenter presenter) {
        this.searchPresenter = presenter;
    }

    @Override
    public void showResults(List<SearchItem> items, boolean nextLocal, boolean nextRemote, boolean nextContact,
                                boolean nextExt, boolean nextGrouo) {
        // Results arriving after the activity starts finishing are ignored. A null items list only
        // hides the searching text.
        if (isFinishing()) return;
        searchingText.setVisibility(View.GONE);
        if (resultAdapter != null && items != null) {
            resultAdapter.appendItems(items);

            // The no-result view appears only when the adapter is still empty and none of the five
            // next flags is set. For example, empty items with nextRemote true still show the
            // list, because another batch may follow.
            if (resultAdapter.getCount() <= 0 && !nextLocal && !nextRemote && !nextContact && !nextExt
                    && !nextGrouo) {
                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else {
                mEmptyView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
        }

    }


    @Override
    public void showSearching() {
        // Showing the searching text and hiding the no-result view are posted. Resetting the
        // adapter and jumping to the top happen at once.
        searchingText.post(new Runnable() {
            @Override
            public void run() {
                searchingText.setVisibility(View.VISIBLE);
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

        // The footer shows Loading only when tips are hidden and group or public search is
        // enabled. The isLocalOnly() term inside the parentheses is always false once the first
        // test has passed.
        if (!searchParam.isLocalOnly() && (searchParam.isLocalOnly() || searchParam.isRemoteSearch()
                || searchParam.isFullSearch())) {
            loadMoreFooter.setState(LoadMoreFooter.LoadState.Loading);
        }
    }

    /**
     * Replaces the adapter's items, whereas showResults appends to them.
     */
    public void setAdapterData(List<SearchItem> items) {
        if (resultAdapter != null) {
            resultAdapter.updateItems(items);
        }
    }

    /**
     * In select mode a true needFinish returns either the confirm flag or the intent built from
     * the target param, which replaces the blank one. A false value returns a blank intent.
     * Outside select mode the result is RESULT_OK with no data. super.finish is called directly
     * because this class's finish calls back into this method.
     */
    public void finishWithResult(boolean needFinish) {
        if (searchParam != null && searchParam.isSelectMode()) {
            Intent returnIntent = new Intent();
            if (needFinish) {
                if (searchParam.isConfirmToEnd()) {
                    returnIntent.putExtra("intent_is_confirm_to_end", true);
                } else {
                    Intent intent = ActivityNav.buildIntent(this, searchParam.getTargetParam());
                    returnIntent = intent;
                }
            }
            setResult(Activity.RESULT_OK, returnIntent);
        } else {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    /**
     * 更新搜索列表的显示逻辑
     */
    protected void updateListVisibility(boolean empty) {
        // When not local-only, the list's visibility depends only on the adapter's count and the
        // empty argument is ignored. When local-only, it follows empty, and showing the list also
        // hides the tips.
        if (!searchParam.isLocalOnly()) {
            if (resultAdapter != null && resultAdapter.getCount() > 0) {
                mListView.setVisibility(View.VISIBLE);
            } else {
                mListView.setVisibility(View.GONE);
            }
        } else {
            if (empty) {
                mListView.setVisibility(View.GONE);
            } else {
                mListView.setVisibility(View.VISIBLE);
                searchTips.setVisibility(View.GONE);
            }
        }
    }

    /**
     * listview的加载动画
     */
    @Override
    public void setLoadState(LoadMoreFooter.LoadState state) {
        // Ignored once finishing; the presenter uses it to move the footer out of Loading.
        if (isFinishing())
            return;
        if (loadMoreFooter != null) {
            loadMoreFooter.setState(state);
        }
    }

    @Override
    public void finish() {
        // Every ordinary close, including back and cancel, goes through finishWithResult with
        // false.
        finishWithResult(false);
    }

    //获得界面对象
    public Activity getActivity() {
        // Returns this activity; the list's touch listener uses it to find the focused view.
        return SearchExtPersonActivity.this;
    }

    /**
     * 初始化监听
     */
    protected void initListeners() {
        clearButton.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);
        findViewById(R.id.search_common_content).setOnClickListener(clickListener);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // More rows are requested only when all of these hold: paging is on, load-more is
                // enabled, and the footer is neither Loading nor TheEnd. The last visible position
                // must also reach the end of the list. The list must hold more than its header and
                // footer views, and at least 10 entries. For example, with 10 rows plus the
                // footer: first 5 and visible 6 gives 11, which is at least 11, so loadMore runs.
                // The footer is set to Loading at once, so later scroll events stop at the state
                // check until setLoadState changes it.
                if (AppConfig2.isPagingEnabled()) {
                    if (searchParam == null || !searchParam.isLoadMoreEnabled()) {
                        return;
                    }
                    if (loadMoreFooter.getState() == LoadMoreFooter.LoadState.Loading
                            || loadMoreFooter.getState() == LoadMoreFooter.LoadState.TheEnd) {
                        return;
                    }
                    if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0
                            && totalItemCount != mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()
                            && mListView.getCount() >= 10) {
                        LoadMoreRequest loadMoreRequest = new LoadMoreRequest(searchParam.getKeyword());
                        searchPresenter.loadMore(loadMoreRequest);
                        loadMoreFooter.setState(LoadMoreFooter.LoadState.Loading);
                    }
                }
            }

        });
        // Must be built after initListAdapter, since it receives the adapter and the shared
        // searchParam.
        SearchItemClickListener itemClickListener = new SearchItemClickListener(this, resultAdapter, searchParam);
        mListView.setOnItemClickListener(itemClickListener);
    }


    @Override
    public void notifyDataSetChanged() {
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The clear button empties the edit, and the text watcher then resets the list. Tapping
     * outside the content area closes the screen unless history is shown.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_header_clear:
                    searchEdit.setText("");
                    break;
                case R.id.searchBtn:
                    // Either source value opens HomeMainFragmentActivity before this screen
                    // finishes. A non-empty source tag also broadcasts "finish_search_activity".
                    // The click is then tracked with "1" for the home source and "2" for the
                    // colleague source.
                    if (!TextUtils.isEmpty(fromSource) && fromSource.equalsIgnoreCase("from_home_param")) {
                        Intent intent = new Intent();
                        intent.setClass(SearchExtPersonActivity.this, HomeMainFragmentActivity.class);
                        startActivity(intent);
                    } else if (!TextUtils.isEmpty(fromSource) && fromSource.equalsIgnoreCase("from_xtcolleague_param")) {
                        Intent intent = new Intent();
                        intent.setClass(SearchExtPersonActivity.this, HomeMainFragmentActivity.class);
                        startActivity(intent);
                    }
                    finish();
                    if (!TextUtils.isEmpty(searchParam.getSourceTag())) {
                        MelvenixApplication.getContext().sendBroadcast(new Intent("finish_search_activity"));
                    }
                    if (!TextUtils.isEmpty(fromSource) && fromSource.equalsIgnoreCase("from_home_param")) {
                        AnalyticsHelper.trackSearchClick("1");
                    } else if (!TextUtils.isEmpty(fromSource) && fromSource.equalsIgnoreCase("from_xtcolleague_param")) {
                        AnalyticsHelper.trackSearchClick("2");
                    }
                    break;
                case R.id.search_common_content:
                    if (!searchParam.isShowHistory()) {
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 当前搜索关键字变化时候的回调<br>
     * 可以在此处对关键字做一些预处理
     */
    public void onKeywordChanged(String keyword) {

    }

    /**
     * The logged-out branch calls finish before any view is set up. finishWithResult then sees a
     * null searchParam and sets a plain RESULT_OK. onDestroy's null checks cover the fields that
     * stay unset.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AccountHelper.isLoggedIn()) {
            setContentView(R.layout.fag_search_extperson);
            initParams();
            initView();
            initListeners();
            initSearchTextWatcher();
            startSearchTask();
            EventBus.register(eventSubscriber);
        } else {
            ToastUtils.show(this, R.string.mobile_checkin_login);
            ActivityNav.start(this, StartActivity.class);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (searchEdit!=null){
            // Tracks whatever text was left in the search box when the screen is destroyed.
            AnalyticsHelper.trackSearchExit(searchEdit.getText().toString());
        }
        if (searchPresenter != null) {
            searchPresenter.setSearchActive(true);
        }
        if (eventSubscriber != null) {
            EventBus.unregister(eventSubscriber);
        }
    }

    /**
     * Any object that is not a SearchContract.SearchPresenter causes a ClassCastException here.
     */
    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((SearchContract.SearchPresenter) presenter);
    }

    /**
     * Created with the activity, so onDestroy always finds it non-null.
     */
    private EventSubscriber eventSubscriber = new EventSubscriber();

    private class EventSubscriber {

        @com.squareup.otto.Subscribe
        public void onEvent(AppPortalEvent event) {
            switch (event.getType()) {
                case 0:
                    resultAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    // 用当前输入框的内容重新搜索
                    if (searchEdit != null && searchEdit.getText() != null && searchTask != null) {
                        String text = searchEdit.getText().toString();
                        searchTask.search(text);
                    }
                    break;
                default:
                    break;
            }
        }

    }

}
