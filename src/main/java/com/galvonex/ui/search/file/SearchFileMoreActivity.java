/*
 * Shows a full-page search list configured by a SearchParam from the intent, or by a local-only
 * default when none is passed, and seeds it with contacts taken from DataCache and with any preset
 * results. onCreate checks login, then runs setup in a fixed order: params first because every
 * view step reads searchParam, then views with adapter and footer, then listeners that need the
 * adapter, the text watcher, the search task and finally the restored keyword. Typing goes through
 * the watcher to presenter.search, and the presenter answers through showSearching,
 * showSearchResults, showResults and setLoadState, which toggle the list, empty view, searching
 * indicator and footer. Scrolling to the bottom asks the presenter for more, and every finish goes
 * through finishWithResult.
 */
package com.galvonex.ui.search.file;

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
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.view.LoadMoreFooter;
import com.melvenix.android.ui.view.LoadMoreFooter.LoadState;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Contact;
import com.melvenix.android.util.ToastUtils;
import com.galvonex.account.login.AccountHelper;
import com.galvonex.ui.search.SearchContract;
import com.galvonex.ui.search.LoadMoreRequest;
import com.galvonex.ui.search.SearchItemClickListener;
import com.galvonex.ui.search.SearchParam;
import com.galvonex.ui.search.SearchResultAdapter;
import com.galvonex.ui.search.SearchTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多搜索
 */
public class SearchFileMoreActivity extends SwipeBackActivity implements SearchContract.SearchView {
    private ListView mListView;
    private SearchParam searchParam;
    private SearchResultAdapter adapter;
    private View mEmptyView;
    private View searchBox;
    private ImageView clearBtn;
    private ImageView backButton;
    private EditText searchEdit;
    private TextView cancelBtn;
    private SearchTask searchTask;
    private LoadMoreFooter footer;
    private SearchContract.SearchPresenter presenter;
    private TextView tipsView;
    private List<Contact> contactList;
    private TextView searchingView;
    private SearchEventReceiver eventReceiver = new SearchEventReceiver();//搜索事件接收
    /**
     * Stays empty unless the intent carries "from_param"; the cancel handler compares it
     * case-insensitively with two known values.
     */
    private String from="";
    private boolean skipNextSearch = false;//有从上级页面传来的已选中项时，跳过下次搜索
    private boolean showTips = false;

    /**
     * The back button lives inside the search box container, and this sets that container visible
     * again, so it shows even after initView hid it because isSearchBoxShown was false; a back
     * click goes through finish and so returns RESULT_OK.
     */
    private void initBackButton() {
        View leftView = findViewById(R.id.search_common_searchbox);
        backButton = (ImageView) leftView.findViewById(R.id.back_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        leftView.setVisibility(View.VISIBLE);
    }

    /**
     * Without a "search_param" extra a default is built: box shown, local only, search type 3,
     * header, load more and autofocus all on.
     */
    private void readIntentParams() {
        searchParam = getIntent().getParcelableExtra("search_param");
        if (searchParam == null) {
            searchParam = new SearchParam();
            searchParam.setShowSearchBox(true);
            searchParam.setLocalOnly(true);
            searchParam.setSearchType(3);
            searchParam.setShowHeader(true);
            searchParam.setLoadMoreEnabled(true);
            searchParam.setAutoFocus(true);
        }

        if (getIntent().hasExtra("from_param")) {
            from = getIntent().getStringExtra("from_param");
        }
    }

    /**
     * The footer is added as a non-selectable view and starts Idle only with 10 or more preset
     * results; for example 10 presets give Idle so onScroll may load more, while 9 or none give
     * TheEnd, which blocks onScroll from loading.
     */
    private void initFooter() {
        footer = new LoadMoreFooter(this);
        mListView.addFooterView(footer.getView(), null, false);
        if (searchParam != null && searchParam.getPresetResults() != null
                && searchParam.getPresetResults().size() >= 10) {
            footer.setState(LoadState.Idle);
        } else {
            footer.setState(LoadState.TheEnd);
        }
    }

    /**
     * The keyword is set 250 ms later, after the watcher is attached, so it fires
     * afterTextChanged; with preset results skipNextSearch turns that first call into hiding the
     * indicator instead of searching. Preset results replace the adapter items at once, before the
     * delayed text arrives.
     */
    private void restoreSearchText() {
        if (!StringUtils2.isEmpty(searchParam.getKeyword())) {
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchEdit.setText(searchParam.getKeyword());
                    KeyboardUtils.showKeyboard(searchEdit);
                }
            }, 250);
        }

        if (searchParam.getPresetResults() != null) {
            adapter.updateItems(searchParam.getPresetResults());
        }
    }

    /**
     * Hidden box keeps the keyboard always hidden; shown box with a keyword leaves it unchanged;
     * shown box with an empty keyword sets no mode, so the window's own setting applies.
     */
    private void adjustSoftInput() {
        if (!searchParam.isSearchBoxShown()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else {
            if (!TextUtils.isEmpty(searchParam.getKeyword())) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            }
        }
    }

    /**
     * The touch listener returns false, so the list still scrolls and handles clicks after the
     * keyboard is hidden.
     */
    private void initAdapter() {
        //滑动搜索列表，隐藏软键盘
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getActivity() != null && getActivity().getCurrentFocus()
                        != null) {
                    ((InputMethodManager) getActivity().getSystemService(Context
                            .INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().
                            getCurrentFocus().getWindowToken(), InputMethodManager
                            .HIDE_NOT_ALWAYS);
                }

                return false;
            }
        });
        adapter = new SearchResultAdapter(this, searchParam);
        //取缓存的联系人列表
        List<Contact> contacts = (List<Contact>) DataCache.getInstance().getData();
        contactList = new ArrayList<Contact>();
        if (contacts != null) {
            contactList.addAll(contacts);
        }
        //清空缓存
        DataCache.getInstance().clear();
        adapter.setItems(contactList);

        mListView.setAdapter(adapter);
    }

    /**
     * onTextChanged only toggles the clear button; afterTextChanged stores the trimmed text as the
     * keyword on every change and decides whether to search.
     */
    private void initSearchWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = searchEdit.getText().toString();
                if (!(text == null || (text.length() <= 0))) {
                    clearBtn.setVisibility(View.VISIBLE); //只要输入框有文字，X按钮就显示
                } else {
                    clearBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means input of only spaces takes the empty branch, which resets the
                // adapter and turns the presenter's search off instead of searching.
                String content = s.toString().trim();
                searchParam.setKeyword(content);
                if (content.length() > 0) {
                    updateListVisibility(false);
                    // skipNextSearch is one-shot: it is cleared here, so only the first non-empty
                    // keyword after a preset is skipped and every later edit searches.
                    if (skipNextSearch) {
                        skipNextSearch = false;
                        searchingView.post(new Runnable() {
                            @Override
                            public void run() {
                                searchingView.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        tipsView.setVisibility(View.GONE);
                        presenter.search(content);
                    }
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    updateListVisibility(true);
                    presenter.setSearchActive(false);
                    adapter.reset();
                }
            }
        });
    }

    private void initView() {
        searchBox = findViewById(R.id.search_common_searchbox);
        mEmptyView = findViewById(R.id.search_common_noresult);
        mListView = (ListView) findViewById(R.id.search_listview);
        searchEdit = (EditText) findViewById(R.id.txtSearchedit);
        cancelBtn = (TextView) findViewById(R.id.searchBtn);
        clearBtn = (ImageView) findViewById(R.id.search_header_clear);
        tipsView = (TextView) findViewById(R.id.search_tips);

        searchBox.setVisibility(searchParam.isSearchBoxShown() ? View.VISIBLE : View.GONE);

        // List and empty view stay hidden and the searching indicator shows until the first
        // results or keyword change decide what to display.
        mEmptyView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        cancelBtn.setText(R.string.btn_cancel);
        cancelBtn.setVisibility(View.VISIBLE);

        // When the caller passes selected items, the first non-empty keyword (the one
        // restoreSearchText sets) must not start a search, because those items are already shown
        // by adapter.updateItems.
        skipNextSearch = (searchParam.getPresetResults() == null) ? false : true;
        searchingView = (TextView) findViewById(R.id.tv_searching);
        searchingView.setVisibility(View.VISIBLE);
        // initAdapter must run before initListeners and restoreSearchText, which both use the
        // adapter.
        initAdapter();
        adjustSoftInput();
        initFooter();
        initBackButton();
    }

    /**
     * loadInitial runs only with 10 or more preset results, the same threshold initFooter uses to
     * leave the footer Idle.
     */
    private void startSearchTask() {
        searchTask = new SearchTask(this, searchParam);
        searchTask.start();
        if (searchParam.getPresetResults() != null
                && searchParam.getPresetResults().size() >= 10) {
            searchTask.loadInitial();
        }
    }

    @Override
    public void showSearchResults(List<SearchItem> items, String text) {
        // The keyword is overwritten with the text these results belong to, so a later loadMore
        // request from onScroll asks for the same text.
        searchParam.setKeyword(text);
        onSearchTextChanged(text);
        // The searching indicator is hidden at once for a non-empty result, and with the list for any.
        if (items != null && items.size() > 0) {
            searchingView.post(new Runnable() {
                @Override
                public void run() {
                    searchingView.setVisibility(View.GONE);
                }
            });
        }

        // These view changes are posted to the list's message queue, so they run on the UI thread
        // after the current work finishes.
        mListView.post(new Runnable() {

            @Override
            public void run() {
                searchingView.setVisibility(View.GONE);
                setSearchItems(items);
                // For an empty result the no-result view is shown only while isLocalOnly is
                // false; otherwise the current visibility stays.
                if (items == null || items.isEmpty()) {
                    if (!searchParam.isLocalOnly()) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // always select to the first item
                    mListView.setSelection(0);
                }
            }
        });
    }

    @Override
    public List<SearchItem> getCurrentResults() {
        // Returns null before initAdapter has run, for example on the path where the user is not
        // logged in.
        return adapter != null ? adapter.getItems() : null;
    }

    public void onSearchTextChanged(String text) {
        if (adapter != null) {
        }
    }

    /**
     * A presenter that is not a SearchContract.SearchPresenter makes this cast throw
     * ClassCastException.
     */
    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((SearchContract.SearchPresenter) presenter);
    }

    public void bindPresenter(SearchContract.SearchPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Results are appended to the adapter, not substituted; the searching indicator hides even
     * when the list is null, but then nothing else changes.
     */
    @Override
    public void showResults(List<SearchItem> list, boolean complete, boolean hasChild, boolean
            isSameName, boolean accuracyAll, boolean loadAll) {
        if (isFinishing()) {
            return;
        }
        searchingView.setVisibility(View.GONE);
        if (adapter == null || list == null) {
            return;
        }
        adapter.appendItems(list);
        // The list shows if the adapter holds any item or any flag is true; for example an empty
        // list with all five flags false shows the empty view instead.
        if (adapter.getCount() > 0 || complete || hasChild || isSameName || accuracyAll || loadAll) {
            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * Visibility changes are posted, while the adapter reset and scroll to top run at once. The
     * footer switches to Loading only when the search is not local-only and is a remote or full
     * search; local-only searches keep the footer's state.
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
        if (!searchParam.isLocalOnly() && (searchParam.isLocalOnly() || searchParam.isRemoteSearch()
                || searchParam.isFullSearch())) {
            footer.setState(LoadState.Loading);
        }
    }

    /**
     * 用搜索结果替换列表项
     *
     * @param items items
     */
    public void setSearchItems(List<SearchItem> items) {
        if (adapter != null) {
            adapter.updateItems(items);
        }
    }

    /**
     * Always returns RESULT_OK, also on back and cancel, since finish() routes here with false.
     * With isSelectMode and no selection, the result carries an empty intent.
     */
    public void finishWithResult(boolean isSelected) {
        if (searchParam != null && searchParam.isSelectMode()) {
            Intent retIntent = new Intent();
            if (isSelected) {
                if (searchParam.isConfirmToEnd()) {
                    retIntent.putExtra("intent_is_confirm_to_end", true);
                } else {
                    retIntent = ActivityNav.buildIntent(this, searchParam.getTargetParam());
                }
            }
            setResult(Activity.RESULT_OK, retIntent);
        } else {
            setResult(Activity.RESULT_OK);
        }
        // super.finish is called directly because finish is overridden to call this method, and
        // calling it here would loop.
        super.finish();
    }

    /**
     * When not local-only the list shows only if the adapter has items, whatever the keyword; when
     * local-only an empty keyword hides the list and a non-empty one shows it and hides the tips.
     */
    protected void updateListVisibility(boolean isKeywordEmpty) {
        if (!searchParam.isLocalOnly()) {
            if (adapter != null && adapter.getCount() > 0) {
                mListView.setVisibility(View.VISIBLE);
            } else {
                mListView.setVisibility(View.GONE);
            }
        } else {
            if (isKeywordEmpty) {
                mListView.setVisibility(View.GONE);
                if (showTips) {
                    tipsView.setVisibility(View.VISIBLE);
                }
            } else {
                mListView.setVisibility(View.VISIBLE);
                tipsView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setLoadState(LoadState state) {
        // The footer is null before initFooter runs and on the not-logged-in path, so late calls
        // from the presenter are dropped.
        if (isFinishing() || footer == null) {
            return;
        }
        footer.setState(state);
    }

    /**
     * Every close, including the back button, the cancel button and the login check, ends with
     * RESULT_OK through finishWithResult(false).
     */
    @Override
    public void finish() {
        finishWithResult(false);
    }

    /**
     * Lets the anonymous listeners reach this activity for focus and the input method service.
     */
    public Activity getActivity() {
        return this;
    }

    /**
     * One click listener serves three views and branches on the view id; tapping the content area
     * closes the page only when history is not shown.
     */
    protected void initListeners() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.search_common_content:
                        if (!searchParam.isShowHistory()) {
                            finish();
                        }
                        break;
                    case R.id.search_header_clear:
                        // An empty text runs the watcher's empty branch, so clearing also resets
                        // the adapter and the presenter's search state.
                        searchEdit.setText("");
                        break;
                    case R.id.searchBtn:
                        // Both known from values open HomeMainFragmentActivity and log the click
                        // with "1" or "2"; any other value just closes the page.
                        if (!TextUtils.isEmpty(from) && from.equalsIgnoreCase("from_home_param")) {
                            Intent intent = new Intent();
                            intent.setClass(SearchFileMoreActivity.this, HomeMainFragmentActivity.class);
                            startActivity(intent);
                        } else if (!TextUtils.isEmpty(from) && from.equalsIgnoreCase("from_xtcolleague_param")) {
                            Intent intent = new Intent();
                            intent.setClass(SearchFileMoreActivity.this, HomeMainFragmentActivity.class);
                            startActivity(intent);
                        }
                        if (!TextUtils.isEmpty(from) && from.equalsIgnoreCase("from_home_param")) {
                            AnalyticsHelper.trackSearchClick("1");
                        } else if (!TextUtils.isEmpty(from) && from.equalsIgnoreCase("from_xtcolleague_param")) {
                            AnalyticsHelper.trackSearchClick("2");
                        }
                        finish();
                        // The broadcast is sent after finish and only when a source tag is set.
                        if (!TextUtils.isEmpty(searchParam.getSourceTag())) {
                            MelvenixApplication.getContext().sendBroadcast(new Intent("finish_search_activity"));
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        clearBtn.setOnClickListener(clickListener);
        cancelBtn.setOnClickListener(clickListener);
        findViewById(R.id.search_common_content)
                .setOnClickListener(clickListener);

        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-down half of Enter hides the keyboard, and returning false lets the
                // EditText still handle the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().
                            getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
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
                // Load more needs the global flag, the param flag, a footer not already Loading or
                // at TheEnd, the last row visible, and at least one row that is not a header or
                // footer.
                if (AppConfig2.isLoadMoreSupported() && searchParam != null && searchParam.isLoadMoreEnabled()) {
                    if (footer.getState() != LoadState.Loading && footer.getState() != LoadState.TheEnd) {
                        if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0 &&
                                totalItemCount != mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()) {
                            // getCount includes header and footer views, so for example 9 results
                            // plus the footer give 10 and pass this check.
                            if (mListView.getCount() >= 10) {
                                LoadMoreRequest request = new LoadMoreRequest(searchParam.getKeyword());
                                presenter.loadMore(request);
                                // Setting Loading at once stops the many onScroll calls at the
                                // list bottom from sending duplicate requests until setLoadState
                                // changes the state.
                                footer.setState(LoadState.Loading);
                            }

                        }
                    }
                }
            }
        });
        // Built after initAdapter so the listener receives the real adapter rather than null.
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
        if (!AccountHelper.isLoggedIn()) {
            ToastUtils.show(this, R.string.mobile_checkin_login);
            ActivityNav.start(this, StartActivity.class);
            // Never registered on this path, so onDestroy skips it; the page closes.
            eventReceiver = null;
            finish();
        } else {
            setContentView(R.layout.fag_search_file_more);
            readIntentParams();
            initView();
            initListeners();
            initSearchWatcher();
            startSearchTask();
            restoreSearchText();
            EventBus.register(eventReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (searchEdit != null) {
            AnalyticsHelper.trackSearchExit(searchEdit.getText().toString());
        }
        if (presenter != null) {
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

    /**
     * Type 0 refreshes the visible rows; type 1 reruns the current text through the search task;
     * other types are ignored.
     */
    private class SearchEventReceiver {
        @Subscribe
        public void onEvent(AppPortalEvent event) {
            switch (event.getType()) {
                case 0:
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    if (searchEdit != null && searchEdit.getText() != null && searchTask != null) {
                        String searchText = searchEdit.getText().toString();
                        searchTask.search(searchText);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
