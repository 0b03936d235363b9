/*
 * Shows further search hits for one group chat, titled with the group name and with no search box.
 * onCreate reads a SearchParam, builds the adapter and footer, binds clicks and scroll paging,
 * starts a SearchTask, then applies preset results and list visibility. Results arrive through the
 * same SearchContract view callbacks as the main chat-record screen, and they are appended to the
 * adapter. Scrolling to the end asks the presenter for the next page, scoped to the group when the
 * param holds a group id.
 */
package com.galvonex.ui.search.chatrecord;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.domain.SearchItem;
import com.melvenix.android.util.DataCache;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadMoreFooter;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Contact;
import com.galvonex.ui.search.SearchContract;
import com.galvonex.ui.search.SearchItemClickListener;
import com.galvonex.ui.search.LoadMoreRequest;
import com.galvonex.ui.search.SearchParam;
import com.galvonex.ui.search.SearchTask;
import com.galvonex.ui.search.SearchResultAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchGroupChatRecordMoreActivity extends SwipeBackActivity implements SearchContract.SearchView {
    private SearchParam searchParam;
    private SearchContract.SearchPresenter presenter;

    private ListView mListView;
    private View mEmptyView;

    private LoadMoreFooter loadingFooter;

    private SearchResultAdapter adapter;

    private SearchTask searchTask;

    private List<Contact> searchResults;

    /*
    解析传递的参数
   */
    private void initParams() {
        // This default differs from the main screen in that history is off, so a tap on the
        // content area closes this screen.
        searchParam = (SearchParam) this.getIntent().getParcelableExtra("search_param");
        if (searchParam == null) {
            searchParam = new SearchParam();
            searchParam.setShowSearchBox(true);
            searchParam.setAutoFocus(true);
            searchParam.setSearchType(3);
            searchParam.setShowHistory(false);
            searchParam.setSearchMessage(true);
            searchParam.setSearchGroup(true);
        }
    }

    //初始化列表底部
    private void initFooter(){
        loadingFooter = new LoadMoreFooter(this);

        mListView.addFooterView(loadingFooter.getView(), null, false);
        // Uses the same threshold of 10: Idle allows paging, while TheEnd blocks the scroll
        // listener.
        if(searchParam != null && searchParam.getPresetResults() != null && searchParam.getPresetResults().size() >= 10) {
            loadingFooter.setState(LoadMoreFooter.LoadState.Idle);
        }else{
            loadingFooter.setState(LoadMoreFooter.LoadState.TheEnd);
        }
    }

    private void restoreSearchState() {

        // Preset results, when present, replace the DataCache items set in initListView.
        if (searchParam.getPresetResults() != null) {
            adapter.updateItems(searchParam.getPresetResults());
        }
    }

    /*
    初始化ListView
   */
    private void initListView() {
        adapter = new SearchResultAdapter(this, searchParam);

        // Items another screen placed in DataCache are copied, then the cache is cleared so they
        // are used once.
        List<Contact> datas = (List<Contact>) DataCache.getInstance().getData();
        searchResults = new ArrayList<>();
        if (datas != null) {
            searchResults.addAll(datas);
        }

        DataCache.getInstance().clear();

        adapter.setItems(searchResults);
        mListView.setAdapter(adapter);
    }

    private void initView() {
        mEmptyView = findViewById(R.id.search_common_noresult);
        mListView = (ListView) findViewById(R.id.search_listview);

        ((RelativeLayout)findViewById(R.id.back_layout)).setOnClickListener(clickListener);
        ((TextView)findViewById(R.id.group_title)).setText(searchParam.getGroupName());

        // Both views start hidden. updateListVisibility at the end of onCreate shows the list when
        // preset rows exist and the search is not local-only.
        mEmptyView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);

        //init list
        initListView();

        initFooter();
    }

    private void startSearchTask() {
        searchTask = new SearchTask(this, searchParam);
        searchTask.start();

        //预加载更多
        if (searchParam.getPresetResults() != null && searchParam.getPresetResults().size() >= 10) {
            searchTask.loadInitial();
        }
    }

    /**
     * The keyword is ignored here. Rows are appended with every "more" flag false, so an empty
     * result shows the empty view.
     */
    @Override
    public void showSearchResults(final List<SearchItem> result, String keyword) {
        // The keyword's results go into the list (they were dropped here).
        showResults(result, false, false, false, false, false);
    }

    @Override
    public List<SearchItem> getCurrentResults() {
        return adapter != null ? adapter.getItems() : null;
    }

    @Override
    public void setPresenter(Object presenter) {
        setPresenter((SearchContract.SearchPresenter) presenter);
    }

    public void setPresenter(SearchContract.SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showResults(List<SearchItem> results, boolean hasMoreContacts, boolean hasMoreMessages, boolean hasMoreBBS,
                            boolean tipsOfContacts, boolean tipsOfMessages) {
        if (isFinishing())//防止activity被activity 关闭掉 后此处还在执行
            return;
        // Rows append onto what showSearching cleared. This screen has no searching label to hide.
        if (this.adapter != null && results != null) {
            this.adapter.appendItems(results);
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
    public void showSearching() {
        adapter.reset();
        mListView.setSelection(0);

        // The net effect is that the footer goes to Loading only when the search is not local-only
        // and either remote or full search is on.
        if (!searchParam.isLocalOnly() && (searchParam.isLocalOnly() || searchParam.isRemoteSearch() || searchParam.isFullSearch())) {
            loadingFooter.setState(LoadMoreFooter.LoadState.Loading);
        }
    }

    protected void updateListVisibility() {
        // In local-only mode nothing changes, so both views stay as initView left them, hidden.
        if (!searchParam.isLocalOnly()) {
            if (adapter != null && adapter.getCount() > 0) {
                mListView.setVisibility(View.VISIBLE);
            } else {
                mListView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setLoadState(LoadMoreFooter.LoadState loadState) {
        if (!isFinishing()) {//防止activity被activity 关闭掉 此处才执行
            if (loadingFooter != null) {
                loadingFooter.setState(loadState);
            }
        }
    }

    protected void bindListeners() {
        findViewById(R.id.search_common_content).setOnClickListener(clickListener);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (!AppConfig2.isLoadMoreSupported())
                    return;

                // These are the same conditions as the main screen: enabled, the footer neither
                // Loading nor TheEnd, the last row visible, real rows beyond header and footer,
                // and at least 10 rows counted.
                if (searchParam != null && searchParam.isLoadMoreEnabled() &&
                        loadingFooter.getState() != LoadMoreFooter.LoadState.Loading
                        && loadingFooter.getState() != LoadMoreFooter.LoadState.TheEnd
                        && firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount != 0
                        && totalItemCount != mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()
                        && mListView.getCount() >= 10) {
                     LoadMoreRequest request;
                    // Without a group id, the plain keyword request is sent. With one, the
                    // four-argument form with two empty strings and true is used.
                    if(TextUtils.isEmpty(searchParam.getGroupId())){
                        request = new LoadMoreRequest(searchParam.getKeyword());
                    }else{
                        request = new LoadMoreRequest(searchParam.getKeyword(),"","", true);
                    }
                    presenter.loadMore(request);
                    // Set to Loading at once, so further onScroll calls do not repeat the request
                    // until setLoadState moves the footer on.
                    loadingFooter.setState(LoadMoreFooter.LoadState.Loading);
                }
            }
        });//滚动到底部，加载更多

        SearchItemClickListener listener = new SearchItemClickListener(this, adapter, searchParam);
        mListView.setOnItemClickListener(listener);//点击事件监听
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_layout:
                    SearchGroupChatRecordMoreActivity.this.finish();
                    break;
                case R.id.search_common_content:
                    // The default param has history off, so a content tap closes the screen unless
                    // the caller turned history on.
                    if (!searchParam.isShowHistory())
                        SearchGroupChatRecordMoreActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs before bindListeners and startSearchTask, which need its list, adapter and
        // footer. updateListVisibility comes last, so it sees the preset rows.
        setContentView(R.layout.fag_search_groupmsgs_more);

        initParams();
        initView();
        bindListeners();
        startSearchTask();
        restoreSearchState();
        updateListVisibility();
    }
}
