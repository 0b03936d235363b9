/*
 * Runs a search screen for group contacts. It reads a SearchParam from the launching intent, or
 * builds a local-only, full, paged group search when none is passed. It then wires the search box,
 * result list and load-more footer. Typed text goes from the watcher to the presenter, and results
 * come back through the SearchContract view callbacks (showSearching, showSearchResults,
 * showResults, setLoadState), which switch between the list, the empty view and the searching
 * label. onCreate's call order matters because each init step reads views or fields set by the one
 * before, and the event-bus handler is registered only after everything exists.
 */
package com.galvonex.ui.search.group;

import android.app.Activity;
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

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.event.AppPortalEvent;
import com.melvenix.android.domain.SearchItem;
import com.melvenix.android.util.ActivityNav;
import com.melvenix.android.util.AnalyticsHelper;
import com.melvenix.android.util.DataCache;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.KeyboardUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.view.LoadMoreFooter;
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
 * Implements the SearchContract view; presenter is only assigned through setPresenter, which
 * nothing in this class calls, so it must be supplied from outside before typing reaches
 * presenter.search.
 */
public class SearchGroupMoreActivity extends SwipeBackActivity implements SearchContract.SearchView {
    private String fromSource = "";
    private TextView cancelButton;
    private EditText searchEditText;
    private ImageView clearButton;
    private ImageView backButton;
    private View searchBoxView;
    private View mEmptyView;
    private ListView mListView;
    private TextView searchTipsView;
    private TextView searchingView;
    /**
     * When true, the next non-empty text change stores the keyword and updates visibility but
     * skips presenter.search, then clears itself; this stops the keyword that applyInitialSearch
     * places in the box from replacing the preset results with a new search.
     */
    private boolean skipNextSearch = false;
    private boolean showTipsWhenEmpty = false;
    /**
     * Private copy of whatever DataCache held when the list was built; the adapter is given this
     * copy, not the cache's own list.
     */
    private List<Contact> cachedList;
    private LoadMoreFooter footerView;
    private SearchTask searchTask;
    private SearchContract.SearchPresenter presenter;
    private SearchResultAdapter resultAdapter;
    private SearchParam searchParam;
    private SearchGroupEventHandler eventHandler = new SearchGroupEventHandler();

    /**
     * Receives AppPortalEvent once onCreate registers it: type 0 only redraws the current rows,
     * type 1 reruns the search task with the raw, untrimmed box text (unlike the watcher, which
     * trims), and any other type is ignored.
     */
    private class SearchGroupEventHandler {
        @com.squareup.otto.Subscribe
        public void onEvent(AppPortalEvent event) {
            switch (event.getType()) {
                case 0:
                    resultAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    if (searchEditText != null && searchEditText.getText() != null && searchTask != null) {
                        String keyStr = searchEditText.getText().toString();
                        searchTask.search(keyStr);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the back arrow inside the search box and makes it close the screen; it also forces the
     * box visible, and since initView calls this last, the box ends up visible even when
     * isSearchBoxShown is false.
     */
    private void initBackButton() {
        View searchBox = findViewById(R.id.search_common_searchbox);
        backButton = (ImageView) searchBox.findViewById(R.id.back_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchGroupMoreActivity.this.finish();
            }
        });
        searchBox.setVisibility(View.VISIBLE);
    }

    /**
     * 处理OnClickListener
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_common_content:
                    // Tapping the content area closes the screen only when history is not being
                    // shown.
                    if (!searchParam.isShowHistory()) {
                        SearchGroupMoreActivity.this.finish();
                    }
                    break;
                case R.id.search_header_clear:
                    searchEditText.setText("");
                    break;
                case R.id.searchBtn:
                    // The comparison ignores case and both accepted sources open
                    // HomeMainFragmentActivity; for any other source, or an empty one, the button
                    // only closes this screen.
                    if (!TextUtils.isEmpty(fromSource) && fromSource.equalsIgnoreCase("from_home_param")) {
                        Intent it = new Intent();
                        it.setClass(SearchGroupMoreActivity.this, HomeMainFragmentActivity.class);
                        startActivity(it);
                    } else if (!TextUtils.isEmpty(fromSource) && fromSource.equalsIgnoreCase("from_xtcolleague_param")) {
                        Intent it = new Intent();
                        it.setClass(SearchGroupMoreActivity.this, HomeMainFragmentActivity.class);
                        startActivity(it);
                    }

                    if (!TextUtils.isEmpty(fromSource) && fromSource.equalsIgnoreCase("from_home_param")) {
                        // Analytics code "1" marks a home-screen origin and "2" a colleague-list
                        // origin; other sources send nothing.
                        AnalyticsHelper.trackSearchClick("1");
                    } else if (!TextUtils.isEmpty(fromSource) && fromSource.equalsIgnoreCase("from_xtcolleague_param")) {
                        AnalyticsHelper.trackSearchClick("2");
                    }
                    // finish() is overridden, so this goes through finishWithResult(false); the
                    // broadcast after it is sent only when the param carries a source tag.
                    finish();
                    if (!TextUtils.isEmpty(searchParam.getSourceTag())) {
                        MelvenixApplication.getContext().sendBroadcast(new Intent("finish_search_activity"));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void parseIntent() {
        // Without a passed param the defaults give a local-only, full, group search (type 3) with
        // a visible box and paging on.
        searchParam = getIntent().getParcelableExtra("search_param");
        if (searchParam == null) {
            searchParam = new SearchParam();
            searchParam.setSearchGroup(true);
            searchParam.setShowSearchBox(true);
            searchParam.setSearchType(3);
            searchParam.setLocalOnly(true);
            searchParam.setFullSearch(true);
            searchParam.setLoadMoreEnabled(true);
        }

        // fromSource keeps its empty default when the extra is absent, which leaves the search
        // button as a plain close.
        if (getIntent().hasExtra("from_param")) {
            fromSource = getIntent().getStringExtra("from_param");
        }
    }

    private void initFooter() {
        footerView = new LoadMoreFooter(this);
        // The footer row is added as not selectable, so item clicks on it are not reported as
        // results.
        mListView.addFooterView(footerView.getView(), null, false);
        // Ten is the page size used throughout: 9 preset results (or none) set TheEnd so scrolling
        // never loads more, while 10 or more set Idle, matching loadInitial in startSearchTask and
        // the 10-row check in the scroll listener.
        if (searchParam == null || searchParam.getPresetResults() == null || searchParam.getPresetResults().size() < 10) {
            footerView.setState(LoadMoreFooter.LoadState.TheEnd);
        } else {
            footerView.setState(LoadMoreFooter.LoadState.Idle);
        }
    }

    private void applyInitialSearch() {
        if (!StringUtils2.isEmpty(searchParam.getKeyword())) {
            // The keyword is set after 250 ms; setting it fires the text watcher, and because
            // skipNextSearch was set in initView when preset results exist, that first change does
            // not start a search.
            mListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    searchEditText.setText(searchParam.getKeyword());
                    KeyboardUtils.showKeyboard(searchEditText);
                }
            }, 250L);
        }

        // Preset results fill the adapter at once, before the delayed keyword arrives.
        if (searchParam.getPresetResults() != null) {
            resultAdapter.updateItems(searchParam.getPresetResults());
        }
    }

    private void configSoftInputMode() {
        // With no search box the keyboard is kept hidden; with a box and a keyword the mode is
        // left unchanged; with a box and no keyword the window's existing mode is not touched.
        if (!searchParam.isSearchBoxShown()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        else {
            if (!TextUtils.isEmpty(searchParam.getKeyword())) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            }
        }
    }

    private void initListView() {
        // Hides the keyboard on any touch of the list; returning false lets the list still scroll
        // and take clicks.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //隐藏键盘
                if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                    ((InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
        resultAdapter = new SearchResultAdapter(this, searchParam);
        // DataCache acts as a single-slot handoff: its contents are copied, then cleared, so
        // opening this screen again starts empty unless the cache was refilled; the raw List cast
        // is unchecked.
        List<Contact> cacheList = (List) DataCache.getInstance().getData();
        cachedList = new ArrayList<Contact>();
        if (cacheList != null) {
            cachedList.addAll(cacheList);
        }
        DataCache.getInstance().clear();
        resultAdapter.setItems(cachedList);

        mListView.setAdapter(resultAdapter);

    }

    private void initSearchWatcher() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyStr = searchEditText.getText().toString();
                // toString never returns null here, so only length decides; spaces alone still
                // show the clear button even though afterTextChanged trims them to an empty
                // search.
                if (keyStr != null && keyStr.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text is stored as the keyword even when empty, so searchParam always
                // mirrors the box.
                String text = s.toString().trim();
                searchParam.setKeyword(text);
                if (text.length() > 0) {
                    updateListVisibility(false);
                    if (skipNextSearch) {
                        skipNextSearch = false;
                    } else {
                        searchTipsView.setVisibility(View.GONE);
                        presenter.search(text);
                    }
                } else {
                    // Clearing the box hides the no-result view, hides the list in local-only
                    // mode, marks the search inactive and empties the adapter.
                    mEmptyView.setVisibility(View.GONE);
                    updateListVisibility(true);
                    presenter.setSearchActive(false);
                    resultAdapter.reset();
                }
            }
        });
    }

    private void initView() {
        searchBoxView = findViewById(R.id.search_common_searchbox);
        mEmptyView = findViewById(R.id.search_common_noresult);
        mListView = (ListView) findViewById(R.id.search_listview);
        searchEditText = (EditText) findViewById(R.id.txtSearchedit);
        cancelButton = (TextView) findViewById(R.id.searchBtn);
        clearButton = (ImageView) findViewById(R.id.search_header_clear);
        searchTipsView = (TextView) findViewById(R.id.search_tips);

        searchBoxView.setVisibility(searchParam.isSearchBoxShown() ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);

        cancelButton.setText(R.string.btn_cancel);
        cancelButton.setVisibility(View.VISIBLE);

        // True only when the intent brought both preset results and a keyword; see
        // applyInitialSearch.
        skipNextSearch = searchParam.getPresetResults() != null
                && !StringUtils2.isEmpty(searchParam.getKeyword());

        searchingView = (TextView) findViewById(R.id.tv_searching);
        // The searching label starts visible and is hidden by the first result callback.
        searchingView.setVisibility(View.VISIBLE);
        // initListView must run before initFooter and bindListeners because it creates
        // resultAdapter and the list setup they use; initBackButton runs last and re-shows the
        // search box.
        initListView();
        configSoftInputMode();
        initFooter();
        initBackButton();
    }

    private void startSearchTask() {
        // The task is started for every search; loadInitial runs only with 10 or more preset
        // results, the same case in which the footer starts Idle.
        searchTask = new SearchTask(this, searchParam);
        searchTask.start();
        if (searchParam.getPresetResults() != null && searchParam.getPresetResults().size() >= 10) {
            searchTask.loadInitial();
        }
    }

    @Override
    public void showSearchResults(final List<SearchItem> list, final String uCheck) {
        // Records the keyword the results belong to; both UI blocks are posted, so they run on the
        // UI thread in posting order even if this is called from another thread.
        searchParam.setKeyword(uCheck);
        onSearchKeywordChanged(uCheck);
        if (list != null && list.size() > 0) {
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
                updateAdapterData(list);
                // In local-only mode an empty result leaves visibility as the watcher set it, so
                // an empty list shows instead of the no-result view.
                if (list == null || list.isEmpty())
                {
                    if (!searchParam.isLocalOnly()) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                }
                else {
                    mEmptyView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mListView.setSelection(0);
                }
            }
        });
    }

    @Override
    public List<SearchItem> getCurrentResults() {
        // Returns null until initListView has created the adapter.
        return resultAdapter != null ? resultAdapter.getItems() : null;
    }

    @Override
    public void setPresenter(Object presenter) {
        // Casts to the typed overload; passing any other type throws ClassCastException.
        setPresenter((SearchContract.SearchPresenter) presenter);
    }

    public void setPresenter(SearchContract.SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showResults(List<SearchItem> list,
                                  boolean isFirstPage,
                                  boolean noMoreData,
                                  boolean connectTimeout,
                                  boolean isCancel,
                                  boolean isLoadDepartment) {
        // Appends rather than replaces, since this path delivers later pages; nothing runs once
        // the screen is finishing.
        if (!isFinishing()) {
            searchingView.setVisibility(View.GONE);
            // A null list only hides the searching label and leaves rows and views as they were.
            if (resultAdapter != null && list != null) {
                resultAdapter.appendItems(list);
                // The no-result view appears only if the adapter is still empty after appending,
                // this is not the first page and none of the other four flags is set; an empty
                // first page keeps the empty list visible.
                if (resultAdapter.getCount() <= 0
                        && !isFirstPage
                        && !noMoreData && !connectTimeout && !isCancel && !isLoadDepartment) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
                else {
                    mEmptyView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
            }
        }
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


        // Old rows are cleared and the list scrolled to the top before the new search's results
        // arrive.
        resultAdapter.reset();
        mListView.setSelection(0);


        // The condition reduces to not local-only and either remote or full search, so the default
        // intent (local-only) never sets Loading here.
        if (!searchParam.isLocalOnly()
                && (searchParam.isLocalOnly()
                || searchParam.isRemoteSearch()
                || searchParam.isFullSearch())) {
            footerView.setState(LoadMoreFooter.LoadState.Loading);
        }
    }

    public void updateAdapterData(List<SearchItem> list) {
        if (resultAdapter != null) {
            resultAdapter.updateItems(list);
        }
    }

    public void finishWithResult(boolean isDone) {
        Intent result;
        // In select mode a done result with confirmToEnd carries a flag extra, while one without
        // it carries the intent built from the target param; a not-done result carries an empty
        // intent. Outside select mode RESULT_OK is set with no data.
        if (searchParam != null && searchParam.isSelectMode()) {
            result = new Intent();
            if (isDone) {
                if (searchParam.isConfirmToEnd()) {
                    result.putExtra("intent_is_confirm_to_end", true);
                }
                else {
                    result = ActivityNav.buildIntent(this, searchParam.getTargetParam());
                }
            }
            setResult(RESULT_OK, result);
        }
        else {
            setResult(RESULT_OK);
        }
        // super.finish() is required because finish() is overridden to call this method; calling
        // finish() here would recurse without end.
        super.finish();
    }

    protected void updateListVisibility(boolean showResult) {
        // When not local-only, the argument is ignored and the list shows only if the adapter has
        // rows.
        if (!searchParam.isLocalOnly()) {
            if (resultAdapter != null && resultAdapter.getCount() > 0) {
                mListView.setVisibility(View.VISIBLE);
            }
            else {
                mListView.setVisibility(View.GONE);
            }
            return;
        }

        // In local-only mode true means the box was cleared, which hides the list (and shows tips
        // only if showTipsWhenEmpty is set), while false shows the list and hides the tips.
        if (showResult) {
            mListView.setVisibility(View.GONE);
            if (showTipsWhenEmpty) {
                searchTipsView.setVisibility(View.VISIBLE);
            }
        }
        else {
            mListView.setVisibility(View.VISIBLE);
            searchTipsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLoadState(LoadMoreFooter.LoadState footerState) {
        // Footer updates are dropped while finishing or before initFooter has run.
        if (!isFinishing() && footerView != null) {
            footerView.setState(footerState);
        }
    }

    @Override
    public void finish() {
        // Every close, including back, cancel, content tap and the logged-out path in onCreate,
        // reports RESULT_OK through finishWithResult.
        finishWithResult(false);
    }

    /**
     * Lets the anonymous listeners reach this activity for system services and focus.
     */
    public Activity getActivity() {
        return this;
    }

    protected void bindListeners() {
        clearButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        findViewById(R.id.search_common_content).setOnClickListener(clickListener);
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //隐藏键盘
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    ((InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Returning false after hiding the keyboard lets Enter still reach the EditText.
                return false;
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //加载更多
                if (AppConfig2.isLoadMoreSupported()
                        && searchParam != null
                        && searchParam.isLoadMoreEnabled()) {
                    // Loads more only if no request is in flight, the end was not reached, the
                    // last row is visible, the list holds more than header and footer, and
                    // getCount is at least 10; getCount includes the footer, so 9 results plus the
                    // footer pass. For example, 10 results plus the footer give totalItemCount 11,
                    // and firstVisibleItem 3 with 8 visible gives 11, which triggers a request.
                    if (footerView.getState() != LoadMoreFooter.LoadState.Loading
                            && footerView.getState() != LoadMoreFooter.LoadState.TheEnd
                            && (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0)
                            && (totalItemCount != mListView.getHeaderViewsCount() + mListView.getFooterViewsCount())
                            && mListView.getCount() >= 10) {

                        LoadMoreRequest request = new LoadMoreRequest(searchParam.getKeyword());
                        presenter.loadMore(request);
                        // Setting Loading at once stops further scroll callbacks from sending
                        // duplicate requests before the presenter answers through setLoadState.
                        footerView.setState(LoadMoreFooter.LoadState.Loading);
                    }
                }

            }
        });
        // The click listener shares this adapter and searchParam, so it sees the same rows and
        // settings the screen shows.
        SearchItemClickListener listener = new SearchItemClickListener(this, resultAdapter, searchParam);
        mListView.setOnItemClickListener(listener);
    }

    @Override
    public void notifyDataSetChanged() {
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }
    }

    public void onSearchKeywordChanged(String currentKeyword) {
        if (resultAdapter != null) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A logged-out user gets a toast, is sent to StartActivity and leaves without any setup
        // running.
        if (!AccountHelper.isLoggedIn()) {
            ToastUtils.show(this, R.string.mobile_checkin_login);
            ActivityNav.start(this, StartActivity.class);
            // Never registered on this path, so onDestroy skips it; the page closes.
            eventHandler = null;
            finish();
        }
        else {
            setContentView(R.layout.fag_search_group);
            // The order matters: parseIntent fills searchParam, initView reads it and creates the
            // adapter, bindListeners and the watcher need the views and adapter, and
            // applyInitialSearch must follow the watcher so its delayed text change is seen.
            parseIntent();
            initView();
            bindListeners();
            initSearchWatcher();
            startSearchTask();
            applyInitialSearch();
            // Registered last because type 0 events use resultAdapter and type 1 events use
            // searchTask, both created above.
            EventBus.register(eventHandler);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (searchEditText != null) {
            // Reports the last text in the box. setSearchActive(true) ends any running search so
            // no result arrives after the screen is destroyed.
            AnalyticsHelper.trackSearchExit(searchEditText.getText().toString());
        }
        if (presenter != null) {
            presenter.setSearchActive(true);
        }
        if (eventHandler != null) {
            EventBus.unregister(eventHandler);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
