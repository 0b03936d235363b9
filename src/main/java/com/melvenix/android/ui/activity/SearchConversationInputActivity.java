/*
 * Searches the messages of one group by a typed keyword, page by page, and hands the chosen
 * message's id back to the screen that launched it. launch starts it for a result, passing group,
 * public and user ids and a chatter label. onCreate wires up the edit box, list, footer and
 * adapter and opens the keyboard. The search key or Enter calls onSearchSubmit, which resets page
 * to 1 and calls loadSearchPage, and scrolling to the end calls loadSearchPage again for the
 * current page. Each call gives SearchDispatcher a callback that appends results to the shared
 * list, advances page when more exist and sets the footer. Tapping a result finishes with
 * RESULT_OK and the message id under "extra_messageid".
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.domain.SearchItem;
import com.melvenix.android.util.ActivityHelper;
import com.melvenix.android.util.SearchDispatcher;
import com.melvenix.android.util.SearchDispatcher.SearchResultCallback;
import com.melvenix.android.util.TextValidator;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.network.MessageLoader;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.adapter.SearchResultAdapter;
import com.melvenix.android.ui.view.LoadMoreFooter;
import com.melvenix.android.ui.view.LoadMoreFooter.LoadState;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.GroupSession;

import java.util.ArrayList;
import java.util.List;

public class SearchConversationInputActivity extends MelveNixFragmentActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    private String groupId;
    private String publicId;
    private String userId;
    private String chatter;
    private ListView mListView;
    private LoadMoreFooter loadingFooter;
    private SearchResultAdapter adapter;
    TextView searchContentView;
    private EditText searchEditText;
    private TextView searchCancelButton;

    private String keyword;
    /**
     * Holds the last accepted query so that submitting the same text again does not start another
     * search.
     */
    private String lastKeyword;
    private View mLayout;
    /**
     * Created in onCreate; it runs the delayed keyboard opening and the delayed scroll to the top.
     */
    private Handler mHandler;

    /**
     * Collects every page of results for the current keyword; it is cleared only when page 1 is
     * requested.
     */
    List<SearchItem> list = new ArrayList<SearchItem>();
    /**
     * The previous id is passed into each SearchDispatcher.search call and replaced by the
     * returned one; -1 until the first search, and onDestroy cancels it otherwise.
     */
    private int taskId = -1;
    /**
     * Stays false until the first successful callback; until then, releasing a touch on the list
     * closes the screen.
     */
    private boolean hasResults = false;

    private View emptyView;
    /**
     * The next page to request: it starts at 1 and grows only when a callback reports more
     * results.
     */
    private int page = 1;
    /**
     * The query actually sent. The edit box is cleared after each success, so later pages reuse
     * this value instead of the empty box.
     */
    private String searchKeyword = "";
    /**
     * Hint text taken from the "tips" extra.
     */
    private String tips = "";

    private void showFooterEnd() {
        loadingFooter.setState(LoadState.TheEnd);
    }

    private void showFooterIdle() {
        loadingFooter.setState(LoadState.Idle);
    }

    /**
     * Text that TextValidator rejects only shows a toast; no search starts and lastKeyword is
     * unchanged.
     */
    private void onSearchSubmit() {
        String query = searchEditText.getText().toString();
        if (!TextValidator.isValid(query)) {
            ToastUtils.show(this, getString(R.string.no_input_character_im));
        } else {
            keyword = query;

            // Submitting "abc" twice in a row runs only the first search; the second only clears
            // the box and hides the keyboard. lastKeyword is set before any result arrives, so
            // this also holds when the first search returned nothing.
            if (lastKeyword != null && lastKeyword.equals(keyword)) {
                searchEditText.setText("");
                ActivityHelper.hideKeyboard(SearchConversationInputActivity.this);
                return;
            }
            lastKeyword = query;
            // A new keyword restarts paging at page 1 (8 is the mode: the messages of this group).
            page = 1;
            loadSearchPage(page, 8);
        }
    }

    /**
     * The caller gets the chosen message id back in its onActivityResult under requestCode; the
     * slide animation is applied right after the start.
     */
    public static void launch(int requestCode, Activity activity,
                              String groupId, String publicId, String userId, String chatter) {
        Intent intent =
                new Intent(activity, SearchConversationInputActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("publicId", publicId);
        intent.putExtra("userId", userId);
        intent.putExtra("chatter", chatter);

        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.in_from_right,
                R.anim.out_to_left);
    }

    /**
     * The footer is set to Loading first, and the scroll listener checks that state so it does not
     * request another page while this one is pending.
     */
    private void loadSearchPage(int p, int limit) {
        loadingFooter.setState(LoadState.Loading);
        // Page 1 starts a fresh result set, while later pages append to what is already in list.
        if (p == 1) {
            list.clear();
        }

        String key = searchEditText.getText().toString();

        // An empty box keeps the earlier searchKeyword, which is how scroll-triggered pages reuse
        // the query after the box was cleared.
        if (!TextUtils.isEmpty(key)) {
            searchKeyword = searchEditText.getText().toString();
        }
        SearchResultCallback callback = new SearchResultCallback() {
            @Override
            public void onSuccess(String searchContent, List<SearchItem> filteredList, boolean hasMore) {
                // The background changes only on the first success; later pages skip it.
                if (!hasResults) {
                    mLayout.setBackgroundResource(R.color.bg1);
                    hasResults = true;
                }
                if (searchContentView.getVisibility() != View.VISIBLE) {
                    searchContentView.setVisibility(View.VISIBLE);
                }
                // page is read before the increment below, so this fires only for the first page.
                // The scroll to the top is posted to run later, after setItems in this same
                // callback.
                if (page == 1) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.setSelection(0);
                        }
                    }, 250);
                }
                // If page 1 returns with more, page becomes 2 and the next scroll loads page 2;
                // without more, page stays and the footer goes to TheEnd, which blocks further
                // loads.
                if (hasMore) {
                    page++;
                }

                if (null != adapter) {
                    // Only non-empty pages are appended, and only they rewrite the header to the
                    // search label with the keyword in quotes.
                    if (filteredList != null && !filteredList.isEmpty()) {
                        list.addAll(filteredList);
                        adapter.setItems(list);
                        searchContentView.setText(getString(R.string.search_im) + "：" + "\"" + searchKeyword + "\"");
                        emptyView.setVisibility(View.GONE);
                        searchContentView.setVisibility(View.VISIBLE);
                        ActivityHelper.hideKeyboard(SearchConversationInputActivity.this);
                    }

                    // The empty view appears only when no page so far had results; an empty later
                    // page keeps the earlier results.
                    if (null == list || list.isEmpty()) {
                        adapter.clearAllData();
                        emptyView.setVisibility(View.VISIBLE);
                        searchContentView.setVisibility(View.GONE);
                    }
                    searchEditText.setText("");
                }

                updateFooter(hasMore);
            }

            @Override
            public void onFail(String errMsg) {
                // After a failure the footer is TheEnd, so scrolling starts no retry; only a new
                // submit calls loadSearchPage again.
                loadingFooter.setState(LoadState.TheEnd);
            }
        };
        // The previous task id, the keyword, the page, the limit and 10 are passed; the id
        // returned becomes taskId for the next call and for onDestroy.
        taskId = SearchDispatcher.search(taskId, groupId, searchKeyword, p, limit, 10, callback);
    }

    private void updateFooter(boolean hasMore) {
        if (!hasMore) {
            showFooterEnd();
        } else {
            showFooterIdle();
        }
    }

    private void readIntentExtras(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            groupId = bundle.getString("groupId");
            GroupSession.setCurrentGroupId(groupId);
            publicId = bundle.getString("publicId");
            userId = bundle.getString("userId");
            chatter = bundle.getString("chatter");

            // onCreate finds searchEditText before calling this, so the hint is applied right away
            // there.
            if (bundle.containsKey("tips")) {
                tips = bundle.getString("tips");
                if (searchEditText != null) {
                    searchEditText.setHint(tips);
                }
            }
        }
    }

    private void bindScrollListener() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // Paging on scroll is switched off entirely when AppConfig2 does not allow it.
                if (!AppConfig2.isLoadMoreSupported()) {
                    return;
                }

                // No new page is requested while one is loading or after the last page was
                // reached.
                if (loadingFooter.getState() == LoadState.Loading
                        || loadingFooter.getState() == LoadState.TheEnd) {
                    return;
                }

                // Loads when the last visible row reaches the total count, the list is not just
                // its header and footer views, and the ListView holds at least 10 rows including
                // the footer. For example, with 11 results plus the footer (12 rows), rows 5 to 11
                // visible gives 5 + 7 >= 12, so the next page loads.
                if (firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount != 0
                        && totalItemCount != mListView.getHeaderViewsCount()
                        + mListView.getFooterViewsCount()
                        && mListView.getCount() >= 10) {
                    loadSearchPage(page, 8);
                }

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_search_input_layout);
        mHandler = new Handler();
        mLayout = findViewById(R.id.chat_lay);
        searchEditText = (EditText) findViewById(R.id.txtSearchedit);
        searchCancelButton = (TextView) findViewById(R.id.searchBtn);
        searchCancelButton.setText(R.string.btn_cancel);
        searchCancelButton.setVisibility(View.VISIBLE);

        readIntentExtras(getIntent());

        mListView = (ListView) findViewById(R.id.listview);

        loadingFooter = new LoadMoreFooter(this);
        mListView.addFooterView(loadingFooter.getView(), null, false);

        // Tapping a result ends the screen at once with the message id as its result.
        adapter = new SearchResultAdapter(this, new SearchResultAdapter.ResultClickListener() {
            @Override
            public void onResultClick(SearchItem item) {
                String messageId = item.message.msgId;
                Intent intent = new Intent();
                intent.putExtra("extra_messageid", messageId);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        mListView.setAdapter(adapter);
        // Before any results, a touch released or cancelled on the list closes the screen. Every
        // touch hides the keyboard, and returning false leaves scrolling and clicks to the list.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_CANCEL ||
                        event.getAction() == MotionEvent.ACTION_UP) && !hasResults) {
                    finish();
                }
                ActivityHelper.hideKeyboard(SearchConversationInputActivity.this);
                return false;
            }
        });
        searchContentView = (TextView) findViewById(R.id.search_content);

        if (chatter != null) {
            searchContentView.setText(chatter);
        }

        searchEditText
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView view, int actionId,
                                                  KeyEvent event) {
                        boolean handled = false;
                        // The event is null for some editor actions, so it is checked before
                        // reading its key code.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH
                                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            onSearchSubmit();
                            handled = true;
                        }
                        return handled;
                    }
                });
        emptyView = findViewById(R.id.search_empty);

        searchCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityHelper.showKeyboard(SearchConversationInputActivity.this, searchEditText);
                searchEditText.requestFocus();
            }
        }, 150);

        // page is set to 1 before the scroll listener is bound, so scroll-triggered loads start
        // from the first page.
        page = 1;
        bindScrollListener();
    }

    @Override
    protected void onDestroy() {
        // Cancels the last search task, if one was started, before the superclass teardown.
        if (taskId != -1) {
            MessageLoader.getInstance().getTaskManager().cancelTask(taskId, true);
        }
        super.onDestroy();

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

}
