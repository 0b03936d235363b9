/*
 * Runs a file search screen where results come from a keyword, a time filter, an author filter, or
 * any mix of the three. The FileSearchManager singleton holds those three values and the
 * cover-open flag, and it starts presenter searches; the presenter reports back through
 * showSearching, showResults, showSearchResults and setLoadState. onCreate reads the intent,
 * builds the views in a fixed order, starts a SearchTask, attaches the history store and
 * ContactSelector, restores any preset keyword and results, and then registers an Otto listener.
 * Time and author filters can be chosen from an inline filter page or from a cover overlay that
 * slides and fades in and out. Every exit goes through finishWithResult, which sets the activity
 * result.
 */
package com.galvonex.ui.search.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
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
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.view.EmptyStateView;
import com.melvenix.android.ui.view.LoadMoreFooter;
import com.melvenix.android.ui.view.LoadMoreFooter.LoadState;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Contact;
import com.galvonex.ui.adapter.SearchHistoryAdapter;
import com.galvonex.ui.contract.SearchHost;
import com.galvonex.ui.presenter.SearchHistoryStore;
import com.galvonex.ui.search.LoadMoreRequest;
import com.galvonex.ui.search.SearchContract;
import com.galvonex.ui.search.SearchParam;
import com.galvonex.ui.search.ContactSelector;
import com.galvonex.ui.search.SearchItemClickListener;
import com.galvonex.ui.search.SearchResultAdapter;
import com.galvonex.ui.search.SearchTask;
import com.galvonex.ui.todonotice.category.flowlayout.FlowDragLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件搜索页面
 */
public class SearchFileActivity extends SwipeBackActivity implements
        SearchHost, SearchContract.SearchView {
    /**
     * Stays empty unless the intent has a "from_param" extra. The cancel button compares it,
     * ignoring case, with two fixed values to decide whether to open the home activity and which
     * analytics code to send.
     */
    private String fromParam = "";
    private EditText searchEditText;
    private View searchRootView;
    private View mEmptyView;
    private TextView searchTipsView;
    private TextView headerTimeView, headerAuthorView;
    /**
     * Filled once from DataCache in initListView. The same list instance is passed to the result
     * adapter and to ContactSelector, so both see the same contacts.
     */
    private List<Contact> localFileList;
    private TextView searchButton;
    /**
     * Created only when the search param has no searchFrom value, so it can stay null.
     * forwardSearch checks for null before it saves.
     */
    private SearchHistoryStore searchTimeHelper;
    private ContactSelector searchResultHelper;
    /**
     * Stays null in contact-search mode, because initView builds it only when isContactSearch() is
     * false. Every use checks for null first.
     */
    private EmptyStateView noResultHelper;
    private ListView mListView;
    /**
     * Its state doubles as the paging lock: Loading and TheEnd both stop the scroll listener from
     * asking for another page.
     */
    private LoadMoreFooter footerLoadingView;
    /**
     * Taken from the "search_param" parcelable extra. If that extra is missing, readIntentParams
     * replaces it with a default that shows the header and enables paging.
     */
    private SearchParam searchParam;
    /**
     * Null until setPresenter or onSearchCallback assigns it. The scroll listener checks for null,
     * but the text watcher and filter handlers pass it on without checking.
     */
    private SearchContract.SearchPresenter searchPresenter;
    private TextView searchingTextView;
    private SearchResultAdapter resultAdapter;
    private ImageView backButton;
    private ImageView clearButton;
    /**
     * The inline filter page. It is shown or hidden by the text watcher only when searchFrom is
     * "search_file", and showResults toggles it together with the result list.
     */
    private RelativeLayout filterPage = null;
    private RelativeLayout filterTodayLayout = null;
    private RelativeLayout filterYesterdayLayout = null;
    private RelativeLayout filterLastWeekLayout = null;
    private RelativeLayout filterLastMonthLayout = null;
    private LinearLayout titleBarLayout = null;
    private LinearLayout titleButtonLayout = null;
    private ImageView screenCloseButton = null;
    private ImageView screenOpenButton = null;
    private View titleLineView = null;

    /**
     * Each of the four animations is created once, lazily, in initAnimations. showCoverFilter and
     * hideCoverFilter reuse them, and their listeners switch the cover views between visible and
     * gone.
     */
    private Animation filterSlideInAnimation;
    private Animation filterSlideOutAnimation;
    private Animation coverFadeInAnimation;
    private Animation coverFadeOutAnimation;

    /**
     * Created in startSearchTask. SearchEventListener uses it to rerun a search when an event of
     * type 1 arrives.
     */
    private SearchTask searchTaskRunner;
    /**
     * Registered at the end of onCreate and unregistered in onDestroy, so events reach it only
     * while the activity is alive.
     */
    private SearchEventListener eventListener = new SearchEventListener();

    /**
     * Each cover time option has two texts: a "click" text shown when the option is selected and a
     * "default" text shown otherwise. Only the default texts get click listeners.
     */
    private TextView coverTodayClickText = null;
    private TextView coverTodayDefaultText = null;
    private TextView coverYesterdayClickText = null;
    private TextView coverYesterdayDefaultText = null;
    private TextView coverLastWeekClickText = null;
    private TextView coverLastWeekDefaultText = null;
    private TextView coverLastMonthClickText = null;
    private TextView coverLastMonthDefaultText = null;
    /**
     * Kept as a field, unlike the inline author adapter, because the cover fade-out listener calls
     * notifyDataSetChanged on it after the overlay closes.
     */
    private AuthorFilterAdapter coverAuthorAdapter = new AuthorFilterAdapter();
    private RelativeLayout coverFilterPage = null;
    private RelativeLayout coverBackgroundLayout = null;
    private RelativeLayout coverFilterLayout = null;
    /**
     * 是否预先设置搜索结果
     */
    private boolean hasPresetResults = false;

    /**
     * 是否是普通同事搜索
     */
    private boolean fromColleague = false;

    /**
     * Must run after readIntentParams, because the header visibility at the end reads searchParam.
     */
    private void initSearchBox() {
        View searchBox = this.findViewById(R.id.search_file_searchbox);
        headerTimeView = (TextView) searchBox.findViewById(R.id.search_file_header_time);
        headerAuthorView = (TextView) searchBox.findViewById(R.id.search_file_header_autor);

        backButton = (ImageView) searchBox.findViewById(R.id.back_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the shared FileSearchManager state before finishing, so the next search
                // screen starts without the keyword or filters left by this one.
                FileSearchManager.getInstance().clearAllData();
                // finish is overridden, so this still goes through finishWithResult(false) and
                // sets a result.
                SearchFileActivity.this.finish();
            }
        });
        searchBox.setVisibility(searchParam.isShowHeader() ? View.VISIBLE : View.GONE);
    }

    /**
     * 读取参数
     */
    private void readIntentParams() {

        // Cleared first so that setFromMessage below, and any later filter choice, start from an
        // empty shared state.
        FileSearchManager.getInstance().clearAllData();

        searchParam = getIntent().getParcelableExtra("search_param");
        // Each flag is applied only when its extra is present; an absent extra leaves the earlier
        // value in place.
        if (getIntent().hasExtra("search_from_message")) {
            Boolean fromMessage = getIntent().getBooleanExtra("search_from_message", false);
            FileSearchManager.getInstance().setFromMessage(fromMessage);
        }
        if (getIntent().hasExtra("search_from_colleague")) {
            Boolean fromColleagueExtra = getIntent().getBooleanExtra("search_from_colleague", false);
            setFromColleague(fromColleagueExtra);
        }

        // Defaults used when the caller sent no SearchParam: header shown, paging on, enter-key
        // search on, result caching on, contact-search mode off, and search type 3 as given.
        if (searchParam == null) {
            searchParam = new SearchParam();
            searchParam.setShowHeader(true);
            searchParam.setLoadMoreEnabled(true);
            searchParam.setSearchType(3);
            searchParam.setContactSearch(false);
            searchParam.setEnterSearch(true);
            searchParam.setCacheResult(true);
        }
        if (getIntent().hasExtra("from_param")) {
            fromParam = getIntent().getStringExtra("from_param");
        }
    }

    /**
     * 增加列表底部的footer
     */
    private void initFooter() {
        footerLoadingView = new LoadMoreFooter(this);
        mListView.addFooterView(footerLoadingView.getView(), null, false);
        // The footer starts Idle only when at least 10 preset results were passed in. For example,
        // 10 preset items allow the scroll listener to page, while 9 or none set TheEnd and no
        // load-more ever runs until another state is set.
        if (searchParam != null && searchParam.getPresetResults() != null && searchParam.getPresetResults().size() >= 10) {
            footerLoadingView.setState(LoadState.Idle);
        } else {
            footerLoadingView.setState(LoadState.TheEnd);
        }
    }

    /**
     * 恢复搜索状态
     */
    private void restoreSearchState() {

        // restore search state
        if (!StringUtils2.isEmpty(searchParam.getKeyword())) {
            // Delayed by 250 ms, which lets the layout settle before focus moves and the keyboard
            // opens. setText fires the text watcher, which reaches applySearchText, where
            // hasPresetResults suppresses the first search.
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //保持焦点
                    searchEditText.setText(searchParam.getKeyword());
                    KeyboardUtils.showKeyboard(searchEditText);
                }
            }, 250);
        }

        // Preset results go into the adapter directly, without a presenter call. This is why
        // applySearchText skips the first search when a keyword came with them.
        if (searchParam.getPresetResults() != null) {
            resultAdapter.updateItems(searchParam.getPresetResults());
        }

    }

    /**
     * 调整键盘是否要隐藏
     */
    private void adjustSoftInputMode() {
        // adjust search mode
        if (!searchParam.isShowHeader()) {
            // hidden header serachView
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else if (!TextUtils.isEmpty(searchParam.getKeyword())) {
            // show search edit text
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        }

    }

    /**
     * 搜索结果列表
     */
    private void initListView() {
        // init list view
        mListView = (ListView) this.findViewById(R.id.search_listview);
        // Starts hidden. It becomes visible once the text watcher sees typed text or results
        // arrive.
        mListView.setVisibility(View.GONE);
        // Closes the keyboard on any touch of the list, then returns false so scrolling and item
        // clicks still go through.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(
                                    getActivity()
                                            .getCurrentFocus()
                                            .getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });

        // single adapter
        resultAdapter = new SearchResultAdapter(this, searchParam);
        // The cached list is copied into localFileList, which both the adapter and
        // ContactSelector use.
        List list = (List) DataCache.getInstance().getData();
        // Copies the cached list into a new ArrayList, so clearing DataCache below does not empty
        // what the adapter shows.
        localFileList = new ArrayList<>();
        if (list != null) {
            localFileList.addAll(list);
        }
        // The cache is cleared right after reading, so its data is used by this screen only once.
        DataCache.getInstance().clear();
        resultAdapter.setItems(localFileList);
        mListView.setAdapter(resultAdapter);

        // 上拉更多
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Paging runs only when the app config enables it and this search param allows
                // load-more.
                if(AppConfig2.isPagingEnabled()){
                    if (searchParam == null || !searchParam.isLoadMoreEnabled()) {
                        return;
                    }
                    // The footer state doubles as the request lock. Loading blocks a second
                    // request until another state is set, for example through
                    // setLoadState. TheEnd stops paging altogether.
                    if (footerLoadingView == null || searchPresenter == null
                            || footerLoadingView.getState() == LoadState.Loading
                            || footerLoadingView.getState() == LoadState.TheEnd) {
                        return;
                    }
                    // Paging needs at least one of keyword (searchParam), time filter or author
                    // filter (FileSearchManager, which holds them) to be set.
                    if (TextUtils.isEmpty(searchParam.getKeyword()) && TextUtils.isEmpty(FileSearchManager.getInstance().getTimeFilter()) && TextUtils.isEmpty(FileSearchManager.getInstance().getAuthorFilter())) {
                        return;
                    }

                    // Fires when the last row is in view and the list holds more than its header
                    // and footer rows. For example, with 10 results and 1 footer, totalItemCount
                    // is 11: first 5 plus visible 6 equals 11, which is not the footer-only count
                    // of 1, and getCount() is 11, which is at least 10, so a page is requested.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0
                            && totalItemCount != mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()
                            && mListView.getCount() >= 10) {

                        // 执行加载更多的动作
                        LoadMoreRequest request = new LoadMoreRequest(searchParam.getKeyword(), FileSearchManager.getInstance().getTimeFilter(), FileSearchManager.getInstance().getAuthorFilter(), false);
                        searchPresenter.loadMore(request);
                        // Set right after the request, so further onScroll calls return early
                        // until the presenter sets a new state through setLoadState.
                        footerLoadingView.setState(LoadState.Loading);
                    }
                }

            }
        });

        // item click
        SearchItemClickListener itemClickListener = new SearchItemClickListener(this, resultAdapter, searchParam);
        mListView.setOnItemClickListener(itemClickListener);
    }

    /**
     * 保存搜索内容
     */
    private void initTimeHelper() {
        // The history store is attached only when no searchFrom is given, so searches started from
        // another source are not saved to history.
        if (TextUtils.isEmpty(searchParam.getSearchFrom())) {
            searchTimeHelper = new SearchHistoryStore();
            searchTimeHelper.attach(this);
        }
    }

    /**
     * 监听搜索内容
     */
    private void initSearchTextWatcher() {
        // add text changed listener
        searchEditText.addTextChangedListener(new TextWatcher() {

            // Works on the trimmed text, so input of only spaces takes the empty branch. A
            // non-empty keyword starts a search. An empty keyword either resets the screen, when
            // no filters remain, or searches again with the time and author filters alone.
            public void afterTextChanged(Editable s) {
                // 过滤首尾空格
                String keyword = s.toString().trim();

                //初始化搜索关键字到参数中
                searchParam.setKeyword(keyword);

                if (keyword.length() > 0) {
                    // start query keyword

                    updateListVisibility(false);
                    clearButton.setVisibility(View.VISIBLE);

                    applySearchText(keyword);
                } else {
                    // Removes the keyword from the shared state before the filter check, so the
                    // rerun in the else branch searches with filters only.
                    FileSearchManager.getInstance().setKeyword("");
                    if (TextUtils.isEmpty(FileSearchManager.getInstance().getTimeFilter()) && TextUtils.isEmpty(FileSearchManager.getInstance().getAuthorFilter())) {
                        clearButton.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.GONE);
                        updateListVisibility(true);
                        // Marks the presenter inactive when nothing is left to search for.
                        // onDestroy sets it back to active.
                        searchPresenter.setSearchActive(false);

                        resultAdapter.reset();
                        searchEditText.setHint(MelvenixApplication.getContext().getString(R.string.search_file_searchbox_hint_text));
                        // Also hides the filter title bar and shows the "open" filter icon,
                        // matching the state after the clear button.
                        showEmptyFilterState();
                    } else {
                        //未输入关键字情况下
                        searchEditText.setHint("");
                        // With no keyword but a time or author filter still set, the search reruns
                        // using only those filters.
                        FileSearchManager.getInstance().startSearch(searchPresenter);
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Uses the raw, untrimmed text, unlike afterTextChanged. Input of only spaces
                // therefore counts as non-empty here and shows the list, while afterTextChanged
                // treats it as empty.
                if (TextUtils.isEmpty(searchEditText.getText().toString())) {
                    if (TextUtils.isEmpty(FileSearchManager.getInstance().getTimeFilter()) && TextUtils.isEmpty(FileSearchManager.getInstance().getAuthorFilter())) {
                        mListView.setVisibility(View.GONE);
                        // The "search_file" source, compared ignoring case, gets the inline filter
                        // page back when the field empties. Other sources get the tips text
                        // instead.
                        if ("search_file".equalsIgnoreCase(searchParam.getSearchFrom())) {
                            filterPage.setVisibility(View.VISIBLE);
                        } else {
                            searchTipsView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    if ("search_file".equalsIgnoreCase(searchParam.getSearchFrom())) {
                        filterPage.setVisibility(View.GONE);
                    }
                }
            }
        });

    }


    /**
     * 显示作者过滤条件
     */
    private void initAuthorFilter() {
        // Reads the author list once, at setup time. When it is empty the author title and section
        // are hidden; otherwise a new adapter is bound in a flow layout with drag support.
        TextView shareAuthorDefaultTxt = (TextView) filterPage.findViewById(R.id.search_file_autor_title);
        RelativeLayout autorPageLayout = (RelativeLayout) filterPage.findViewById(R.id.rl_search_file_autor_page);
        if (FileSearchManager.getInstance().getAuthorList().size() <= 0) {
            shareAuthorDefaultTxt.setVisibility(View.GONE);
            autorPageLayout.setVisibility(View.GONE);
        } else {
            RecyclerView shareAuthorRecyclerView = (RecyclerView) filterPage.findViewById(R.id.search_file_autor_recycler);
            shareAuthorRecyclerView.setHasFixedSize(true);

            AuthorFilterAdapter shareAuthorAdapter = new AuthorFilterAdapter();
            shareAuthorAdapter.setAuthors(FileSearchManager.getInstance().getAuthorList());
            shareAuthorAdapter.setOnAuthorSelectListener(new AuthorSelectListener() {
                @Override
                public void onAuthorSelected(int position) {
                    // Choosing an author makes the clear button and title bar visible, just as
                    // choosing a time filter does, then shows the chosen name in the header chip
                    // before the search starts.
                    clearButton.setVisibility(View.VISIBLE);
                    titleBarLayout.setVisibility(View.VISIBLE);
                    searchEditText.setHint("");

                    headerAuthorView.setVisibility(View.VISIBLE);
                    headerAuthorView.setText(FileSearchManager.getInstance().getAuthorName(position));
                    // The manager receives the list position, not the name. Its author filter,
                    // read later by paging and by the delete key, comes from this call.
                    FileSearchManager.getInstance().searchByAuthor(searchPresenter, position);
                    AnalyticsHelper.trackEvent("file_search_upload_name_click",
                            FileSearchManager.getInstance().getTrackLabel(), FileSearchManager.getInstance().getTrackValue(), false, true);
                }
            });
            shareAuthorRecyclerView.setAdapter(shareAuthorAdapter);
            FlowDragLayoutManager dragLayoutManager = new FlowDragLayoutManager();
            shareAuthorRecyclerView.setLayoutManager(dragLayoutManager);
            ItemDragCallback itemDragCallback = new ItemDragCallback();
            // ItemTouchHelper with ItemDragCallback lets the author chips be dragged within the
            // flow layout.
            ItemTouchHelper helper = new ItemTouchHelper(itemDragCallback);
            helper.attachToRecyclerView(shareAuthorRecyclerView);
        }

    }

    /**
     * 搜索按钮点击事件
     */
    private void initSearchButton() {
        // search button
        searchButton = (TextView) findViewById(R.id.searchBtn);
        // Cancel handler. It clears the shared state, opens HomeMainFragmentActivity for the two
        // known fromParam values, finishes through finishWithResult, broadcasts
        // "finish_search_activity" when a searchFrom is set, and sends an analytics code for each
        // fromParam value.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileSearchManager.getInstance().clearAllData();
                if (!TextUtils.isEmpty(fromParam)
                        && fromParam.equalsIgnoreCase("from_home_param")) {
                    Intent intentHome = new Intent();
                    intentHome.setClass(SearchFileActivity.this,
                            HomeMainFragmentActivity.class);
                    startActivity(intentHome);
                } else if (!TextUtils.isEmpty(fromParam)
                        && fromParam.equalsIgnoreCase("from_xtcolleague_param")) {
                    Intent intentCol = new Intent();
                    intentCol.setClass(SearchFileActivity.this,
                            HomeMainFragmentActivity.class);
                    startActivity(intentCol);
                }
                // Called before the broadcast and the analytics calls. Those calls still run,
                // because finish() only schedules the activity to close.
                finish();
                if (!TextUtils.isEmpty(searchParam.getSearchFrom())) {
                    MelvenixApplication.getContext().sendBroadcast(
                            new Intent("finish_search_activity"));
                }
                if (!TextUtils.isEmpty(fromParam)
                        && fromParam.equalsIgnoreCase("from_home_param")) {
                    AnalyticsHelper.trackSearchClick("1");
                } else if (!TextUtils.isEmpty(fromParam)
                        && fromParam.equalsIgnoreCase("from_xtcolleague_param")) {
                    AnalyticsHelper.trackSearchClick("2");
                }
            }
        });

        // The button is labelled as cancel, which matches its handler: it always finishes the
        // screen and never runs a search.
        searchButton.setText(R.string.btn_cancel);

        searchButton.setVisibility(View.VISIBLE);
    }


    /**
     * 显示作者过滤条件
     */
    private void initCoverAuthorFilter() {
        // Mirrors initAuthorFilter for the cover overlay, except that it uses the
        // coverAuthorAdapter field so the fade-out listener can refresh it.
        TextView shareAuthorDefaultTxt = (TextView) coverFilterPage.findViewById(R.id.search_file_autor_title);
        RelativeLayout autorPageLayout = (RelativeLayout) coverFilterPage.findViewById(R.id.rl_search_file_autor_page);
        if (FileSearchManager.getInstance().getAuthorList().size() <= 0) {
            shareAuthorDefaultTxt.setVisibility(View.GONE);
            autorPageLayout.setVisibility(View.GONE);
        } else {
            RecyclerView shareAuthorRecyclerView = (RecyclerView) coverFilterPage.findViewById(R.id.search_file_autor_recycler);
            shareAuthorRecyclerView.setHasFixedSize(true);
            coverAuthorAdapter.setAuthors(FileSearchManager.getInstance().getAuthorList());
            coverAuthorAdapter.setOnAuthorSelectListener(new AuthorSelectListener() {
                @Override
                public void onAuthorSelected(int position) {
                    // Closes the overlay before the search starts, so the slide-out animation runs
                    // while results load.
                    hideCoverFilter();

                    headerAuthorView.setVisibility(View.VISIBLE);
                    headerAuthorView.setText(FileSearchManager.getInstance().getAuthorName(position));
                    FileSearchManager.getInstance().searchByAuthor(searchPresenter, position);
                    AnalyticsHelper.trackEvent("file_search_upload_name_click",
                            FileSearchManager.getInstance().getTrackLabel(), FileSearchManager.getInstance().getTrackValue(), false, true);
                }
            });
            shareAuthorRecyclerView.setAdapter(coverAuthorAdapter);
            FlowDragLayoutManager dragLayoutManager = new FlowDragLayoutManager();
            shareAuthorRecyclerView.setLayoutManager(dragLayoutManager);
            ItemDragCallback itemDragCallback = new ItemDragCallback();
            ItemTouchHelper helper = new ItemTouchHelper(itemDragCallback);
            helper.attachToRecyclerView(shareAuthorRecyclerView);
        }

    }

    /**
     * 清除按钮点击事件
     */
    private void initClearButton() {
        //clear button
        clearButton = (ImageView) this.findViewById(R.id.search_header_clear);
        clearButton.setVisibility(View.GONE);
        // Order matters here. Clearing FileSearchManager before setText("") means the text watcher
        // finds no filters left and takes its full-reset branch instead of searching again with
        // stale filters.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideCoverFilter();
                // Called after hideCoverFilter, which toggles the icons. This call then puts the
                // "open" icon back no matter how the toggle left it.
                showEmptyFilterState();
                headerTimeView.setVisibility(View.GONE);
                headerAuthorView.setVisibility(View.GONE);
                FileSearchManager.getInstance().clearAllData();
                searchEditText.setText("");
            }
        });
    }

    /**
     * 显示初始显示界面状态
     */
    private void showEmptyFilterState() {
        // The starting look of the filter bar: title bar hidden, "open" icon shown, "close" icon
        // hidden.
        titleBarLayout.setVisibility(View.GONE);
        screenOpenButton.setVisibility(View.VISIBLE);
        screenCloseButton.setVisibility(View.GONE);
    }

    /**
     * 初始化搜索时间过滤条件
     */
    private void initFilterOptions() {
        // The four inline options pass the codes "1", "2", "4" and "8" to selectTimeFilter.
        // showTimeHeader and the cover slide-in listener use the same codes to pick the label and
        // the highlighted option.
        filterPage = (RelativeLayout) this.findViewById(R.id.search_file_filter_page);
        //今天
        filterTodayLayout = (RelativeLayout) this.findViewById(R.id.search_filter_today);
        filterTodayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTimeFilter("1");
                // The inline handlers pass true, false as the last two tracking flags. The cover
                // handlers in initCoverFilter pass the same event names with false, true.
                AnalyticsHelper.trackEvent("file_search_today_click",
                        FileSearchManager.getInstance().getTrackLabel(), FileSearchManager.getInstance().getTrackValue(), true, false);
            }
        });

        //昨天
        filterYesterdayLayout = (RelativeLayout) this.findViewById(R.id.search_filter_yesterday);
        filterYesterdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTimeFilter("2");
                AnalyticsHelper.trackEvent("file_search_yesterdayday_click",
                        FileSearchManager.getInstance().getTrackLabel(), FileSearchManager.getInstance().getTrackValue(), true, false);
            }
        });

        //前7天
        filterLastWeekLayout = (RelativeLayout) this.findViewById(R.id.search_filter_last_week);
        filterLastWeekLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTimeFilter("4");
                AnalyticsHelper.trackEvent("file_search_within_seven_days_click",
                        FileSearchManager.getInstance().getTrackLabel(), FileSearchManager.getInstance().getTrackValue(), true, false);
            }
        });

        //前30天
        filterLastMonthLayout = (RelativeLayout) this.findViewById(R.id.search_filter_last_month);
        filterLastMonthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTimeFilter("8");
                AnalyticsHelper.trackEvent("file_search_within_thirty_days_click",
                        FileSearchManager.getInstance().getTrackLabel(), FileSearchManager.getInstance().getTrackValue(), true, false);
            }
        });
    }

    /**
     * 初始化头部Title
     */
    protected void initTitleBar() {
        titleBarLayout = (LinearLayout) this.findViewById(R.id.ll_search_file_title);
        titleButtonLayout = (LinearLayout) this.findViewById(R.id.search_file_title_btn);
        screenOpenButton = (ImageView) this.findViewById(R.id.search_btn_screen_open_normal);
        screenCloseButton = (ImageView) this.findViewById(R.id.search_btn_screen_close_normal);
        titleLineView = this.findViewById(R.id.search_file_title_line);

        // Uses the shared cover flag in FileSearchManager, not view visibility, to choose between
        // opening and closing the overlay.
        titleButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!FileSearchManager.getInstance().isCoverShowing()) {
                    showCoverFilter();
                } else {
                    hideCoverFilter();
                }
            }
        });
    }

    /**
     * 初始化选择界面Cover
     */
    private void initCoverFilter() {
        // Finds the overlay, its dim background and its sliding panel, and wires the four time
        // options. Each option sends the same code as its inline counterpart.
        coverFilterPage = (RelativeLayout) this.findViewById(R.id.rl_search_cover_filter_page);
        coverBackgroundLayout = (RelativeLayout) this.findViewById(R.id.ll_cover_animation);
        coverFilterLayout = (RelativeLayout) this.findViewById(R.id.ll_filter_animation);

        //今天
        coverTodayClickText = (TextView) coverFilterPage.findViewById(R.id.search_file_today_click);
        coverTodayDefaultText = (TextView) coverFilterPage.findViewById(R.id.search_file_today_default);
        coverTodayDefaultText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCoverTimeFilter("1");
                AnalyticsHelper.trackEvent("file_search_today_click",
                        FileSearchManager.getInstance().getTrackLabel(), FileSearchManager.getInstance().getTrackValue(), false, true);
            }
        });

        //昨天
        coverYesterdayClickText = (TextView) coverFilterPage.findViewById(R.id.search_file_yesterday_click);
        coverYesterdayDefaultText = (TextView) coverFilterPage.findViewById(R.id.search_file_yesterday_default);
        coverYesterdayDefaultText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCoverTimeFilter("2");
                AnalyticsHelper.trackEvent("file_search_yesterdayday_click",
                        FileSearchManager.getInstance().getTrackLabel(), FileSearchManager.getInstance().getTrackValue(), false, true);
            }
        });

        //前7天
        coverLastWeekClickText = (TextView) coverFilterPage.findViewById(R.id.search_file_last_week_click);
        coverLastWeekDefaultText = (TextView) coverFilterPage.findViewById(R.id.search_file_last_week_default);
        coverLastWeekDefaultText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCoverTimeFilter("4");
                AnalyticsHelper.trackEvent("file_search_within_seven_days_click",
                        FileSearchManager.getInstance().getTrackLabel(), FileSearchManager.getInstance().getTrackValue(), false, true);
            }
        });

        //前30天
        coverLastMonthClickText = (TextView) coverFilterPage.findViewById(R.id.search_file_last_month_click);
        coverLastMonthDefaultText = (TextView) coverFilterPage.findViewById(R.id.search_file_last_month_default);
        coverLastMonthDefaultText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCoverTimeFilter("8");
                AnalyticsHelper.trackEvent("file_search_within_thirty_days_click",
                        FileSearchManager.getInstance().getTrackLabel(), FileSearchManager.getInstance().getTrackValue(), false, true);
            }
        });

        // restore
        resetCoverOptions();

        // event handle
        coverBackgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCoverFilter();
            }
        });
        // The empty listener makes the panel clickable, so taps on the panel itself are consumed
        // there and do not count as taps on the background.
        coverFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * 切换筛选图标
     */
    private void toggleScreenIcon() {
        // Flips the icons based only on their current visibility, not on the cover flag. Each call
        // therefore swaps them, whether or not the cover was open.
        if (screenOpenButton.getVisibility() == View.VISIBLE) {
            screenOpenButton.setVisibility(View.GONE);
            screenCloseButton.setVisibility(View.VISIBLE);
        } else {
            screenOpenButton.setVisibility(View.VISIBLE);
            screenCloseButton.setVisibility(View.GONE);
        }
    }

    /**
     * 重置Cover
     */
    private void resetCoverOptions() {
        coverTodayClickText.setVisibility(View.GONE);
        coverTodayDefaultText.setVisibility(View.VISIBLE);
        coverYesterdayClickText.setVisibility(View.GONE);
        coverYesterdayDefaultText.setVisibility(View.VISIBLE);
        coverLastWeekClickText.setVisibility(View.GONE);
        coverLastWeekDefaultText.setVisibility(View.VISIBLE);
        coverLastMonthClickText.setVisibility(View.GONE);
        coverLastMonthDefaultText.setVisibility(View.VISIBLE);
    }

    /**
     * 显示Cover
     */
    private void showCoverFilter() {
        // The flag is set before the animations start, so a second tap on the title button sees
        // the cover as showing and closes it.
        toggleScreenIcon();
        titleLineView.setVisibility(View.INVISIBLE);
        coverFilterPage.setVisibility(View.VISIBLE);
        FileSearchManager.getInstance().setCoverShowing(true);
        // The panel becomes visible in the slide-in's onAnimationStart, not here, and that
        // listener also highlights the active time option.
        coverFilterLayout.startAnimation(filterSlideInAnimation);
        coverBackgroundLayout.startAnimation(coverFadeInAnimation);
    }

    /**
     * 隐藏Cover
     */
    private void hideCoverFilter() {
        // Runs before the flag check, so the icons flip even when the cover is already closed. The
        // clear button follows this with showEmptyFilterState to restore them.
        toggleScreenIcon();
        // Only an open cover is animated out. The slide-out end listener then hides the panel and
        // page and shows the title divider again.
        if (FileSearchManager.getInstance().isCoverShowing()) {
            FileSearchManager.getInstance().setCoverShowing(false);
            if (coverFilterLayout != null) {
                coverFilterLayout.startAnimation(filterSlideOutAnimation);
            }
            if (coverBackgroundLayout != null) {
                coverBackgroundLayout.startAnimation(coverFadeOutAnimation);
            }
        }
    }


    /**
     * 初始化动画效果
     */
    private void initAnimations() {
        // Y deltas are fractions of the view's own height: slide-in moves from -1.0, one full
        // height above, down to 0, and slide-out does the reverse. All four animations last 200
        // ms.
        if (filterSlideInAnimation == null) {
            filterSlideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            filterSlideInAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    if (coverFilterLayout != null) {
                        coverFilterLayout.setVisibility(View.VISIBLE);
                    }
                    // Clears every highlight, then highlights the option that matches the current
                    // time filter code. Any value that matches no case, such as an empty string,
                    // leaves all four options unselected.
                    resetCoverOptions();
                    switch (FileSearchManager.getInstance().getTimeFilter()) {
                        case "1":
                            coverTodayClickText.setVisibility(View.VISIBLE);
                            coverTodayDefaultText.setVisibility(View.GONE);
                            break;
                        case "2":
                            coverYesterdayClickText.setVisibility(View.VISIBLE);
                            coverYesterdayDefaultText.setVisibility(View.GONE);
                            break;
                        case "4":
                            coverLastWeekClickText.setVisibility(View.VISIBLE);
                            coverLastWeekDefaultText.setVisibility(View.GONE);
                            break;
                        case "8":
                            coverLastMonthClickText.setVisibility(View.VISIBLE);
                            coverLastMonthDefaultText.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                }
            });
            filterSlideInAnimation.setDuration(200L);
        }
        if (filterSlideOutAnimation == null) {
            filterSlideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
            filterSlideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                // Hides the views only when the slide-out ends, so the panel stays visible while
                // it moves.
                public void onAnimationEnd(Animation animation) {
                    if (coverFilterLayout != null) {
                        coverFilterLayout.setVisibility(View.GONE);
                    }
                    if (coverFilterPage != null) {
                        coverFilterPage.setVisibility(View.GONE);
                    }
                    if (titleLineView != null) {
                        titleLineView.setVisibility(View.VISIBLE);
                    }
                }
            });
            filterSlideOutAnimation.setDuration(200L);
        }

        if (coverFadeInAnimation == null) {
            coverFadeInAnimation = new AlphaAnimation(0, 1);
            coverFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    if (coverBackgroundLayout != null) {
                        coverBackgroundLayout.setVisibility(View.VISIBLE);
                    }
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                }
            });
            coverFadeInAnimation.setDuration(200L);
        }
        if (coverFadeOutAnimation == null) {
            coverFadeOutAnimation = new AlphaAnimation(1, 0);
            coverFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {

                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    if (coverBackgroundLayout != null) {
                        coverBackgroundLayout.setVisibility(View.GONE);
                    }
                    // Refreshes the cover author chips once the overlay has faded out, so any
                    // change is not seen mid-animation.
                    coverAuthorAdapter.notifyDataSetChanged();
                }
            });
            coverFadeOutAnimation.setDuration(200L);
        }
    }

    /**
     * Assigns searchEditText. It must run before initSearchTextWatcher and restoreSearchState,
     * which both use the field.
     */
    private void initEditKeyListener() {
        searchEditText = (EditText) findViewById(R.id.txtSearchedit);

        searchEditText.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so each key press runs once. Returning false lets
                // the EditText go on to its own handling of the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    handleEnterKey();
                } else if (keyCode == KeyEvent.KEYCODE_DEL
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Runs before the EditText deletes a character. The empty check in
                    // handleDeleteKey therefore means the field was already empty when delete was
                    // pressed.
                    handleDeleteKey();
                }
                return false;
            }
        });
    }

    /**
     * 处理删除按钮事件
     */
    private void handleDeleteKey() {
        // Delete on an empty field removes filters one at a time. With both filters set, only the
        // author goes and the search reruns with time alone. The later checks run in order on the
        // updated state. For example, with only a time filter, the time filter is cleared, then
        // the last block also matches, so the cover is hidden and the text reset twice.
        if (TextUtils.isEmpty(searchEditText.getText().toString())) {
            if (!TextUtils.isEmpty(FileSearchManager.getInstance().getTimeFilter()) && !TextUtils.isEmpty(FileSearchManager.getInstance().getAuthorFilter())) {
                hideCoverFilter();
                FileSearchManager.getInstance().setAuthorFilter("");
                headerAuthorView.setVisibility(View.GONE);
                FileSearchManager.getInstance().startSearch(searchPresenter);
            } else {
                if (!TextUtils.isEmpty(FileSearchManager.getInstance().getTimeFilter()) &&
                        TextUtils.isEmpty(FileSearchManager.getInstance().getAuthorFilter())) {
                    hideCoverFilter();
                    FileSearchManager.getInstance().setTimeFilter("");
                    headerTimeView.setVisibility(View.GONE);
                    // Fires the text watcher's empty branch. Since no filters remain by then, the
                    // watcher resets the list, hint and filter bar.
                    searchEditText.setText("");
                }
                if (TextUtils.isEmpty(FileSearchManager.getInstance().getTimeFilter()) &&
                        !TextUtils.isEmpty(FileSearchManager.getInstance().getAuthorFilter())) {
                    hideCoverFilter();
                    FileSearchManager.getInstance().setAuthorFilter("");
                    headerAuthorView.setVisibility(View.GONE);
                    searchEditText.setText("");
                }
                if (TextUtils.isEmpty(FileSearchManager.getInstance().getTimeFilter()) &&
                        TextUtils.isEmpty(FileSearchManager.getInstance().getAuthorFilter())) {
                    hideCoverFilter();
                    searchEditText.setText("");
                }
            }

        }
    }

    /**
     * 处理回车键事件
     */
    private void handleEnterKey() {
        // With enter-search on and non-empty text, the text is saved to history through
        // forwardSearch. The keyboard is hidden whether or not anything was saved.
        String text = searchEditText.getText().toString();
        if (searchParam.isEnterSearch() && searchEditText != null && !TextUtils.isEmpty(text)) {
            forwardSearch(text);
        }
        ((InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                getActivity().getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * 初始化搜索结果处理
     */
    private void initResultHelper() {
        // Must run after initListView, because localFileList is created there.
        searchResultHelper = new ContactSelector(this, searchParam, localFileList);
    }

    /**
     * 初始化View
     */
    private void initView() {

        // searchParam must already be set here, so readIntentParams has to run first.
        searchRootView = findViewById(R.id.search_common_root);
        mEmptyView = findViewById(R.id.search_common_noresult);
        searchTipsView = (TextView) findViewById(R.id.search_tips);

        // create empty view
        if (!searchParam.isContactSearch()) {
            // Built only outside contact-search mode, which is why noResultHelper is null-checked
            // everywhere it is used.
            noResultHelper = new EmptyStateView(this, searchRootView, searchEditText, EmptyStateView.MODE_SEARCH, false);
        }
        mEmptyView.setVisibility(View.GONE);

        // True only when the intent carried both preset results and a non-empty keyword. It makes
        // applySearchText skip exactly one search.
        hasPresetResults = searchParam.getPresetResults() != null
                && !StringUtils2.isEmpty(searchParam.getKeyword());

        searchingTextView = (TextView) findViewById(R.id.tv_searching);
        searchingTextView.setVisibility(View.GONE);

        // init view
        initSearchButton();
        // The init calls depend on their order. initListView must come before initFooter, which
        // adds to mListView, and initEditKeyListener must come before initSearchTextWatcher, which
        // uses searchEditText.
        initSearchBox();
        initClearButton();
        initListView();
        adjustSoftInputMode();
        initFooter();
        initEditKeyListener();
        initSearchTextWatcher();

        //初始化过滤筛选条件布局
        initTitleBar();
        // initFilterOptions sets filterPage and initCoverFilter sets coverFilterPage. The two
        // author-filter setups below look up their views inside those pages.
        initFilterOptions();
        initCoverFilter();
        initAnimations();
        //作者过滤条件
        initAuthorFilter();
        initCoverAuthorFilter();

    }

    /**
     * 选择Cover界面时间标签
     *
     * @param screenDate
     */
    private void selectCoverTimeFilter(String screenDate) {
        // The cover version of selectTimeFilter. It also resets and closes the overlay, but leaves
        // the clear button and title bar as they are.
        resetCoverOptions();
        hideCoverFilter();
        showTimeHeader(screenDate);
        searchEditText.setHint("");
        FileSearchManager.getInstance().searchByTime(searchPresenter, screenDate);
    }

    /**
     * 更新时间筛选条件
     *
     * @param screenDate
     */
    private void showTimeHeader(String screenDate) {
        headerTimeView.setVisibility(View.VISIBLE);
        // The header chip is made visible first, so an unknown code shows the chip with whatever
        // text it had before.
        switch (screenDate) {
            case "1":
                headerTimeView.setText(getResources().getString(R.string.search_file_today_text));
                break;
            case "2":
                headerTimeView.setText(getResources().getString(R.string.search_file_yesterday_text));
                break;
            case "4":
                headerTimeView.setText(getResources().getString(R.string.search_file_week_text));
                break;
            case "8":
                headerTimeView.setText(getResources().getString(R.string.search_file_month_text));
                break;
            default:
                break;
        }
    }

    /**
     * 应用搜索关键字
     *
     * @param keyword
     */
    private void applySearchText(String keyword) {
        // add new search record
        FileSearchManager.getInstance().setKeyword(keyword);

        // hasPresetResults is true only when the intent carried preset results and a keyword, which
        // restoreSearchState has already put into the adapter. The first keyword applied, normally
        // the one restoreSearchState sets itself, therefore skips its search once and clears the
        // flag. Every later change searches.
        if (hasPresetResults) {
            // Clearing the flag makes every later keyword change search normally.
            hasPresetResults = false;
        } else {
            searchTipsView.setVisibility(View.GONE);
            //开始搜索
            FileSearchManager.getInstance().startSearch(searchPresenter);
        }
        // The title bar appears whenever a keyword is applied, even on the run that skips the
        // search.
        titleBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 开始搜索任务
     */
    private void startSearchTask() {
        // A new SearchTask is started for each activity instance. SearchEventListener reuses it
        // for searches triggered by events.
        searchTaskRunner = new SearchTask(this, searchParam);
        searchTaskRunner.start();
    }

    @Override
    public void showSearchResults(final List<SearchItem> results, final String queryValue) {
        // Stores the query that produced these results into searchParam, so later paging requests
        // use the same keyword.
        searchParam.setKeyword(queryValue);
        onKeywordChanged(queryValue);
        if (results != null && results.size() > 0) {
            searchingTextView.post(new Runnable() {
                @Override
                public void run() {
                    //隐藏搜索中提示布局
                    searchingTextView.setVisibility(View.GONE);

                }
            });
        }

        // The list update is posted to mListView's message queue, so it runs on the UI thread
        // after any pending layout.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                // The adapter is replaced even with null or empty results, so old rows never stay
                // next to the no-result view.
                setResultList(results);

                // Contact-search mode shows no empty view at all. Otherwise, a chat-sourced search
                // shows the keyword through noResultHelper, and every other search shows the
                // generic empty view in place of the list.
                if (results == null || results.isEmpty()) { // draw empty view
                    if (!searchParam.isContactSearch()) { // 在联系人模块情况下不绘制没有结果说明
                        if (noResultHelper != null) {
                            // show keyword value
                            boolean fromChat = searchParam.isFromChat();
                            if (fromChat) {
                                noResultHelper.showEmptyState(queryValue);
                            } else {
                                mEmptyView.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                            }
                        } else {
                            mEmptyView.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // hide empty view
                    if (noResultHelper != null) {
                        noResultHelper.hide();
                    }
                    mEmptyView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // Scrolls back to the top because the whole result set was just replaced.
                    mListView.setSelection(0);
                }
            }
        });
    }

    @Override
    public List<SearchItem> getCurrentResults() {
        // Returns null before the adapter exists; otherwise returns the adapter's own item list.
        return resultAdapter != null ? resultAdapter.getItems() : null;
    }

    @Override
    public SearchHistoryAdapter getHistoryAdapter() {
        // This screen keeps no history list. The history-related host methods return null or do
        // nothing.
        return null;
    }

    @Override
    public void hideHistory() {

    }

    /**
     * Casts without checking, so any object that is not a SearchPresenter throws
     * ClassCastException.
     */
    public void onSearchCallback(Object object) {
        setPresenter((SearchContract.SearchPresenter) object);
    }

    public void setPresenter(Object presenter) {
        this.searchPresenter = (SearchContract.SearchPresenter) presenter;
    }


    /**
     * Appends a page, so it serves both the first results and load-more pages. A presenter-side
     * reset goes through showSearching, which empties the adapter first.
     */
    @Override
    public void showResults(List<SearchItem> resultInfos, boolean refresh, boolean isLoadFile, boolean isLoadLastMonth, boolean isLoadCustomTime, boolean hasCustomTime) {
        // 设置新数据
        if (!isFinishing()) {
            // Reached only when the activity is not finishing, so callbacks that arrive during
            // shutdown leave the views alone.
            searchingTextView.setVisibility(View.GONE);
            if (resultAdapter != null && resultInfos != null) {
                resultAdapter.appendItems(resultInfos);
                // The empty view appears only when the adapter holds nothing and refresh,
                // isLoadFile and isLoadLastMonth are all false. For example, an empty page with
                // refresh true leaves the list and filter page visible.
                if (resultAdapter.getCount() <= 0 && !refresh && !isLoadFile && !isLoadLastMonth) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    filterPage.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    filterPage.setVisibility(View.VISIBLE);
                }
            }
        }

    }


    @Override
    public void showSearching() {
        // Posted, so both visibility changes take effect in order on the UI thread.
        searchingTextView.post(new Runnable() {
            @Override
            public void run() {
                searchingTextView.setVisibility(View.VISIBLE);
            }
        });
        mEmptyView.post(new Runnable() {
            @Override
            public void run() {
                mEmptyView.setVisibility(View.GONE);
            }
        });

        // Clears old results before a new search, which keeps showResults' appends from stacking
        // on top of them.
        resultAdapter.reset();
        mListView.setSelection(0);
        // Since the first clause requires a non-contact search, this reduces to file or message
        // search outside contact mode. In that case the footer goes to Loading and blocks paging
        // until the presenter sets a new state.
        if (!searchParam.isContactSearch() && (searchParam.isContactSearch()
                || searchParam.isSearchFile()
                || searchParam.isSearchMessage())) {
            footerLoadingView.setState(LoadState.Loading);
        }
    }


    /**
     * 更新列表
     *
     * @param resultInfos
     */
    public void setResultList(List<SearchItem> resultInfos) {
        if (resultAdapter != null) {
            resultAdapter.updateItems(resultInfos);
        }
    }

    public void finishWithResult(boolean byPath) {
        // With caching on, the selected contacts go into DataCache for the caller. The result
        // intent is built from the target param when byPath is true and is empty otherwise.
        if (searchParam.isCacheResult()) {
            Intent intent = new Intent();
            if (searchResultHelper != null) {
                DataCache.getInstance().setData(searchResultHelper.getSelectedContacts());
            }
            setResult(RESULT_OK, byPath ? ActivityNav.buildIntent(this, searchParam.getTargetParam()) : intent);
        } else {
            setResult(RESULT_OK);
        }

        // Calls super.finish(), because this class overrides finish() to call finishWithResult and
        // calling it here would loop.
        super.finish();
    }

    @Override
    public void setHistoryVisible(boolean loading) {
    }

    protected void updateListVisibility(boolean isEmptyKeyword) {
        // Outside contact mode, isEmptyKeyword is ignored. The list shows only when the adapter
        // has items and the field has text.
        if (!searchParam.isContactSearch()) {

            if (noResultHelper != null) {
                noResultHelper.hide();
            }

            if (resultAdapter != null && resultAdapter.getCount() > 0
                    && searchEditText != null
                    && !TextUtils.isEmpty(searchEditText.getText())) {
                mListView.setVisibility(View.VISIBLE);
            } else {
                mListView.setVisibility(View.GONE);
            }

        } else {
            if (isEmptyKeyword) {
                mListView.setVisibility(View.GONE);
                // In contact mode with an empty keyword, the tips text returns only for the
                // colleague-search entry point.
                if (fromColleague) {
                    searchTipsView.setVisibility(View.VISIBLE);
                }
            } else {
                mListView.setVisibility(View.VISIBLE);
                searchTipsView.setVisibility(View.GONE);

            }

        }
    }

    @Override
    public void setLoadState(LoadState state) {
        // The presenter uses this to end a load-more. Moving the footer out of Loading is what
        // lets the scroll listener request the next page.
        if (!isFinishing()) {
            if (footerLoadingView != null) {
                footerLoadingView.setState(state);
            }
        }
    }

    @Override
    public void finish() {
        // Every close path, including the back button in the header, ends with RESULT_OK through
        // finishWithResult(false).
        finishWithResult(false);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    public void setFromColleague(boolean fromColleague) {
        this.fromColleague = fromColleague;
    }

    public List<SearchItem> getResultsAt(int moduleIndex) {
        // Returns null until a presenter has been assigned.
        return searchPresenter == null ? null : searchPresenter.getPageResults(moduleIndex);
    }

    @Override
    public void notifyDataSetChanged() {
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order: parameters first, then views, then the search task. initResultHelper needs
        // localFileList from initView, and restoreSearchState needs both the adapter and the edit
        // text, so it comes after them.
        setContentView(R.layout.fag_search_file);
        //读取参数
        readIntentParams();
        //视图
        initView();
        //启动搜索任务
        startSearchTask();
        //初始化发起的搜索关键字记录
        initTimeHelper();
        //初始化搜索结果处理
        initResultHelper();

        //保持当前的状态
        restoreSearchState();

        // Registered last, so events never reach the listener before the views it touches exist.
        EventBus.register(eventListener);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports the text still in the field when the screen closes. The presenter is then set
        // back to active, since the text watcher may have set it to inactive.
        AnalyticsHelper.trackSearchExit(searchEditText.getText().toString());

        if (searchPresenter != null) {
            searchPresenter.setSearchActive(true);
        }

        EventBus.unregister(eventListener);

    }


    @Override
    protected void onResume() {
        super.onResume();

    }


    public void onKeywordChanged(String queryValue) {
        if (resultAdapter != null) {

        }
    }

    /**
     * Inline time filter choice: shows the clear button, the title bar and the time chip, clears
     * the hint, then searches by that time code.
     */
    public void selectTimeFilter(String screenDate) {
        clearButton.setVisibility(View.VISIBLE);
        titleBarLayout.setVisibility(View.VISIBLE);
        showTimeHeader(screenDate);
        searchEditText.setHint("");
        FileSearchManager.getInstance().searchByTime(searchPresenter, screenDate);
    }


    /**
     * search redirect
     */
    public void forwardSearch(String queryValue) {

        // Saves the query only when the history store exists, which is when no searchFrom was
        // given.
        if (searchTimeHelper != null) {
            searchTimeHelper.save(queryValue);
        }

    }

    /**
     * An Otto subscriber. Type 0 refreshes the visible rows, and type 1 reruns the search with the
     * field's raw, untrimmed text through the SearchTask.
     */
    private class SearchEventListener {
        @Subscribe
        public void onEvent(AppPortalEvent event) {
            switch (event.getType()) {
                case 0:
                    resultAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    // Both the edit text and the task are checked first, so an event that arrives
                    // before setup has finished does nothing.
                    if (searchEditText != null && searchEditText.getText() != null) {
                        if (searchTaskRunner != null) {
                            String text = searchEditText.getText().toString();
                            searchTaskRunner.search(text);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
