/*
 * Runs a contact search screen: it reads a SearchParam from the launching intent, or builds a
 * default one, seeds the list from whatever DataCache holds, then starts a SearchTask. Typing
 * stores the trimmed keyword on the SearchParam and passes it to the presenter. The presenter
 * answers through the SearchContract.SearchView callbacks (showSearching, showSearchResults,
 * showResults, setLoadState), which switch the searching label, the empty view, the list and the
 * load-more footer. Scrolling to the bottom asks the presenter for another page, and
 * AppPortalEvent posts on the EventBus either refresh the adapter or rerun the search. The setup
 * order in onCreate matters because later steps use the views, the adapter and the searchParam
 * that earlier steps create.
 */
package com.galvonex.ui.search.contact;

import android.app.Activity;
import android.content.Context;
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

import com.squareup.otto.Subscribe;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.event.AppPortalEvent;
import com.melvenix.android.domain.SearchItem;
import com.melvenix.android.util.ActivityNav;
import com.melvenix.android.util.AnalyticsHelper;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.DataCache;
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
import com.galvonex.ui.search.SearchParam;
import com.galvonex.ui.search.SearchResultAdapter;
import com.galvonex.ui.search.SearchTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录搜索
 */
public class SearchContactActivity extends SwipeBackActivity implements SearchContract.SearchView {
    /**
     * One adapter backs the list, the item click listener and the event listener. It is reset when
     * the keyword is cleared and in showSearching, appended to by showResults and replaced by
     * updateItems.
     */
    private SearchResultAdapter adapter;
    private ListView mListView;
    private ImageView backButton;
    private ImageView clearButton;
    private EditText searchEditText;
    private TextView cancelButton;
    private View mEmptyView;

    private LoadMoreFooter loadMoreFooter;
    private SearchContract.SearchPresenter presenter;

    /**
     * Starts as "" so the isEmpty checks pass when the intent has no from_param. Only
     * "from_home_param" and "from_xtcolleague_param", in any case, change what the cancel button
     * does.
     */
    private String fromSource = "";
    private View rootView;

    private TextView searchingView;
    private TextView tipsView;
    /**
     * Never null once readIntentParams has run; its keyword is rewritten by the text watcher and
     * by showSearchResults.
     */
    private SearchParam searchParam;
    private SearchTask searchTask;

    private List<Contact> contacts;
    /**
     * Created with the activity so onDestroy can unregister it; it is registered only in the
     * logged-in branch of onCreate.
     */
    private SearchEventListener eventListener = new SearchEventListener();

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // This is the cancel button, since initView relabels searchBtn. For the two known
                // sources it opens HomeMainFragmentActivity before closing; for any other source
                // it only closes.
                case R.id.searchBtn:
                    if (!TextUtils.isEmpty(fromSource)
                            && fromSource.equalsIgnoreCase("from_home_param")) {
                        Intent i = new Intent();
                        i.setClass(SearchContactActivity.this, HomeMainFragmentActivity.class);
                        startActivity(i);

                    } else if (!TextUtils.isEmpty(fromSource)
                            && fromSource.equalsIgnoreCase("from_xtcolleague_param")) {
                        Intent i = new Intent();
                        i.setClass(SearchContactActivity.this, HomeMainFragmentActivity.class);
                        startActivity(i);
                    }
                    finish();
                    // The broadcast goes through the application context and is sent only when the
                    // SearchParam carries a source tag.
                    if (!TextUtils.isEmpty(searchParam.getSourceTag()))
                        MelvenixApplication.getContext().sendBroadcast(
                                new Intent("finish_search_activity"));
                    if (!TextUtils.isEmpty(fromSource)
                            && fromSource.equalsIgnoreCase("from_home_param")) {
                        // Analytics label "1" marks a cancel from the home source and "2" one from
                        // the colleague source; other sources are not tracked.
                        AnalyticsHelper.trackSearchClick("1");
                    } else if (!TextUtils.isEmpty(fromSource)
                            && fromSource.equalsIgnoreCase("from_xtcolleague_param")) {
                        AnalyticsHelper.trackSearchClick("2");
                    }
                    break;
                case R.id.search_header_clear:
                    // Setting empty text fires afterTextChanged with an empty keyword, which takes
                    // the reset branch there.
                    searchEditText.setText("");
                    break;
                case R.id.search_common_content:
                    // A tap on the blank content area closes the screen unless isShowHistory is
                    // set.
                    if (!searchParam.isShowHistory())
                        finish();
                    break;
            }
        }
    };

    /**
     * 查询复用布局的返回btn
     */
    private void initBackButton() {
        final View searchbox = findViewById(R.id.search_common_searchbox);
        backButton = (ImageView)searchbox.findViewById(R.id.back_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchbox.setVisibility(View.VISIBLE);
    }

    private void readIntentParams() {
        searchParam = getIntent().getParcelableExtra("search_param");
        if (searchParam == null) {
            // Defaults when no param is passed: person, group and public account search on, app
            // search off, search type 3 and header shown.
            searchParam = new SearchParam();
            searchParam.setSearchPerson(true);
            searchParam.setSearchGroup(true);
            searchParam.setSearchType(3);
            searchParam.setSearchApp(false);
            searchParam.setSearchPublicAccount(true);
            searchParam.setShowHeader(true);
        }
        if (getIntent().hasExtra("from_param")) {
            fromSource = getIntent().getStringExtra("from_param");
        }
    }

    private void initFooter() {
        loadMoreFooter = new LoadMoreFooter(this);
        mListView.addFooterView(loadMoreFooter.getView(), null, false);
        // A full first page suggests more may follow. With 10 or more preset results the footer
        // starts Idle so scrolling can page; with 9 or fewer, or none, it starts TheEnd and
        // onScroll never requests more.
        if (searchParam != null
                && searchParam.getPresetResults() != null
                && searchParam.getPresetResults().size() >= 10)
            loadMoreFooter.setState(LoadMoreFooter.LoadState.Idle);
        else
            loadMoreFooter.setState(LoadMoreFooter.LoadState.TheEnd);
    }

    private void applySoftInputMode() {
        // The keyboard is forced hidden when the search box is not shown. It is left unchanged
        // when the box opens with a preset keyword. With an empty keyword the window's default
        // mode applies.
        if (!searchParam.isSearchBoxShown())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        else {
            if (!TextUtils.isEmpty(searchParam.getKeyword()))
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        }
    }

    private void initListView() {
        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list hides the keyboard. Returning false lets the list still scroll
                // and handle clicks.
                if (getActivity() != null && getActivity().getCurrentFocus() != null)
                    ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });
        adapter = new SearchResultAdapter(SearchContactActivity.this, searchParam, fromSource);
        // DataCache is a one-time handoff: its data is copied into contacts and then cleared, so a
        // later open starts empty unless it is filled again. The raw list is added unchecked into
        // a List<Contact>.
        List list = (List)DataCache.getInstance().getData();
        contacts = new ArrayList<Contact>();
        if (list != null)
            contacts.addAll(list);
        DataCache.getInstance().clear();
        adapter.setItems(contacts);
        mListView.setAdapter(adapter);
    }

    private void initSearchWatcher() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the box holds at least one character, spaces
                // included.
                String keyword = searchEditText.getText().toString();
                if (keyword != null && keyword.length() > 0)
                    clearButton.setVisibility(View.VISIBLE);
                else
                    clearButton.setVisibility(View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword is trimmed, so "  " becomes empty. That resets the list and marks
                // the search inactive instead of querying the presenter.
                String keyword = s.toString().trim();
                searchParam.setKeyword(keyword);
                if (keyword.length() > 0) {
                    updateListVisibility(false);
                    tipsView.setVisibility(View.GONE);
                    // 查询关键字
                    presenter.search(keyword);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    updateListVisibility(true);
                    presenter.setSearchActive(false);
                    adapter.reset();
                }
            }
        });
    }

    /**
     * initListView must run before initFooter because the footer is attached to the list. All
     * steps read searchParam, so readIntentParams must run first.
     */
    private void initView() {
        rootView = findViewById(R.id.search_common_root);
        mEmptyView = findViewById(R.id.search_common_noresult);
        mListView = (ListView)findViewById(R.id.search_listview);
        searchEditText = (EditText)findViewById(R.id.txtSearchedit);
        cancelButton = (TextView)findViewById(R.id.searchBtn);
        clearButton = (ImageView)findViewById(R.id.search_header_clear);
        tipsView = (TextView)findViewById(R.id.search_tips);
        mEmptyView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        cancelButton.setText(R.string.btn_cancel);
        cancelButton.setVisibility(View.VISIBLE);
        searchingView = (TextView)findViewById(R.id.tv_searching);
        searchingView.setVisibility(View.GONE);
        initListView();
        applySoftInputMode();
        initFooter();
        initBackButton();
    }

    private void startSearchTask() {
        // The task is kept so event type 1 can rerun it with the current text.
        searchTask = new SearchTask(this, searchParam);
        searchTask.start();
    }

    @Override
    public void showSearchResults(final List<SearchItem> items, final String keyword) {
        // Stores the keyword and calls the overridable onKeywordChanged hook before the UI update.
        // The view changes are posted to the views' message queue rather than applied at once.
        searchParam.setKeyword(keyword);
        onKeywordChanged(keyword);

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
                searchingView.setVisibility(View.GONE);
                updateItems(items);
                if (items == null || items.isEmpty()) {
                    // In local-only mode an empty result leaves the current visibility as it is,
                    // rather than showing the no-result view.
                    if (!searchParam.isLocalOnly()) {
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
        // Returns null when onCreate took the not-logged-in branch and no adapter was built.
        return adapter != null ? adapter.getItems() : null;
    }

    @Override
    public void setPresenter(Object presenter) {
        assignPresenter((SearchContract.SearchPresenter)presenter);
    }

    public void assignPresenter(SearchContract.SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showResults(List<SearchItem> items, boolean noResults, boolean isErrorResult, boolean emptyresult,
            boolean allSame, boolean noGroup) {
        // Late presenter callbacks that arrive after finish are ignored.
        if (this.isFinishing())
            return;
        searchingView.setVisibility(View.GONE);
        if (adapter != null && items != null) {
            // Items are appended, not replaced, so each loaded page adds to the list. The empty
            // view appears only when the adapter is still empty and all five flags are false. For
            // example, an error result with no items shows an empty list instead.
            adapter.appendItems(items);
            if (adapter.getCount() <= 0 && !isErrorResult && !emptyresult && !noGroup && !allSame
                    && !noResults) {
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
        // The reset and the jump to the top happen at once, while the visibility changes above
        // wait on the message queue.
        adapter.reset();
        mListView.setSelection(0);
        // The footer shows Loading only for searches that are not local-only and are remote or
        // full searches.
        if (!searchParam.isLocalOnly()) {
            if (searchParam.isLocalOnly() || searchParam.isRemoteSearch() || searchParam.isFullSearch())
                loadMoreFooter.setState(LoadMoreFooter.LoadState.Loading);
        }
    }

    public void updateItems(List<SearchItem> items) {
        if (adapter != null)
            adapter.updateItems(items);
    }

    public void finishWithResult(boolean isOK) {
        // In select mode a confirmed pick either sets intent_is_confirm_to_end or builds the
        // intent from the target param. An unconfirmed close sends an empty Intent. Outside select
        // mode no data is attached.
        if (this.searchParam != null && this.searchParam.isSelectMode()) {
            Intent intent = new Intent();
            if (isOK) {
                if (this.searchParam.isConfirmToEnd()) {
                    intent.putExtra("intent_is_confirm_to_end", true);
                } else {
                    intent = ActivityNav.buildIntent(this,
                            this.searchParam.getTargetParam());
                }
            }
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_OK);
        }

        // super.finish is called directly because finish() is overridden to call this method, so
        // calling finish() here would loop.
        super.finish();
    }

    protected void updateListVisibility(boolean flag) {
        // When not local-only the flag is ignored and the list is shown only if the adapter holds
        // items. In local-only mode true hides the list, and false shows it and hides the tips.
        if (!this.searchParam.isLocalOnly()) {
            if (this.adapter != null && this.adapter.getCount() > 0)
                mListView.setVisibility(View.VISIBLE);
            else
                mListView.setVisibility(View.GONE);
        } else if (flag) {
            mListView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLoadState(LoadMoreFooter.LoadState state) {
        // Callbacks after finish are dropped; the footer null check covers the not-logged-in
        // branch, where initFooter never runs.
        if (this.isFinishing())
            return;
        if (null != this.loadMoreFooter)
            this.loadMoreFooter.setState(state);
    }

    /**
     * Every close path, including the back button, blank taps and the cancel button, ends here, so
     * the caller always receives RESULT_OK. With isSelectMode set it gets an empty Intent, so
     * callers must check the extras rather than the result code.
     */
    @Override
    public void finish() {
        finishWithResult(false);
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * Empty hook called from showSearchResults; a subclass may override it to react to the
     * keyword.
     */
    public void onKeywordChanged(String keyword) {
    }

    protected void initListeners() {
        this.clearButton.setOnClickListener(clickListener);
        this.cancelButton.setOnClickListener(clickListener);
        findViewById(R.id.search_common_content).setOnClickListener(clickListener);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Paging runs only when the app-wide switch and this search's load-more flag are
                // both on.
                if (!AppConfig2.isPagingEnabled() || searchParam == null || !searchParam.isLoadMoreEnabled())
                    return;

                // While Loading, further scroll events add no second request; TheEnd stops paging
                // until the state changes.
                if (loadMoreFooter.getState() == LoadMoreFooter.LoadState.Loading
                        || loadMoreFooter.getState() == LoadMoreFooter.LoadState.TheEnd) {
                    return;
                }

                // The request fires when the last visible row reaches the end, the list holds more
                // than its header and footer rows, and getCount, which counts the footer too, is
                // at least 10. For example, with 10 results plus the footer, total is 11;
                // firstVisibleItem 4 plus visibleItemCount 7 gives 11, so it fires.
                if ((firstVisibleItem + visibleItemCount) >= totalItemCount && totalItemCount != 0
                        && totalItemCount != mListView.getHeaderViewsCount()
                                + mListView.getFooterViewsCount()
                        && mListView.getCount() >= 10) {
                    LoadMoreRequest loadMoreRequest = new LoadMoreRequest(searchParam.getKeyword());
                    presenter.loadMore(loadMoreRequest);
                    // Setting Loading right away blocks repeats until the presenter reports a new
                    // state through setLoadState.
                    loadMoreFooter.setState(LoadMoreFooter.LoadState.Loading);
                }
            }
        });
        // Item clicks use the same adapter and searchParam as the list, so clicks map to the items
        // on screen.
        SearchItemClickListener itemClickListener = new SearchItemClickListener(this, adapter,
                searchParam);
        mListView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void notifyDataSetChanged() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the user is not logged in, no view or field is set up. This is why onDestroy and
        // getCurrentResults check for null.
        if (!AccountHelper.isLoggedIn()) {
            ToastUtils.show(this, R.string.mobile_checkin_login);
            ActivityNav.start(this, StartActivity.class);
            finish();
        } else {
            setContentView(R.layout.fag_search_contact);
            // readIntentParams must come before initView, which reads searchParam. initListeners
            // needs the views and adapter built by initView. The watcher is in place before the
            // task starts.
            readIntentParams();
            initView();
            initListeners();
            initSearchWatcher();
            startSearchTask();
            EventBus.register(eventListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The text left in the box when the screen closes is sent to analytics.
        if (searchEditText != null)
            AnalyticsHelper.trackSearchExit(searchEditText.getText().toString());
        // Marks the search active again on close, undoing the false set when the keyword was
        // cleared.
        if (presenter != null)
            presenter.setSearchActive(true);
        if (eventListener != null)
            EventBus.unregister(eventListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private class SearchEventListener {
        @Subscribe
        public void onEvent(AppPortalEvent event) {
            // Type 0 only redraws the current items, and type 1 reruns the search on the
            // SearchTask with the box's current text. Other event types are ignored.
            switch (event.getType()) {
                case 0:
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    if (searchEditText != null && searchEditText.getText() != null
                            && searchTask != null) {
                        String keyword = searchEditText.getText().toString();
                        searchTask.search(keyword);
                    }
                    break;
            }
        }
    }
}
