/*
 * Hosts a search fragment, sets it up from a large set of launch extras, and returns a result when
 * it closes. onCreate reads the extras and registers a receiver that closes the screen on the
 * "finish_search_activity" broadcast. It then shows or hides the title bar, picks
 * SearchFromWebFragment for web launches and SearchCommonFragment otherwise, passes every option
 * through setters and places the fragment in group_timeline. Selected contacts travel to and from
 * other screens through the DataCache singleton: readIntentExtras takes and clears them, and
 * finishing in person-choosing mode puts the fragment's selection back. Each call to finish() goes
 * through finishWithResult; only finishWithIntent skips it.
 */
package com.melvenix.android.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.domain.SearchItem;
import com.melvenix.android.util.ActivityNav;
import com.melvenix.android.util.DataCache;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.SearchBaseFragment;
import com.melvenix.android.ui.fragment.SearchCommonFragment;
import com.melvenix.android.ui.fragment.SearchFromWebFragment;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用搜索（搜索联系人、群、应用）
 */
@Deprecated
public class SearchCommonActivity extends SwipeBackActivity {
    /**
     * Null until onCreate creates it, so the result getters below return null and finishWithResult
     * sets no result before then.
     */
    private SearchBaseFragment fragment = null;

    //是否全局搜索
    private boolean searchAll = true;
    private boolean searchContacts = false; //是否搜索联系人
    private boolean searchGroups = false;  //是否搜索群组
    private boolean searchPublicAccounts = false; //是否搜索公共号
    private boolean searchMyFiles = false; //是否搜索我的文件
    private int limitCount = 0; //结果显示条数

    //搜索内容
    private String keyWord = null;
    /**
     * Read from the web-type extra, -1 when absent, and passed to setSearchMode.
     */
    private int searchType = -1;
    private boolean notNeedChange = false;
    private boolean hasMore = true;
    private String groupId = null;
    /**
     * Initial results passed in as a serializable extra; null when absent.
     */
    private List<SearchItem> results = null;
    /**
     * Count passed through to the fragment; -1 when the extra is absent.
     */
    private int messageNumFound;

    //是否来自web端(Intent-extras)
    private boolean fromWeb = false;
    //是否显示TitleBar(Intent-extras)
    private boolean showTitleBar = false;
    //TitleBar标题(Intent-extras)
    private String title = "";
    //是否把搜索输入框隐藏
    private boolean hideSearchBox = false;

    //是否从人员选择进入
    private boolean fromPersonSelect = false;

    //是否过滤已退出的群
    private boolean filterExitGroup = false;

    //是否显示额外联系人
    private boolean showExtraContact = true;

    //筛选掉单人会话
    private boolean filterSingleGroup = false;

    //转发模式
    private boolean toForwarding = false;

    //取Intent方式
    private boolean toOutIntent = false;

    //是否显示自己
    private boolean isShowMe = false;

    //搜索历史
    private boolean saveHistory = false;

    /**
     * Passed to the fragment as setAllowMultiSelect.
     */
    private boolean extPerson = false;

    //显示转发警告框
    private boolean showForwardWarning = false;

    /**
     * Passed to the fragment as setFullSearchMode.
     */
    private boolean showFooter = false;

    /**
     * Passed to the fragment as setShowEnterpriseGroup.
     */
    private boolean showQuickChat = false;

    private boolean fromMessage = false;

    /**
     * Passed to the fragment as setFromCollection.
     */
    private boolean fromColleague = false;

    /**
     * Null when the extra is absent; passed to setSearchType.
     */
    private String searchOnly;

    /**
     * When true, finishing and the 1001 result also hand the fragment's selected contacts back
     * through DataCache and return an Intent.
     */
    private boolean choosePerson;

    /**
     * Started through ActivityNav only when finishWithResult is called with isMulti true and
     * choosePerson is set.
     */
    private Intent forwardIntent;

    /**
     * Filled from DataCache in readIntentExtras; it is never null once an intent was read, only
     * empty.
     */
    private List<Contact> selectedPersons;

    /**
     * Skips finish when the screen is already finishing, so finishWithResult does not run a second
     * time.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("finish_search_activity".equals(intent.getAction())) {
                if (!SearchCommonActivity.this.isFinishing()) {
                    finish();
                }
            }
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private void registerFinishReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish_search_activity");
        registerReceiver(finishReceiver, intentFilter);
    }

    private void readIntentExtras(Intent intent) {
        if (intent != null) {
            // With the default true, all four search flags are switched on and their separate
            // extras are ignored.
            searchAll = intent.getBooleanExtra("BUNDLE_SEARCH_ALL", true);

            if (searchAll) {
                searchContacts = true;
                searchGroups = true;
                searchPublicAccounts = true;
                searchMyFiles = true;
            } else {
                searchContacts = intent.getBooleanExtra("BUNDLE_SEARCH_CONTACT", false);
                searchGroups = intent.getBooleanExtra("BUNDLE_SEARCH_GROUP", false);
                searchPublicAccounts = intent.getBooleanExtra("BUNDLE_SEARCH_PUBLICACCOUNT", false);
                searchMyFiles = intent.getBooleanExtra("BUNDLE_SEARCH_MYFILE", false);
            }

            keyWord = intent.getStringExtra("BUNDLE_SEARCH_KEYWORD");
            limitCount = intent.getIntExtra("BUNDLE_SEARCH_LIMITCOUNT", 0);

            searchType = intent.getIntExtra("BUNDLE_SEARCH_WEB_TYPE", -1);
            notNeedChange = intent.getBooleanExtra("BUNDLE_SEARCH_WEB_NOTNEED_CHANGE", false);
            hasMore = intent.getBooleanExtra("BUNDLE_SEARCH_WEB_HAS_MORE", true);
            messageNumFound = intent.getIntExtra("BUNDLE_SEARCH_WEB_MESSAGE_NUM_FOUND", -1);
            results = (List<SearchItem>) intent.getSerializableExtra("BUNDLE_SEARCH_WEB_RESULTS");

            fromWeb = intent.getBooleanExtra("BUNDLE_SEARCH_IF_FROM_WEB", false);
            showTitleBar = intent.getBooleanExtra("BUNDLE_SEARCH_IF_SHOW_TITLEBAR", false);
            title = intent.getStringExtra("BUNDLE_SEARCH_TITLE");
            hideSearchBox = intent.getBooleanExtra("BUNDLE_SEARCH_IF_HIDE_SEARCHBOX", false);
            fromPersonSelect = intent.getBooleanExtra("bundle_search_is_from_personselect", false);
            filterExitGroup = intent.getBooleanExtra("bundle_search_is_filter_exit_group", false);
            showExtraContact = intent.getBooleanExtra("bundle_searche_is_show_extra_contact", true);
            // An absent extra gives true here, not the field's initial false.
            filterSingleGroup = intent.getBooleanExtra("bundle_searche_is_filter_singlegroup", true);
            groupId = intent.getStringExtra("BUNDLE_SEARCH_GROUPID");

            toForwarding = intent.getBooleanExtra("bundle_search_to_forwarding", false);
            toOutIntent = intent.getBooleanExtra("bundle_search_to_outintent", false);

            isShowMe = intent.getBooleanExtra("bundle_search_contact_show_me", false);

            saveHistory = intent.getBooleanExtra("bundle_save_search_history", false);

            extPerson = intent.getBooleanExtra("bundle_search_ext_person", false);

            showForwardWarning = intent.getBooleanExtra("is_show_forward_warning", false);

            showFooter = intent.getBooleanExtra("bundle_show_footer", false);

            showQuickChat = intent.getBooleanExtra("bundle_show_quick_chat", false);

            fromMessage = intent.getBooleanExtra("bundle_from_message", false);

            fromColleague = intent.getBooleanExtra("bundle_from_colleague", false);

            searchOnly = intent.getStringExtra("bundle_search_only");

            choosePerson = intent.getBooleanExtra("bundle_choose_person", false);

            forwardIntent = intent.getParcelableExtra("forward_intent");

            // 取出已选择的联系人
            List<Contact> oldSelectedPersons = (List<Contact>) DataCache.getInstance().getData();
            selectedPersons = new ArrayList<>();
            if (oldSelectedPersons != null) {
                selectedPersons.addAll(oldSelectedPersons);
            }

            DataCache.getInstance().clear();
        }
    }

    /**
     * These result getters only ask the fragment; they return null before onCreate has created it.
     */
    public List<SearchItem> getChatRecordResults() {
        if (fragment != null) {
            return fragment.getChatRecordResults();
        }
        return null;
    }

    public List<SearchItem> getGroupResults() {
        if (fragment != null) {
            return fragment.getGroupResults();
        }
        return null;
    }

    public List<SearchItem> getFileResults() {
        if (fragment != null) {
            return fragment.getFileResults();
        }
        return null;
    }

    /**
     * 获取联系人的结果
     */
    public List<SearchItem> getContactResults() {
        if (fragment != null) {
            return fragment.getContactResults();
        }
        return null;
    }

    /**
     * 获取微应用的结果
     */
    public List<SearchItem> getAppResults() {
        if (fragment != null) {
            return fragment.getAppResults();
        }
        return null;
    }

    /**
     * 数据返回
     */
    public void finishWithResult(boolean isMulti) {
        if (fragment != null) {
            if (choosePerson) {
                Intent intent = new Intent();
                DataCache.getInstance().put(fragment.getSelectedPersons());
                if (isMulti) {
                    intent.putExtra("forward_multi_send", true);
                    ActivityNav.forward(this, forwardIntent);
                }
                setResult(RESULT_OK, intent);
            } else {
                setResult(RESULT_OK);
            }
        }

        super.finish();
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The right button sets RESULT_OK and then calls finish, which goes through
        // finishWithResult and may replace that result.
        titleBar.setTopTitle(R.string.search_common_title);
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnText(getString(R.string.ext_153));
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // Every plain finish, including the broadcast and the 1001 result, becomes
        // finishWithResult(false).
        finishWithResult(false);
    }

    /**
     * Ends with the caller's data as the result and leaves DataCache untouched.
     */
    public void finishWithIntent(Intent data) {
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            // On an OK result for 1001 in person-choosing mode, the fragment takes the contacts
            // the child screen left in DataCache, the cache is cleared, and the fragment's
            // selection is put back. finish then runs finishWithResult, which puts the selection
            // again.
            if (requestCode == 1001) {
                if (choosePerson) {
                    Intent intent = new Intent();
                    List<Contact> persons = (List<Contact>) DataCache.getInstance().getData();
                    fragment.setSelectedPersons(persons);
                    DataCache.getInstance().clear();
                    DataCache.getInstance().put(fragment.getSelectedPersons());
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_OK);
                }
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_group_timeline);
        initActionBar(this);

        readIntentExtras(getIntent());
        registerFinishReceiver();

        // The title bar is shown only when the extra asks for it, and a non-empty title replaces
        // the default one.
        titleBar.setVisibility(showTitleBar ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTopTitle(title);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A web launch gets SearchFromWebFragment and any other launch gets SearchCommonFragment;
        // both are set up through the same setters.
        if (fromWeb) {
            fragment = new SearchFromWebFragment();
        } else {
            fragment = new SearchCommonFragment();
        }

        // Fields are matched to setters one by one as written here, not by similar names; for
        // example searchContacts goes to setShowEmptyHint and searchMyFiles to setHideDisabled.
        fragment.setHideSearchBox(hideSearchBox);
        fragment.setGlobalSearch(searchAll);
        fragment.setShowEmptyHint(searchContacts);
        fragment.setUseLocalCache(searchGroups);
        fragment.setIncludeDisabled(searchPublicAccounts);
        fragment.setHideDisabled(searchMyFiles);
        fragment.setSearchKeyword(keyWord);
        fragment.setPageSize(limitCount);
        fragment.setSearchMode(searchType);
        fragment.setSkipNextSearch(notNeedChange);
        fragment.setHasMore(hasMore);
        fragment.setMessageNumFound(messageNumFound);
        fragment.setGroupId(groupId);
        fragment.setInitialResults(results);
        fragment.setSmartSearch(filterExitGroup);
        fragment.setEnableAutoSearch(showExtraContact);
        fragment.setOnlyExternal(filterSingleGroup);
        fragment.setForwardMode(toForwarding);
        fragment.setGroupPickResult(toOutIntent);
        fragment.setShowMe(isShowMe);
        // History is disabled unless the save-history extra was true.
        fragment.setHistoryDisabled(!saveHistory);
        fragment.setAllowMultiSelect(extPerson);
        fragment.setHideContacts(showForwardWarning);
        fragment.setFullSearchMode(showFooter);
        fragment.setShowEnterpriseGroup(showQuickChat);
        fragment.setFromMessage(fromMessage);
        fragment.setFromCollection(fromColleague);
        fragment.setSearchType(searchOnly);
        fragment.setMultiSelectMode(choosePerson);
        fragment.setSelectedPersons(selectedPersons);
        fragment.setGroupSelectMode(fromPersonSelect);

        ft.replace(R.id.group_timeline, fragment);
        // Commits even after the state was saved, at the cost of the transaction possibly being
        // lost on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate.
        unregisterReceiver(finishReceiver);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
