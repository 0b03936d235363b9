/*
 * Drives a search screen that reads a SearchParam from the launching intent, or builds a default
 * one, shows a search box over a result list with a load-more footer, and receives results through
 * the SearchContract.SearchView callbacks. Typed text goes through the TextWatcher to
 * presenter.search. The showSearching, showSearchResults, showResults and setLoadState callbacks
 * then switch the list, the empty view, the searching label and the footer state. onCreate must
 * run in a fixed order: searchParam is read before views that depend on it, and the adapter is
 * built before listeners that capture it. Every finish goes through finishWithResult, and an
 * event-bus subscriber refreshes the list or re-runs the search.
 */
package com.galvonex.ui.search.group;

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
import com.melvenix.android.util.ActivityNav;
import com.melvenix.android.util.DataCache;
import com.melvenix.android.util.AnalyticsHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.KeyboardUtils;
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
import com.galvonex.ui.search.LoadMoreRequest;
import com.galvonex.ui.search.SearchResultAdapter;
import com.galvonex.ui.search.SearchParam;
import com.galvonex.ui.search.SearchTask;
import com.galvonex.ui.search.file.SearchFile;
import com.galvonex.ui.search.file.FileSearchManager;
import com.galvonex.ui.search.loader.FileSearchLoader;

import java.util.ArrayList;
import java.util.List;

public class SearchGroupActivity extends SwipeBackActivity implements SearchContract.SearchView {

    /**
     * Stays empty unless the intent carries from_param, so the TextUtils.isEmpty checks in the
     * click handler skip both home-navigation branches.
     */
    private String sourceFrom = "";// 区分外部搜索跳转
    /**
     * True only when preset results and a keyword arrive together. The delayed setText in
     * restoreSearchParam then fires afterTextChanged once, and this flag stops that one event from
     * starting a search that would replace the preset results.
     */
    private boolean skipNextTextChange = false;// 是否修改搜索框的内容
    private boolean tipsVisible = false;// 搜索群组时，是否显示提示内容

    /**
     * Registered at the end of onCreate and unregistered in onDestroy.
     */
    private EventReceiver eventReceiver = new EventReceiver();

    private View searchBoxView;// 搜索框布局
    private View rootView;
    private View mEmptyView;
    private ListView mListView;
    private EditText searchEdit;
    private LoadMoreFooter footerView;//自定义ListView Footer
    private ImageView clearButton;
    private ImageView backButton;
    private TextView cancelButton;
    private TextView tipsView;
    private TextView searchingView;//显示“正在搜索”的TextView

    private SearchTask searchTask;
    private SearchResultAdapter adapter;
    private SearchParam searchParam;
    private SearchContract.SearchPresenter presenter;

    private List<Contact> recentList;

    /**
     * Shows the back button inside the search box layout and makes that layout visible. It runs
     * last in initView, so the box ends up visible even after initView hid it for isSearchBoxShown
     * false.
     */
    private void initBackButton() {
        // 获取搜索框根布局
        View view = findViewById(R.id.search_common_searchbox);
        backButton = (ImageView) view.findViewById(R.id.back_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        view.setVisibility(View.VISIBLE);
    }

    /**
     * With no "search_param" parcelable, the default searches people, groups, messages and files
     * but not apps. from_param is optional and leaves sourceFrom empty when absent.
     */
    private void readIntentParams() {
        searchParam = getIntent().getParcelableExtra("search_param");
        if (searchParam == null) {
            searchParam = new SearchParam();
            searchParam.setSearchPerson(true);
            searchParam.setSearchGroup(true);
            searchParam.setSearchType(3);
            searchParam.setSearchMessage(true);
            searchParam.setSearchFile(true);
            searchParam.setSearchApp(false);
        }
        if (getIntent().hasExtra("from_param")) {
            sourceFrom = getIntent().getStringExtra("from_param");
        }
    }

    private void initFooter() {
        footerView = new LoadMoreFooter(this);
        // The footer is added as non-selectable, so item clicks on it are ignored.
        mListView.addFooterView(footerView.getView(), null, false);
        // A threshold of 10 preset results decides paging. For example, 9 results or none give
        // TheEnd, which the scroll listener treats as nothing more to load, while 10 or more give
        // Idle. The same threshold appears in startSearch and in the scroll listener.
        if (searchParam == null || searchParam.getPresetResults() == null || searchParam.getPresetResults().size() < 10) {
            footerView.setState(LoadMoreFooter.LoadState.TheEnd);
        } else {
            footerView.setState(LoadMoreFooter.LoadState.Idle);
        }
    }

    /**
     * Fills the FileSearchManager singleton with files from FileSearchLoader. A load error is
     * ignored and leaves the manager unchanged.
     */
    private void loadHistory() {
        FileSearchLoader.load(new FileSearchLoader.Callback() {
            @Override
            public void onSuccess(List<SearchFile> list) {
                FileSearchManager.getInstance().setFiles(list);
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    private void restoreSearchParam() {
        if (!StringUtils2.isEmpty(searchParam.getKeyword())) {
            // Puts the keyword in the box after a 250 ms delay on the list's queue. The resulting
            // afterTextChanged runs later, and skipNextTextChange decides whether it searches
            // again.
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchEdit.setText(searchParam.getKeyword());
                    KeyboardUtils.showKeyboard(searchEdit);
                }
            }, 250);
        }
        // Preset results go into the adapter at once, before the delayed keyword is written.
        if (searchParam.getPresetResults() != null) {
            adapter.updateItems(searchParam.getPresetResults());
        }
    }

    /**
     * A hidden search box always keeps the keyboard hidden. A visible box with a keyword keeps the
     * current keyboard state, and a visible box without a keyword leaves the window's default.
     */
    private void configSoftInputMode() {
        if (!searchParam.isSearchBoxShown()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else if (!TextUtils.isEmpty(searchParam.getKeyword())) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        }
    }

    private void initListAdapter() {
        // Touching the list hides the keyboard. The listener returns false, so the list still
        // scrolls and handles clicks.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                    ((InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
        adapter = new SearchResultAdapter(this, searchParam);
        // Starts the adapter from whatever DataCache holds, copied into recentList. The cache is
        // cleared right after, so each cached list is shown by one activity only.
        List list = (List) DataCache.getInstance().getData();
        recentList = new ArrayList<>();
        if (list != null) {
            recentList.addAll(list);
        }
        DataCache.getInstance().clear();
        adapter.setItems(recentList);
        mListView.setAdapter(adapter);
    }

    private void addTextWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means whitespace-only input, such as "  ", counts as empty and takes
                // the reset branch. The trimmed keyword is stored even when the search is skipped.
                String word = s.toString().trim();
                searchParam.setKeyword(word);
                if (word.length() > 0) {
                    updateListVisibility(false);
                    if (skipNextTextChange) {
                        skipNextTextChange = false;
                    } else {
                        tipsView.setVisibility(View.GONE);// 初始化或有输入内容时，总是隐藏提示内容
                        presenter.search(word);
                    }
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    // For an empty query, results are hidden and the adapter is reset, and the
                    // presenter is marked inactive until onDestroy marks it active again.
                    updateListVisibility(true);
                    presenter.setSearchActive(false);
                    adapter.reset();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the untrimmed text, so "  " shows the clear button even though no search
                // runs.
                String str = searchEdit.getText().toString();

                if (str != null && str.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initView() {
        searchBoxView = findViewById(R.id.search_common_searchbox);
        rootView = findViewById(R.id.search_common_root);
        mEmptyView = findViewById(R.id.search_common_noresult);
        mListView = (ListView) findViewById(R.id.search_listview);
        searchEdit = (EditText) findViewById(R.id.txtSearchedit);
        cancelButton = (TextView) findViewById(R.id.searchBtn);
        clearButton = (ImageView) findViewById(R.id.search_header_clear);
        tipsView = (TextView) findViewById(R.id.search_tips);

        // Visibility chosen here is later overridden for this same layout by initBackButton.
        searchBoxView.setVisibility(searchParam.isSearchBoxShown() ? View.VISIBLE : View.GONE);// 是否显示搜索框
        // The list and the empty view start hidden until a result callback or the text watcher
        // shows one of them.
        mEmptyView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);

        cancelButton.setText(R.string.btn_cancel);
        cancelButton.setVisibility(View.VISIBLE);

        skipNextTextChange = searchParam.getPresetResults() != null
                && !StringUtils2.isEmpty(searchParam.getKeyword());

        searchingView = (TextView) findViewById(R.id.tv_searching);

        // The adapter is created first because bindListeners and restoreSearchParam use it, and
        // initFooter adds its footer to the same list.
        initListAdapter();
        configSoftInputMode();
        initFooter();
        initBackButton();
    }

    /**
     * A SearchTask is bound to this view and the current params. It loads an initial page only
     * when at least 10 preset results exist, matching the Idle footer state.
     */
    private void startSearch() {
        searchTask = new SearchTask(this, searchParam);
        searchTask.start();
        if (searchParam.getPresetResults() != null && searchParam.getPresetResults().size() >= 10) {
            searchTask.loadInitial();
        }
    }

    /**
     * The list updates are posted to the view's queue, so they run on the UI thread after any
     * pending layout. For empty results on a non-local search, the empty view replaces the list. A
     * local-only search leaves visibility to updateListVisibility.
     */
    @Override
    public void showSearchResults(final List<SearchItem> items, String query) {
        searchParam.setKeyword(query);
        onQueryChanged(query);
        if (items != null && items.size() > 0) {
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
                updateAdapter(items);
                if (items == null || items.isEmpty()) {
                    if (!searchParam.isLocalOnly()) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        searchingView.setVisibility(View.GONE);
                        mListView.setVisibility(View.GONE);
                    }
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // Scrolls back to the first row, so a new result set is not shown at the old
                    // scroll position.
                    mListView.setSelection(0);
                }
            }
        });
    }

    /**
     * Returns null until initView has created the adapter.
     */
    @Override
    public List<SearchItem> getCurrentResults() {
        if (adapter != null)
            return adapter.getItems();
        else
            return null;
    }

    /**
     * Casts without a check, so an object of any other type throws ClassCastException.
     */
    @Override
    public void setPresenter(Object presenter) {
        this.bindPresenter((SearchContract.SearchPresenter) presenter);
    }

    public void bindPresenter(SearchContract.SearchPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Appends rather than replaces, so successive calls add pages. Nothing happens once the
     * activity is finishing. A null list only hides the searching label.
     */
    @Override
    public void showResults(List<SearchItem> list, boolean appChanged, boolean appEmpty,
                            boolean pubChanged, boolean pubEmpty, boolean isHead) {

        if (isFinishing()) {
            return;
        }
        searchingView.setVisibility(View.GONE);
        if (adapter != null && list != null) {
            adapter.appendItems(list);
            // The empty view shows only when the adapter is empty and all five flags are false.
            // With any flag true, an empty list stays visible.
            if (adapter.getCount() <= 0
                    && !appChanged && !appEmpty && !pubChanged && !pubEmpty && !isHead) {
                mEmptyView.setVisibility(View.VISIBLE);
                searchingView.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
            } else {
                mEmptyView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Label and empty-view changes are posted, but the adapter reset and scroll to top happen at
     * once, so old rows vanish before the label appears.
     */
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
        adapter.reset();
        mListView.setSelection(0);

        // The footer enters Loading only for non-local remote or full searches. The scroll
        // listener skips Loading, so no load-more request starts while the search runs.
        if (!searchParam.isLocalOnly()) {
            if (searchParam.isLocalOnly() || searchParam.isRemoteSearch()
                    || searchParam.isFullSearch()) {
                footerView.setState(LoadMoreFooter.LoadState.Loading);
            }
        }

    }

    public void updateAdapter(List<SearchItem> list) {
        if (adapter != null) {
            adapter.updateItems(list);
        }
    }

    /**
     * In select mode, a confirm with confirmToEnd returns an intent carrying only that flag. A
     * confirm otherwise returns an intent built from the target param, and a non-confirm returns
     * an empty intent. Outside select mode, RESULT_OK is set with no data.
     */
    public void finishWithResult(boolean isConfirm) {
        if (searchParam != null && searchParam.isSelectMode()) {
            Intent intent = new Intent();
            if (isConfirm) {
                if (searchParam.isConfirmToEnd()) {
                    intent.putExtra("intent_is_confirm_to_end", true);
                } else {
                    intent = ActivityNav.buildIntent(this,
                            searchParam.getTargetParam());
                }
            }
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_OK);
        }
        // Calls super.finish because this class overrides finish to call this method, and calling
        // it here would loop.
        super.finish();
    }

    /**
     * For local-only searches the query decides visibility, and tips show on an empty query only
     * if tipsVisible is set. For other searches, visibility follows the adapter's row count
     * whatever the query is.
     */
    protected void updateListVisibility(boolean queryEmpty) {
        if (searchParam.isLocalOnly()) {
            if (queryEmpty) {
                mListView.setVisibility(View.GONE);
                if (tipsVisible) {
                    tipsView.setVisibility(View.VISIBLE);
                    searchingView.setVisibility(View.GONE);
                }
            } else {
                mListView.setVisibility(View.VISIBLE);
                tipsView.setVisibility(View.GONE);
            }
        } else {
            if (adapter == null || adapter.getCount() <= 0) {
                mListView.setVisibility(View.GONE);
            } else {
                mListView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setLoadState(LoadMoreFooter.LoadState state) {
        // Updates arriving after finishing are dropped, and a null footer before initView is
        // tolerated.
        if (isFinishing()) {
            return;
        }
        if (footerView != null) {
            footerView.setState(state);
        }
    }

    /**
     * Every close, including the back button, the cancel button and the login redirect in
     * onCreate, returns RESULT_OK through the non-confirm path. In the login redirect searchParam
     * is still null, so no data is attached.
     */
    @Override
    public void finish() {
        finishWithResult(false);
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * Clearing the text triggers the empty branch of the text watcher, which resets the list.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_header_clear:
                    searchEdit.setText("");
                    break;

                case R.id.searchBtn://跳转
                    // For the two known sources, the home activity is started before this one
                    // finishes. Any other source just closes.
                    if (!TextUtils.isEmpty(sourceFrom) && sourceFrom.equalsIgnoreCase("from_home_param")) {
                        Intent intent = new Intent();
                        intent.setClass(SearchGroupActivity.this, HomeMainFragmentActivity.class);
                        startActivity(intent);
                    } else if (!TextUtils.isEmpty(sourceFrom) && sourceFrom.equalsIgnoreCase("from_xtcolleague_param")) {
                        Intent intent = new Intent();
                        intent.setClass(SearchGroupActivity.this, HomeMainFragmentActivity.class);
                        startActivity(intent);
                    }
                    finish();
                    // When a source tag is set, an app-wide "finish_search_activity" broadcast is
                    // sent, apparently so other search screens that listen for it can close too.
                    if (!TextUtils.isEmpty(searchParam.getSourceTag())) {
                        MelvenixApplication.getContext().sendBroadcast(new Intent("finish_search_activity"));
                    }
                    // The analytics code depends on the source: "1" for home and "2" for the other
                    // known source. Other sources send nothing.
                    if (!TextUtils.isEmpty(sourceFrom) && sourceFrom.equalsIgnoreCase("from_home_param")) {
                        AnalyticsHelper.trackSearchClick("1");
                    } else if (!TextUtils.isEmpty(sourceFrom) && sourceFrom.equalsIgnoreCase("from_xtcolleague_param")) {
                        AnalyticsHelper.trackSearchClick("2");
                    }
                    break;

                // A tap on the background area closes the screen unless history is being shown.
                case R.id.search_common_content:
                    if (!searchParam.isShowHistory()) {
                        finish();
                    }
                    break;

            }
        }
    };

    /**
     * Must run after initView, because the item click listener captures the adapter at this point.
     */
    protected void bindListeners() {
        clearButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        findViewById(R.id.search_common_content).setOnClickListener(clickListener);
        // 软键盘搜索按钮和修改 点击相应
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int event, KeyEvent keyEvent) {
                // Only the ACTION_DOWN of Enter hides the keyboard. The listener returns false, so
                // the EditText still processes the key.
                if (event == KeyEvent.KEYCODE_ENTER
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    ((InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // 滑动到底部时加载更多
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Asks for more only near the list's end, when real rows exist and at least 10
                // entries, including the footer, are present. For example, 10 results plus the
                // footer give totalItemCount 11, and with first 3 and 8 visible, 3 + 8 >= 11
                // triggers.
                if (AppConfig2.isLoadMoreSupported() && searchParam != null && searchParam.isLoadMoreEnabled()
                        && footerView.getState() != LoadMoreFooter.LoadState.Loading
                        && footerView.getState() != LoadMoreFooter.LoadState.TheEnd
                        && firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount != 0
                        && totalItemCount != (mListView.getHeaderViewsCount() + mListView.getFooterViewsCount())
                        && mListView.getCount() >= 10) {
                    LoadMoreRequest request = new LoadMoreRequest(searchParam.getKeyword());
                    presenter.loadMore(request);
                    // Setting Loading at once blocks duplicate requests from the many onScroll
                    // calls until setLoadState changes the state.
                    footerView.setState(LoadMoreFooter.LoadState.Loading);
                }
            }
        });

        SearchItemClickListener itemClickListener = new SearchItemClickListener(this, adapter, searchParam);
        mListView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The login check runs before setContentView. Without a login the activity redirects and
        // returns before any field is set, which is why onDestroy null-checks searchEdit and
        // presenter.
        if (!AccountHelper.isLoggedIn()) {
            ToastUtils.show(this, R.string.mobile_checkin_login);
            ActivityNav.start(this,
                    StartActivity.class);
            finish();
            return;
        }
        setContentView(R.layout.fag_search_group);
        // Params must be read before initView, because views and the adapter read searchParam.
        readIntentParams();
        initView();
        bindListeners();
        addTextWatcher();
        // The search task starts before restoreSearchParam posts the keyword, so the task exists
        // when the delayed text change reaches the watcher.
        startSearch();
        restoreSearchParam();

        EventBus.register(eventReceiver);
        loadHistory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (searchEdit != null) {
            // Records the text left in the box when the screen is destroyed.
            AnalyticsHelper.trackSearchExit(searchEdit.getText().toString());
        }

        if (presenter != null) {
            // Marks the presenter active again after an empty query deactivated it.
            presenter.setSearchActive(true);
        }

        if (eventReceiver != null) {
            EventBus.unregister(eventReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onQueryChanged(String str) {
        if (adapter != null) {
        }
    }

    /**
     * An event bus subscriber for AppPortalEvent. Type 0 redraws the current rows. Type 1 re-runs
     * the search through SearchTask with the box's untrimmed text, unlike the trimmed keyword in
     * the watcher. Other types are ignored.
     */
    private class EventReceiver {
        @com.squareup.otto.Subscribe
        public void onEvent(AppPortalEvent event) {
            switch (event.getType()) {
                case 0:
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    if (searchEdit != null && searchEdit.getText() != null && searchTask != null) {
                        String keyword = searchEdit.getText().toString();
                        searchTask.search(keyword);
                    }
                    break;
            }
        }
    }
}
