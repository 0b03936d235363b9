/*
 * An Android screen that searches contacts from a search box and shows the hits in a list with a
 * load-more footer. onCreate first checks the login state. It then takes a SearchParam from the
 * intent (or builds defaults), sets up the views, listeners and text watcher, starts a SearchTask,
 * restores any keyword and preset results, and subscribes a receiver to the app event bus. Each
 * edit stores the trimmed keyword in searchParam and asks the bound presenter to search, which
 * answers through the SearchView callbacks such as showSearching, showResults and setLoadState.
 * Every close goes through finishWithResult, so a result is always set.
 */
package com.galvonex.ui.search.contact;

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
import com.melvenix.android.util.KeyboardUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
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

public class SearchContactMoreActivity extends SwipeBackActivity implements SearchContract.SearchView {

    /**
     * Stays empty unless the intent carries "from_param". The cancel button compares it
     * case-insensitively to choose whether to reopen the home screen and which analytics code to
     * send.
     */
    private String fromSource = "";

    private View searchBox;
    private View mEmptyView;
    private ListView mListView;
    private TextView searchTips;
    private TextView searchingTips;
    private TextView cancelButton;
    private ImageView clearButton;
    private EditText searchInput;

    private LoadMoreFooter loadMoreFooter;
    private SearchResultAdapter adapter;
    private SearchParam searchParam;
    private SearchContract.SearchPresenter presenter;

    /**
     * Set in initView when preset results exist. The first non-empty afterTextChanged clears it
     * and skips the search, so restoring the keyword does not re-query results that are already
     * shown.
     */
    private boolean skipSearchOnce = false;
    /**
     * Read only in the local-only branch of updateListVisibility, where it decides whether an
     * empty box brings back the search tip.
     */
    private boolean showTipsWhenEmpty = false;

    /**
     * Holds a copy of what DataCache held when the screen was built. It is handed to the adapter
     * as its first items.
     */
    private List<Contact> contactList;

    private SearchTask searchTask;

    private ImageView backButton;

    /**
     * Created eagerly so onCreate can register it. The logged-out path sets it to null, which is
     * how onDestroy knows not to unregister it.
     */
    private SearchEventReceiver eventReceiver = new SearchEventReceiver();

    /**
     * One listener serves the clear button, the cancel button and the content area, which
     * bindListeners wires up.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_header_clear:
                    searchInput.setText("");
                    break;
                // A tap on the content area outside the list closes the screen, except when search
                // history is being shown.
                case R.id.search_common_content:
                    if (!searchParam.isShowHistory()) {
                        finish();
                    }
                    break;
                case R.id.searchBtn:
                    // Both known sources open HomeMainFragmentActivity before closing this screen.
                    // Any other source just closes it. The two sources differ only in the
                    // analytics code sent below.
                    if (!TextUtils.isEmpty(fromSource) && fromSource.equalsIgnoreCase("from_home_param")) {
                        Intent intent = new Intent();
                        intent.setClass(SearchContactMoreActivity.this, HomeMainFragmentActivity.class);
                        SearchContactMoreActivity.this.startActivity(intent);
                    } else if (!TextUtils.isEmpty(fromSource) && fromSource.equalsIgnoreCase("from_xtcolleague_param")) {
                        Intent intent = new Intent();
                        intent.setClass(SearchContactMoreActivity.this, HomeMainFragmentActivity.class);
                        SearchContactMoreActivity.this.startActivity(intent);
                    }
                    finish();
                    // When a source tag is set, other search screens are told to close through an
                    // app-wide broadcast sent on the application context.
                    if (!TextUtils.isEmpty(searchParam.getSourceTag())) {
                        MelvenixApplication.getContext().sendBroadcast(new Intent("finish_search_activity"));

                    }
                    // Analytics uses the same source test: "1" for home, "2" for the colleague
                    // source, and nothing otherwise.
                    if (!TextUtils.isEmpty(fromSource) && fromSource.equalsIgnoreCase("from_home_param")) {
                        AnalyticsHelper.trackSearchClick("1");
                    } else if (!TextUtils.isEmpty(fromSource) && fromSource.equalsIgnoreCase("from_xtcolleague_param")) {
                        AnalyticsHelper.trackSearchClick("2");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called last from initView, on the same container that initView showed or hid from
     * isSearchBoxShown. After this call the container is visible.
     */
    private void initBackButton() {
        View parent = this.findViewById(R.id.search_common_searchbox);
        backButton = (ImageView) parent.findViewById(R.id.back_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        parent.setVisibility(View.VISIBLE);
    }

    /**
     * Without a "search_param" extra, a default is built with the box shown, load-more enabled,
     * search type 3, and person, group and recent search on.
     */
    private void readIntentParams() {
        searchParam = getIntent().getParcelableExtra("search_param");
        if (null == searchParam) {
            searchParam = new SearchParam();
            searchParam.setShowSearchBox(true);
            searchParam.setLoadMoreEnabled(true);
            searchParam.setSearchType(3);
            searchParam.setSearchPerson(true);
            searchParam.setSearchGroup(true);
            searchParam.setShowRecent(true);
        }

        if (getIntent().hasExtra("from_param")) {
            fromSource = getIntent().getStringExtra("from_param");
        }
    }

    /**
     * The footer is added as a non-selectable row. With 10 or more preset results it starts Idle,
     * so scrolling can ask for more. With 9, or with none, it starts at TheEnd, which onScroll
     * treats as nothing left to load.
     */
    private void initFooter() {
        loadMoreFooter = new LoadMoreFooter(SearchContactMoreActivity.this);
        mListView.addFooterView(loadMoreFooter.getView(), null, false);
        if (searchParam != null && searchParam.getPresetResults() != null && searchParam.getPresetResults()
                .size() >= 10) {
            loadMoreFooter.setState(LoadMoreFooter.LoadState.Idle);
        } else {
            loadMoreFooter.setState(LoadMoreFooter.LoadState.TheEnd);
        }
    }

    /**
     * The keyword is put back after a 250 ms delay and the keyboard is opened. Setting the text
     * fires afterTextChanged, which searches again only when no preset results set skipSearchOnce.
     */
    private void restoreSearchState() {
        if (!StringUtils2.isEmpty(searchParam.getKeyword())) {
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchInput.setText(searchParam.getKeyword());
                    KeyboardUtils.showKeyboard(searchInput);
                }
            }, 250);
        }

        // Preset results reach the adapter right away, before the delayed keyword is set.
        if (null != searchParam.getPresetResults()) {
            adapter.updateItems(searchParam.getPresetResults());
        }

    }

    /**
     * A hidden box keeps the keyboard hidden. A shown box with a keyword leaves the keyboard as it
     * is. A shown box with no keyword keeps the window's default mode.
     */
    private void configureSoftInput() {
        if (!searchParam.isSearchBoxShown()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else if (!TextUtils.isEmpty(searchParam.getKeyword())) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        }
    }

    private void setupListAdapter() {
        // Touching the list hides the keyboard. The listener returns false, so scrolling and item
        // clicks still work.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getActivity() != null) {
                    if (getActivity().getCurrentFocus() != null) {
                        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(
                                        getActivity().getCurrentFocus().getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                return false;
            }
        });
        adapter = new SearchResultAdapter(this, searchParam);

        // The cached list is copied and the cache is cleared, so its data is used once only. A
        // null cache gives an empty list.
        final List<Contact> dataCache = (List<Contact>) DataCache.getInstance().getData();
        contactList = new ArrayList<>();
        if (dataCache != null) {
            contactList.addAll(dataCache);
        }
        DataCache.getInstance().clear();
        adapter.setItems(contactList);

        mListView.setAdapter(adapter);
    }

    private void addSearchTextWatcher() {

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The clear button shows only while the box holds text.
                String content = searchInput.getText().toString();

                if (null != content && content.length() > 0) {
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
                // The keyword is trimmed, so input made only of spaces takes the empty branch. The
                // stored keyword is what load-more requests later read back from searchParam.
                String keyword = s.toString().trim();
                searchParam.setKeyword(keyword);
                if (keyword.length() > 0) {

                    updateListVisibility(false);
                    // This is the one-time skip for preset results. The searching tip is hidden
                    // instead of starting a query.
                    if (skipSearchOnce) {
                        skipSearchOnce = false;
                        searchingTips.post(new Runnable() {
                            @Override
                            public void run() {
                                searchingTips.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        searchTips.setVisibility(View.GONE);
                        presenter.search(keyword);
                    }
                } else {
                    // On an empty box, updateListVisibility runs before adapter.reset. In
                    // non-local mode the list visibility therefore follows the item count from
                    // before the reset. The presenter is then marked inactive.
                    mEmptyView.setVisibility(View.GONE);
                    updateListVisibility(true);
                    presenter.setSearchActive(false);
                    adapter.reset();
                }
            }
        });

    }

    /**
     * bindListeners runs after this and needs the adapter and footer created here.
     */
    private void initView() {
        searchBox = findViewById(R.id.search_common_searchbox);
        mEmptyView = findViewById(R.id.search_common_noresult);
        mListView = (ListView) findViewById(R.id.search_listview);
        searchInput = (EditText) findViewById(R.id.txtSearchedit);
        cancelButton = (TextView) findViewById(R.id.searchBtn);
        clearButton = (ImageView) findViewById(R.id.search_header_clear);
        searchTips = (TextView) findViewById(R.id.search_tips);

        searchBox.setVisibility(searchParam.isSearchBoxShown() ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        cancelButton.setText(R.string.btn_cancel);
        cancelButton.setVisibility(View.VISIBLE);

        // If list has data at first, don't start query request.
        skipSearchOnce = (null != searchParam.getPresetResults());

        searchingTips = (TextView) findViewById(R.id.tv_searching);
        // The searching tip starts visible and stays until a callback hides it.
        searchingTips.setVisibility(View.VISIBLE);

        setupListAdapter();
        configureSoftInput();
        initFooter();
        initBackButton();
    }

    /**
     * loadInitial runs only with 10 or more preset results, the same threshold initFooter uses to
     * leave the footer Idle.
     */
    private void startContactSearch() {
        searchTask = new SearchTask(this, searchParam);
        searchTask.start();
        if (searchParam.getPresetResults() != null && searchParam.getPresetResults().size() >= 10) {
            searchTask.loadInitial();
        }
    }

    @Override
    public void showSearchResults(List<SearchItem> results, String req) {
        // The searching tip is hidden only for non-empty results; an empty answer leaves it to
        // showResults.
        if (results != null && results.size() > 0) {
            searchingTips.post(new Runnable() {
                @Override
                public void run() {
                    searchingTips.setVisibility(View.GONE);
                }
            });
        }
        // The keyword's results go into the list.
        showResults(results, false, false, false, false, false);
    }

    @Override
    public List<SearchItem> getCurrentResults() {
        // This returns null until setupListAdapter has built the adapter.
        if (adapter != null) {
            return adapter.getItems();
        }
        return null;
    }

    @Override
    public void setPresenter(Object p) {
        // The cast throws if the object passed in is not a SearchContract.SearchPresenter.
        bindPresenter((SearchContract.SearchPresenter) p);
    }

    public void bindPresenter(SearchContract.SearchPresenter p) {
        presenter = p;
    }

    @Override
    public void showResults(List<SearchItem> results, boolean hasMore, boolean autoSearch, boolean afterInputPinyin,
                                  boolean isSession, boolean refresh) {
        // Callbacks that arrive while the screen is closing are dropped.
        if (isFinishing()) {
            return;
        }

        searchingTips.setVisibility(View.GONE);

        if (adapter != null && results != null) {
            // Results are appended, not replaced, so a new search depends on showSearching
            // resetting the adapter first. hasMore, autoSearch, isSession and refresh do not
            // change what happens here. With null results only the tip is hidden.
            adapter.appendItems(results);

            // Example: with 0 rows and afterInputPinyin false, the no-result view shows. With 0
            // rows and afterInputPinyin true, the empty list is shown instead.
            if (adapter.getCount() <= 0 && !afterInputPinyin) {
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
        // The tip and the empty view change through posted runnables. The adapter reset and the
        // scroll back to the top happen at once.
        searchingTips.post(new Runnable() {
            @Override
            public void run() {
                searchingTips.setVisibility(View.VISIBLE);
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

        // The footer enters Loading only for a search that is not local-only and is set for remote
        // or full search.
        if (!searchParam.isLocalOnly()) {
            if (searchParam.isLocalOnly() || searchParam.isRemoteSearch() || searchParam.isFullSearch()) {
                loadMoreFooter.setState(LoadMoreFooter.LoadState.Loading);
            }
        }
    }

    /**
     * In select mode the result intent carries either the confirm flag or, if searchParam has no
     * confirm-to-end, an intent built from its target param. That happens only when isConfirmToEnd
     * is passed. The result code is always RESULT_OK. super.finish is used because this class's
     * finish calls back into this method.
     */
    public void finishWithResult(boolean isConfirmToEnd) {
        if (null != searchParam && searchParam.isSelectMode()) {

            Intent intent = new Intent();

            if (isConfirmToEnd) {
                if (searchParam.isConfirmToEnd()) {
                    intent.putExtra("intent_is_confirm_to_end", true);
                } else {
                    intent = ActivityNav.buildIntent(this, searchParam.getTargetParam());
                }
            }
            setResult(Activity.RESULT_OK, intent);

        } else {
            setResult(Activity.RESULT_OK);
        }

        super.finish();
    }

    protected void updateListVisibility(boolean searchBarIsEmpty) {

        // In non-local mode the list shows only when the adapter has rows. In local-only mode the
        // list follows whether the box is empty.
        if (!searchParam.isLocalOnly()) {

            if (adapter != null && adapter.getCount() > 0) {
                mListView.setVisibility(View.VISIBLE);
            } else {
                mListView.setVisibility(View.GONE);
            }

        } else {

            if (searchBarIsEmpty) {

                mListView.setVisibility(View.GONE);
                if (showTipsWhenEmpty) {
                    searchTips.setVisibility(View.VISIBLE);
                }
            } else {
                mListView.setVisibility(View.VISIBLE);
                searchTips.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setLoadState(LoadMoreFooter.LoadState state) {
        // State changes that arrive while the screen is closing are ignored, like in showResults.
        if (isFinishing()) {
            return;
        }

        if (loadMoreFooter != null) {
            loadMoreFooter.setState(state);
        }
    }

    @Override
    public void finish() {
        // Back, cancel, content taps and the logged-out path all end here, so each close sets
        // RESULT_OK through finishWithResult(false).
        finishWithResult(false);
    }

    public Activity getActivity() {
        return this;
    }

    protected void bindListeners() {
        clearButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        findViewById(R.id.search_common_content).setOnClickListener(clickListener);

        searchInput.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter only hides the keyboard. Returning false lets the key event carry on to
                // the EditText.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(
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

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // Nothing loads when the app config or searchParam turns load-more off. It also
                // does not load while the footer shows a request in flight (Loading) or the end of
                // the data (TheEnd).
                if (!AppConfig2.isLoadMoreSupported() ||
                        null == searchParam ||
                        !searchParam.isLoadMoreEnabled() ||
                        loadMoreFooter.getState() == LoadMoreFooter.LoadState.Loading
                        || loadMoreFooter.getState() == LoadMoreFooter.LoadState.TheEnd) {
                    return;
                }

                // The last row must be visible and the list must hold more than its header and
                // footer rows. The count includes the footer. Example: 9 results plus the footer
                // gives 10, and with firstVisibleItem 3 and visibleItemCount 7 the condition
                // holds.
                if (firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount != 0
                        && totalItemCount != mListView.getHeaderViewsCount()
                        + mListView.getFooterViewsCount() &&
                        mListView.getCount() >= 10) {

                    LoadMoreRequest loadMoreRequest = new LoadMoreRequest(
                            searchParam.getKeyword());

                    presenter.loadMore(loadMoreRequest);
                    // The footer is set to Loading at once, so later scroll events return early
                    // until setLoadState reports the outcome.
                    loadMoreFooter.setState(LoadMoreFooter.LoadState.Loading);
                }
            }
        });

        // Item clicks are handled with the same adapter and searchParam this screen uses.
        SearchItemClickListener itemClickAction = new SearchItemClickListener(
                this, adapter, searchParam);
        mListView.setOnItemClickListener(itemClickAction);
    }

    @Override
    public void notifyDataSetChanged() {

        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A logged-out user is sent to StartActivity and this screen closes before any view or
        // search is set up.
        if (!AccountHelper.isLoggedIn()) {
            ToastUtils.show(this, R.string.mobile_checkin_login);
            ActivityNav.start(this, StartActivity.class);
            // Never registered on this path, so onDestroy skips it; the page closes.
            eventReceiver = null;
            finish();
            return;
        }
        setContentView(R.layout.fag_search_contact);
        // The order matters. Params feed initView, the views feed the listeners, and the watcher
        // must be in place before restoreSearchState sets the keyword.
        readIntentParams();
        initView();
        bindListeners();
        addSearchTextWatcher();
        startContactSearch();
        restoreSearchState();
        // The receiver is registered last, once the adapter and searchTask it uses exist.
        EventBus.register(eventReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (searchInput != null) {
            // The text left in the box is reported when the screen goes away.
            AnalyticsHelper.trackSearchExit(searchInput.getText().toString());
        }
        if (null != presenter) {
            // setSearchActive(true) is used when the screen is destroyed, while clearing the input
            // uses setSearchActive(false).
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

    private class SearchEventReceiver {

        @Subscribe
        public void onEvent(AppPortalEvent event) {
            // Type 0 refreshes the list. Type 1 searches again with the box's untrimmed text
            // through searchTask, not through the presenter. Other types are ignored.
            switch (event.getType()) {
                case 0:
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    if (searchInput != null && searchInput.getText() != null &&
                            searchTask != null
                            ) {
                        String keyword = searchInput.getText().toString();
                        searchTask.search(keyword);
                    }
                    break;
                default:
            }
        }

    }

}
