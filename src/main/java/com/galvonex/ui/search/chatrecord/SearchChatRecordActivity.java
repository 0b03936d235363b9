/*
 * Drives a chat-record search screen as the view side of a search presenter. onCreate checks
 * login, reads a SearchParam from the intent or builds a default, wires views and listeners,
 * starts a SearchTask, then restores any preset keyword and results. Typing reaches
 * afterTextChanged, which calls presenter.search. The presenter answers through showSearching,
 * showSearchResults, showResults and setLoadState, which switch between the list, the empty view,
 * the searching label and the load-more footer. Scrolling to the bottom asks the presenter for the
 * next page, and event bus messages can re-run the search or refresh the list.
 */
package com.galvonex.ui.search.chatrecord;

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
import com.galvonex.ui.search.SearchContract;
import com.galvonex.ui.search.SearchItemClickListener;
import com.galvonex.ui.search.LoadMoreRequest;
import com.galvonex.ui.search.file.FileSearchManager;
import com.galvonex.ui.search.file.SearchFile;
import com.galvonex.ui.search.SearchParam;
import com.galvonex.ui.search.SearchTask;
import com.galvonex.ui.search.SearchResultAdapter;
import com.galvonex.ui.search.loader.FileSearchLoader;

import java.util.ArrayList;
import java.util.List;

public class SearchChatRecordActivity extends SwipeBackActivity implements SearchContract.SearchView{
    /**
     * Holds both the request settings and the live keyword. afterTextChanged and showSearchResults
     * write the keyword, and the scroll listener reads it for load-more requests.
     */
    private SearchParam searchParam;
    private SearchContract.SearchPresenter presenter;

    private View rootView;
    private EditText searchEdit;
    private TextView cancelButton;
    private ImageView clearButton;
    private TextView searchingView;
    private LoadMoreFooter loadingFooter;
    private TextView tipsView;
    private ListView mListView;
    private View mEmptyView;
    private View searchBoxView;

    private SearchResultAdapter adapter;

    private SearchTask searchTask;

    /**
     * Seeded from whatever the previous screen left in DataCache. The cache is cleared right after
     * copying, so that data is used once.
     */
    private List<Contact> searchResults;

    private ImageView backButton;//返回按钮

    /**
     * Stays empty unless the intent carries from_param. The cancel button compares it
     * case-insensitively to decide whether to reopen the home screen and which analytics code to
     * send.
     */
    private String fromSource = "";

    private boolean hasPresetKeyword = false;
    private boolean tipsVisible = false;

    //头部返回按钮
    private void initBackButton(){
        // The back button lives inside the shared search box layout, so it is looked up from that
        // view rather than from the activity.
        View topView = findViewById(R.id.search_common_searchbox);
        backButton = (ImageView)topView.findViewById(R.id.back_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This runs after initView has set this same view's visibility from isSearchBoxShown, so
        // the search box ends up visible either way.
        topView.setVisibility(View.VISIBLE);
    }

    /*
   解析传递的参数
  */
    private void initParams(){
        // With no search_param extra, a default is built: search box shown, auto-focus on, search
        // type 3, history shown, and messages and groups searched.
        searchParam = (SearchParam)this.getIntent().getParcelableExtra("search_param");
        if(searchParam == null)
        {
            searchParam = new SearchParam();
            searchParam.setShowSearchBox(true);
            searchParam.setAutoFocus(true);
            searchParam.setSearchType(3);
            searchParam.setShowHistory(true);
            searchParam.setSearchMessage(true);
            searchParam.setSearchGroup(true);
        }

        // from_param is read only when present, so a missing extra keeps the empty default instead
        // of null.
        if(this.getIntent().hasExtra("from_param")){
            fromSource = this.getIntent().getStringExtra("from_param");  //获取搜索来源
        }
    }

    //初始化列表底部
    private void initFooter(){
        loadingFooter = new LoadMoreFooter(this);

        mListView.addFooterView(loadingFooter.getView(),null,false);
        // There is a threshold of 10 preset results. With 10 or more the footer starts Idle, so
        // scrolling can request more. With fewer or none it starts TheEnd, which the scroll
        // listener treats as nothing left to load.
        if(searchParam != null && searchParam.getPresetResults() != null && searchParam.getPresetResults().size() >= 10) {
            loadingFooter.setState(LoadMoreFooter.LoadState.Idle);
        }else{
            loadingFooter.setState(LoadMoreFooter.LoadState.TheEnd);
        }
    }

    /*
    预先加载文件
     */
    private void preloadFiles(){
        // Fills the FileSearchManager singleton from the loader's callback. onError does nothing,
        // so a failed load leaves the manager untouched.
        FileSearchLoader.load(new FileSearchLoader.Callback() {
            @Override
            public void onSuccess(List<SearchFile> files) {
                FileSearchManager.getInstance().setFiles(files);
            }

            @Override
            public void onError(String reason) {
            }
        });
    }

    private void restoreSearchState()
    {
        if(!StringUtils2.isEmpty(searchParam.getKeyword()))
        {
            // Posted 250 ms later through the list view, so the text and keyboard appear after
            // onCreate returns. The setText fires afterTextChanged, where hasPresetKeyword
            // suppresses the search when preset results exist.
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchEdit.setText(searchParam.getKeyword());
                    KeyboardUtils.showKeyboard(searchEdit);
                }
            }, 250);
        }

        // Preset results replace the DataCache items that initListView put into the adapter.
        if(searchParam.getPresetResults() != null)
        {
            adapter.updateItems(searchParam.getPresetResults());
        }
    }

    private void updateSoftInputMode()
    {
        // A hidden search box keeps the keyboard always hidden. A visible box with a preset
        // keyword leaves the keyboard state unchanged. With no keyword, the window's default mode
        // is left alone.
        if(!searchParam.isSearchBoxShown())
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//设置隐藏软键盘
        }
        else{
            if(!TextUtils.isEmpty(searchParam.getKeyword()))
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        }
    }

    /*
    初始化ListView
   */
    private  void initListView(){
        // Touching the list hides the soft keyboard. Returning false lets the list still scroll
        // and handle item clicks.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                    ((InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });

        adapter = new SearchResultAdapter(this, searchParam);

        // Items another screen placed in DataCache are copied into a fresh list, and the cache is
        // cleared so they are consumed once.
        List<Contact> datas = (List<Contact>) DataCache.getInstance().getData();
        searchResults = new ArrayList<>();
        if (datas != null) {
            searchResults.addAll(datas);
        }

        DataCache.getInstance().clear();

        adapter.setItems(searchResults);

        mListView.setAdapter(adapter);
    }

    /*
    绑定监听
     */
    private void bindSearchWatcher()
    {
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s. An empty box hides the clear button.
                String text = searchEdit.getText().toString();

                if(text != null && text.length() > 0)
                    clearButton.setVisibility(View.VISIBLE);
                else
                    clearButton.setVisibility(View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword is trimmed, so input of only spaces takes the empty branch and
                // resets the screen. For example, "  a " searches for "a".
                final String keyword = s.toString().trim();
                searchParam.setKeyword(keyword);

                if(keyword.length() > 0)
                {
                    updateListVisibility(false);

                    // The flag is cleared on first use, so only the restored keyword is skipped
                    // and every later edit searches normally.
                    if(hasPresetKeyword)
                    {
                        hasPresetKeyword = false;
                    }
                    else{
                        tipsView.setVisibility(View.GONE);//未搜索之前
                        // Each edit that leaves non-blank text calls presenter.search and hides
                        // the tips view first.
                        presenter.search(keyword);
                    }
                }
                else{
                    // An empty keyword drops any search under way and resets the adapter, returning
                    // the screen to its state before any search.
                    mEmptyView.setVisibility(View.GONE);
                    updateListVisibility(true);
                    presenter.setSearchActive(false);
                    adapter.reset();
                }
            }
        });
    }

    private void initView(){
        searchBoxView = findViewById(R.id.search_common_searchbox);
        rootView = findViewById(R.id.search_common_root);
        mEmptyView = findViewById(R.id.search_common_noresult);
        mListView = (ListView)findViewById(R.id.search_listview);
        searchEdit = (EditText)findViewById(R.id.txtSearchedit);
        cancelButton = (TextView)findViewById(R.id.searchBtn);
        clearButton = (ImageView)findViewById(R.id.search_header_clear);
        tipsView = (TextView)findViewById(R.id.search_tips);

        // The list and the empty view both start hidden. The presenter callbacks and
        // updateListVisibility reveal them later.
        searchBoxView.setVisibility(searchParam.isSearchBoxShown() ? View.VISIBLE : View.GONE);

        mEmptyView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);

        cancelButton.setText(R.string.btn_cancel);
        cancelButton.setVisibility(View.VISIBLE);

        // Cached results with a saved keyword mean restoreSearchState will type that keyword back
        // into the box. This flag lets afterTextChanged skip that one programmatic edit, so the
        // cached list is not replaced by a fresh search.
        hasPresetKeyword = searchParam.getPresetResults() != null && !StringUtils2.isEmpty(searchParam.getKeyword());
        searchingView = (TextView)findViewById(R.id.tv_searching);
        searchingView.setVisibility(View.GONE);

        //init list
        initListView();

        // Must run after initParams, because the mode depends on isSearchBoxShown and the preset
        // keyword.
        updateSoftInputMode();

        // initFooter needs mListView and searchParam, so it follows initListView. initBackButton
        // then forces the search box visible.
        initFooter();
        initBackButton();
    }

    private void startSearchTask()
    {
        // loadInitial runs only with 10 or more preset results, matching the footer's Idle start
        // in initFooter.
        searchTask = new SearchTask(this, searchParam);
        searchTask.start();

        //预加载更多
        if(searchParam.getPresetResults() != null && searchParam.getPresetResults().size() >= 10)
        {
            searchTask.loadInitial();
        }
    }

    /**
     * Stores the keyword first so later load-more requests use it. All view changes go through
     * post(), so they run on the UI thread after the current message.
     */
    @Override
    public void showSearchResults(final List<SearchItem> result, String keyword) {
        searchParam.setKeyword(keyword);
        this.onKeywordChanged(keyword);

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
                updateAdapterData(result);
                // An empty or null result shows the empty view except in local-only mode, where
                // the list and empty view keep their current state.
                if (result == null || result.isEmpty()) {
                    if (!searchParam.isLocalOnly()) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // Jumps to the top so a new keyword's results start at the first row.
                    mListView.setSelection(0);
                }
            }
        });
    }

    @Override
    public List<SearchItem> getCurrentResults() {
        return adapter != null ? adapter.getItems() : null;
    }

    @Override
    public void setPresenter(Object presenter) {
        // The untyped overload casts; any object that is not a SearchPresenter throws
        // ClassCastException.
        setPresenter((SearchContract.SearchPresenter) presenter);
    }

    public void setPresenter(SearchContract.SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showResults(List<SearchItem> results, boolean hasMoreContacts, boolean hasMoreMessages, boolean hasMoreBBS,
                            boolean tipsOfContacts, boolean tipsOfMessages) {
        if(isFinishing())//防止activity被activity 关闭掉 后此处还在执行
            return;
        searchingView.setVisibility(View.GONE);
        if (this.adapter != null && results != null) {

            // Results are appended rather than replaced, so one search can deliver rows over
            // several calls. showSearching is what clears the adapter before a new search.
            this.adapter.appendItems(results);

            // The list stays visible with zero rows when any "more" or tips flag is set. For
            // example, no rows with hasMoreMessages true shows the list, not the empty view.
            if (this.adapter.getCount() > 0 || hasMoreContacts || hasMoreMessages || hasMoreBBS || tipsOfContacts || tipsOfMessages) {
                mEmptyView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showSearching()
    {
        // The label and empty view changes are posted, while adapter.reset and setSelection run at
        // once, so the list clears before the label appears.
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

        // The net effect is that the footer goes to Loading only when the search is not local-only
        // and either remote or full search is on.
        if(!searchParam.isLocalOnly() && (searchParam.isLocalOnly() || searchParam.isRemoteSearch() || searchParam.isFullSearch()))
        {
            loadingFooter.setState(LoadMoreFooter.LoadState.Loading);
        }
    }

    public void updateAdapterData(List<SearchItem> items) {
        if (this.adapter != null) {
            this.adapter.updateItems(items);
        }
    }

    /**
     * In select mode, a true result carries either the confirm-to-end flag or an intent built from
     * the target param, and a false result carries an empty intent. Every path returns RESULT_OK.
     * super.finish is called directly because finish() itself routes here.
     */
    public void finishWithResult(boolean result)
    {
        if(searchParam != null && searchParam.isSelectMode())
        {
            Intent data = new Intent();
            if(result)
            {
                if(searchParam.isConfirmToEnd())
                {
                    data.putExtra("intent_is_confirm_to_end", true);
                }
                else
                {
                    data = ActivityNav.buildIntent(this, searchParam.getTargetParam());
                }
            }

            setResult(Activity.RESULT_OK, data);
        }
        else
        {
            setResult(Activity.RESULT_OK);
        }

        super.finish();
    }

    /**
     * Outside local-only mode, visibility follows the adapter count. In local-only mode, input
     * true (an empty box) hides the list and may show the tips, while false shows the list and
     * hides the tips.
     */
    protected void updateListVisibility(boolean input)
    {
        if(!searchParam.isLocalOnly())
        {
            if(adapter != null && adapter.getCount() > 0)
            {
                mListView.setVisibility(View.VISIBLE);
            }
            else{
                mListView.setVisibility(View.GONE);
            }
        }
        else{
            if(input)
            {
                mListView.setVisibility(View.GONE);
                if(tipsVisible)
                    tipsView.setVisibility(View.VISIBLE);
            }
            else{
                mListView.setVisibility(View.VISIBLE);

                tipsView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setLoadState(LoadMoreFooter.LoadState loadState)
    {
        if(!isFinishing())//防止activity被activity 关闭掉 此处才执行
        {
            if(loadingFooter != null)
            {
                loadingFooter.setState(loadState);
            }
        }
    }

    /**
     * Any finish() call, including the back button and the cancel button, ends up in
     * finishWithResult(false).
     */
    @Override
    public void finish() {
        finishWithResult(false);
    }

    /**
     * Gives the inner listeners a way to reach this activity.
     */
    public Activity getActivity() {
        return SearchChatRecordActivity.this;
    }

    protected void bindListeners() {

        clearButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        findViewById(R.id.search_common_content).setOnClickListener(clickListener);

        searchEdit.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {   // 预处理事件 响应了回车键 则
                // Enter on key down only hides the keyboard. Returning false lets the EditText
                // still handle the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && (event.getAction() == KeyEvent.ACTION_DOWN))
                {   // 获得输入管理器 并把当前焦点所在的窗体移除
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // A global switch, checked on every scroll callback before anything else.
                if(!AppConfig2.isLoadMoreSupported())
                    return;

                // Fires when load-more is enabled, the footer is neither Loading nor TheEnd, the
                // last item is visible, the list holds more than header and footer views, and it
                // has at least 10 rows. For example, 12 items plus 1 footer gives totalItemCount
                // 13, and with first 5 and 8 visible, 5+8>=13 triggers.
                if(searchParam != null && searchParam.isLoadMoreEnabled() &&
                        loadingFooter.getState() != LoadMoreFooter.LoadState.Loading
                        && loadingFooter.getState() != LoadMoreFooter.LoadState.TheEnd
                        && firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount != 0
                        && totalItemCount != mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()
                        && mListView.getCount() >= 10)
                {
                    LoadMoreRequest request = new LoadMoreRequest(searchParam.getKeyword());
                    presenter.loadMore(request);
                    // Switched to Loading at once, so the further onScroll calls that keep
                    // arriving while scrolling do not send the same request again. Only
                    // setLoadState moves it on.
                    loadingFooter.setState(LoadMoreFooter.LoadState.Loading);
                }
            }
        });//滚动到底部，加载更多

        // Built with the adapter, so bindListeners must follow initView.
        SearchItemClickListener listener = new SearchItemClickListener(this, adapter, searchParam);
        mListView.setOnItemClickListener(listener);//点击事件监听
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.searchBtn: {
                    // From the home or colleague entry, the home activity is reopened before this
                    // screen finishes. Any other source just closes.
                    if(!TextUtils.isEmpty(fromSource) && fromSource.equalsIgnoreCase("from_home_param")) {
                        Intent intent = new Intent();
                        intent.setClass(SearchChatRecordActivity.this, HomeMainFragmentActivity.class);
                        startActivity(intent);
                    } else if(!TextUtils.isEmpty(fromSource) && fromSource.equalsIgnoreCase("from_xtcolleague_param")){
                        Intent intent = new Intent();
                        intent.setClass(SearchChatRecordActivity.this, HomeMainFragmentActivity.class);
                        startActivity(intent);
                    }

                    SearchChatRecordActivity.this.finish();
                    // A non-empty source tag also sends the finish_search_activity broadcast
                    // through the application context.
                    if(!TextUtils.isEmpty(searchParam.getSourceTag()))
                        com.melvenix.android.config.MelvenixApplication.getContext().sendBroadcast(new Intent("finish_search_activity"));

                    // Analytics gets code 1 for the home entry and 2 for the colleague entry.
                    // Other sources send nothing.
                    if(!TextUtils.isEmpty(fromSource) && fromSource.equalsIgnoreCase("from_home_param")) {
                        AnalyticsHelper.trackSearchClick("1");
                    } else if(!TextUtils.isEmpty(fromSource) && fromSource.equalsIgnoreCase("from_xtcolleague_param")){
                        AnalyticsHelper.trackSearchClick("2");
                    }
                }
                break;
                case R.id.search_header_clear://清除搜索框内容
                    // Clearing passes an empty keyword through afterTextChanged, which resets the
                    // list.
                    searchEdit.setText("");
                    break;
                case R.id.search_common_content:
                    // A click outside the content closes the screen unless isShowHistory is set.
                    if(!searchParam.isShowHistory())
                        SearchChatRecordActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    public void notifyDataSetChanged()
    {
        if(adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A logged-out user gets a toast and the start screen, and no views or listeners are set
        // up.
        if(!AccountHelper.isLoggedIn()) {
            ToastUtils.show(this, R.string.mobile_checkin_login);
            ActivityNav.start(this, StartActivity.class);
            // Never registered on this path, so onDestroy skips it; the page closes.
            busListener = null;
            finish();
        }else {
            setContentView(R.layout.fag_search_chatrecord);
            // Order matters. initParams fills searchParam for every later step. initView creates
            // the adapter and footer that bindListeners and startSearchTask use. The watcher is
            // bound before restoreSearchState, so the restored keyword reaches afterTextChanged.
            initParams();
            initView();
            bindListeners();
            bindSearchWatcher();
            startSearchTask();
            restoreSearchState();
            EventBus.register(busListener);

            preloadFiles();
        }
    }

    private class BusEventHandler{
        // type 1 re-runs the current search, type 0 refreshes the list
        @com.squareup.otto.Subscribe
        public void onEvent(AppPortalEvent event){
            switch (event.getType()){
                case 1:
                    // The re-search takes the raw box text, untrimmed, and goes straight to
                    // searchTask, bypassing afterTextChanged.
                    if(searchEdit != null && searchEdit.getText() != null && searchTask != null){

                        String str = searchEdit.getText().toString();
                        searchTask.search(str);
                    }
                    break;
                case 0:
                    // The adapter exists here because registration only happens after initView in
                    // onCreate.
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Created with the instance, before onCreate, so it is ready for register and for the null
     * check in onDestroy.
     */
    private BusEventHandler busListener = new BusEventHandler();

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // searchEdit is null on the logged-out path, so exit tracking is skipped there.
        if(searchEdit != null) {
            AnalyticsHelper.trackSearchExit(searchEdit.getText().toString());
        }
        if(presenter != null)
        {
            // Sets the presenter's search flag back to true on destroy, the opposite of what the
            // empty-keyword branch sets.
            presenter.setSearchActive(true);
        }

        if(busListener != null) {
            EventBus.unregister(busListener);
        }
    }

    public void onKeywordChanged(String newKeyword) {
        if (adapter != null) {
        }
    }

}
