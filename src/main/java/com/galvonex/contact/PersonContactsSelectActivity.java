/*
 * Runs a screen for picking contacts, either from an indexed list or from a search, and hands each
 * pick and the final confirm to a presenter. onCreate reads the intent extras, builds the views
 * and the list header, creates the adapters and the search presenter, creates the selection
 * presenter and then binds the listeners; later steps rely on the fields set by earlier ones. The
 * presenter reports back through the view callbacks such as refreshSelectedData, updatePersonList
 * and updateUiInfo. Those callbacks refill selectedPersons, selectedIds and personList in place,
 * because the adapters hold these same list objects. Searching either runs inline, swapping the
 * main list for a result list, or opens a separate search activity whose result goes back to the
 * presenter.
 */
package com.galvonex.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.prefs.AutoUploadSettings;
import com.melvenix.android.util.ActivityHelper;
import com.melvenix.android.util.ActivityNav;
import com.melvenix.android.util.AnalyticsHelper;
import com.melvenix.android.util.DataCache;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PersonListAdapter;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.view.EmptyStateView;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.R;
import com.dornemex.app.core.role.RoleManager;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.adapter.search.PersonSearchAdapter;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.model.CurrentUserHolder;
import com.dornemex.eas.eclite.model.GroupModel;
import com.dornemex.eas.eclite.model.ShareMessage;
import com.dornemex.eas.eclite.search.SearchPerson;
import com.dornemex.eas.eclite.search.T9SearchEngine;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.ResourceHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.galvonex.contact.contract.PersonContactsSelectView;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.presenter.IPersonContactsSelectPresenter;
import com.galvonex.contact.presenter.PersonContactsSelectPresenter;
import com.galvonex.ui.contract.SelectResultView;
import com.galvonex.ui.helper.SelectResultHelper;
import com.galvonex.ui.search.SearchCommonActivity;
import com.galvonex.ui.search.SearchParam;
import com.galvonex.utils.ImageHelper;
import com.galvonex.utils.TipPopupHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Activity that acts as the presenter's view, the search presenter's callback and the click target
 * for the header rows, search controls and result rows.
 */
public class PersonContactsSelectActivity extends SwipeBackActivity
        implements View.OnClickListener, PersonSearchPresenter.SearchCallback,
        PersonSearchAdapter.OnPersonClickListener, PersonContactsSelectView, SelectResultView {
    /**
     * Shared role instance; its getUserKey() scopes the saved keyboard preference to the current
     * user.
     */
    private static final RoleManager appConfig = RoleManager.getInstance();
    /**
     * Ids of the selected people, handed to PersonSearchAdapter in initAdapters;
     * refreshSelectedData refills it in place so that adapter sees the current selection.
     */
    private List<String> selectedIds = new ArrayList<>();
    /**
     * Group taken once from DataCache in readIntentExtras; it decides which invite rows show and
     * which invite call the invite row makes.
     */
    private GroupModel groupEntity = null;

    /**
     * Whether the keyboard should open when search starts; saved under "sreach_select_keyboard" on
     * cancel, exit and finish, and read again in startSearch.
     */
    private boolean keyboardShowFlag = true;
    private boolean keyboardRestoreFlag = true;

    /**
     * 1 while the main list is shown and 2 while inline search is active; passed to
     * presenter.togglePerson so the presenter knows which list a removal came from.
     */
    private int listIndex = 1;

    private String indexChars = "!*ABCDEFGHJKLMNOQRSTVWXYZb";
    /**
     * Replaced in initAdapters by the role manager's display mode before initPresenter passes it
     * to the presenter.
     */
    private String indexKey = "A";

    /**
     * The single selection list shared by PersonListAdapter and SelectedPersonAdapter; it must be
     * cleared and refilled, never reassigned, or those adapters keep the old list.
     */
    private List<Contact> selectedPersons = new ArrayList<Contact>();
    private List<ShareMessage> shareMessages = new ArrayList<ShareMessage>();
    // 是否显示外部好友
    private boolean extFriendEnabled = false;
    // 更换群管理员
    boolean fromQuit = false;
    /**
     * Only used when fromChatting is set: scopes the search adapter, and in space mode the
     * separate search, to this group.
     */
    private String groupId = "";
    private String fromType;
    private boolean fromChatting = false;
    private boolean shareToOther = false;
    private boolean fromDeptAddPeople = false;
    private boolean assignLeader = false;
    /**
     * Ids given to the search adapter when assignLeader is set.
     */
    ArrayList<String> leaderIdList;

    /**
     * Base label of the confirm button; updateBottomButton appends the selection count, for
     * example "(3)".
     */
    private String bottomBtnText = ResourceHelper
            .getString(R.string.personcontactselect_default_btnText);

    /**
     * Options read from the intent extra "intent_personcontact_select_personcontactuiinfo"; may
     * stay null, and updateBottomButton checks it to allow confirming with nothing selected.
     */
    private PersonContactUIInfo uiInfo = null;

    /**
     * When set, isPersonSelected no longer counts the current user as already selected.
     */
    private boolean hideMobileFlag = false;

    private boolean fromCreateGroupChat = false;
    private boolean fromGroupAddPersons = false;
    private boolean newFlag = false;
    private boolean fromNewMsgFragment = false;

    /**
     * The launching intent as read by readIntentExtras; initViews passes it to applyIntentUiInfo.
     */
    private Intent intent;

    /**
     * One-shot flag: onPersonClick sets it just before clearing the search text, so that
     * afterTextChanged skips exactly that one change instead of reacting to the empty text.
     */
    private boolean suppressTextWatch = false;

    /**
     * Passed to presenter.openOrganization; set from the intent and then from uiInfo in
     * applyUiInfo.
     */
    private boolean showNavOrgRole = false;
    private boolean showHeaderCompanyRole = false;

    /**
     * Set by the presenter through setHeaderHidden; afterTextChanged reads it to decide whether to
     * show the header again when range-mode search text is cleared.
     */
    private boolean hideHeaderFlag = false;

    // js选人：可选人员范围
    private String selectRange = null;
    // js选人：最少选人数量
    private int minSelectCount = -1;
    /**
     * All intent extras; fromType, selectRange and minSelectCount come from it, and minSelectCount
     * falls back to -1 when the extra is absent.
     */
    private Bundle data;

    /**
     * Attached to the search result list: touching it hides the keyboard, and returning false lets
     * the list still scroll and handle item clicks.
     */
    private View.OnTouchListener headerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            hideKeyboard();
            keyboardRestoreFlag = keyboardShowFlag;
            return false;
        }
    };

    private Context mContext;

    /**
     * Receiver registered in onCreate and unregistered in onDestroy, so broadcasts from share and
     * group-invite flows can close this screen.
     */
    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both share outcomes close the screen through the overridden finish, which saves the
            // keyboard preference and plays the exit animation.
            if (intent.getAction().equals("light_app_share")
                    || intent.getAction().equals("light_app_share_cancel")) {
                if (!isFinishing()) {
                    finish();
                }
            } else if ("please_finish_yourself".equals(intent.getAction())) {
                // This action calls superFinish, which skips the preference save and the exit
                // animation of the overridden finish.
                if (!isFinishing()) {
                    superFinish();
                }
            } else if ("com.galvonex.share.invitejoingroup".equals(intent.getAction()) && intent != null) {
                // The invite result closes the screen only if it succeeded and no group was
                // created from here; once createdGroup is set, the broadcast is ignored.
                boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
                if (createdGroup == null && isSuccess) {
                    finish();
                }
            }
        }
    };

    // UI组件
    private TextView confirmButton;

    /**
     * Holds the indexed main list; hidden during inline search and shown again by cancelSearch and
     * exitSearchMode.
     */
    private FrameLayout personListFrame;

    /**
     * The inline search bar; its visibility is what exitSearchMode uses to tell search mode from
     * normal mode.
     */
    private LinearLayout searchBar;

    /**
     * Tappable search row in the list header; a tap calls startSearch.
     */
    private LinearLayout searchHeaderView;
    private TextView cancelSearchButton;
    private ImageView clearSearchButton;

    /**
     * Main contact list; mHeaderLayout is added as its non-selectable header, so item positions
     * include the header count.
     */
    private IndexableListView personListView;
    private LinearLayout mHeaderLayout;
    private LinearLayout headerRootView;

    private LinearLayout organizationLayout;
    private LinearLayout groupChatLayout;
    private LinearLayout fileHelperLayout;
    private LinearLayout mobileContactsLayout;
    LinearLayout mobileContactsView;
    View mobileContactSelectorView;
    RelativeLayout wechatInviteView;
    LinearLayout wechatDivider;

    private View mobileContactsDivider;
    private View outsideFriendsView;

    private LinearLayout outsideFriendDivider;

    private LinearLayout unallotPersonsTitle;
    private TextView tipsText;
    private View companyRoleTagsView;
    private View companyRoleTagsDivider;

    private ListView searchResultListView;
    private LinearLayout noPersonLayout;
    private Button addPersonButton;

    private EditText searchEditText;

    /**
     * Horizontal strip of chosen people; it is found in initAdapters, not initViews, so its click
     * listener can only be bound afterwards in bindListeners.
     */
    private HorizontalListView selectedPersonList;

    private RelativeLayout bottomLayout;
    private TextView searchHintView;
    private SelectedPersonAdapter selectedPersonAdapter;
    private PersonSearchAdapter searchResultAdapter;

    // 数据
    private List<Contact> personList;

    // 适配器
    private PersonListAdapter personAdapter;

    /**
     * Handler on the main thread, used here only to post and delay UI work; the message switch has
     * no cases.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    };

    /**
     * True while the inline result list is shown or about to be shown; onSearchResult checks it to
     * avoid scheduling the show a second time.
     */
    private boolean listVisible;

    private PersonSearchPresenter searchPresenter;
    private IPersonContactsSelectPresenter presenter;
    /**
     * Group reported by the presenter through setCreatedGroup; used by the invite row when no
     * groupEntity exists, and checked by the invite-join-group broadcast.
     */
    private GroupModel createdGroup;
    private LoadingDialog loadingDialog;
    /**
     * Data URI of the launching intent; when it starts with the share scheme, leaving from normal
     * mode also broadcasts "light_app_share".
     */
    private Uri mUri;
    /**
     * The launching intent, passed as the source intent of the SearchParam when the separate
     * search activity is opened.
     */
    private Intent searchIntent;

    /**
     * Listens for all four actions that shareReceiver handles; must run before onDestroy, which
     * unregisters unconditionally.
     */
    private void registerShareReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("light_app_share");
        filter.addAction("light_app_share_cancel");
        filter.addAction("please_finish_yourself");
        filter.addAction("com.galvonex.share.invitejoingroup");
        registerReceiver(shareReceiver, filter);
    }

    /**
     * Finds the views and inflates the list header, then sets visibility from the flags that
     * readIntentExtras stored, so it must run after readIntentExtras.
     */
    private void initViews() {
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        confirmButton.setText(bottomBtnText);

        personListFrame = (FrameLayout) findViewById(R.id.person_list_frame);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchBar.setVisibility(View.GONE);

        cancelSearchButton = (TextView) findViewById(R.id.searchBtn);
        cancelSearchButton.setText(R.string.btn_cancel);
        clearSearchButton = (ImageView) findViewById(R.id.search_header_clear);

        personListView = (IndexableListView) findViewById(R.id.person_list_view);
        personListView.setFastScrollEnabled(true);
        // The header is inflated on its own and added to the list with isSelectable false, so
        // header taps do not go through the list's item-click listener.
        mHeaderLayout = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.person_contacts_select_header_xt, null);
        headerRootView = (LinearLayout) mHeaderLayout.findViewById(R.id.personselect_header_root);
        searchHeaderView = (LinearLayout) mHeaderLayout.findViewById(R.id.search_header);
        organizationLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.message_lxr_organization_layout);
        groupChatLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.message_lxr_huihua_layout);
        mobileContactsDivider = mHeaderLayout.findViewById(R.id.ll_to_mobile_contacts_divider);
        outsideFriendsView = mHeaderLayout.findViewById(R.id.ll_outside_friends);
        companyRoleTagsView = mHeaderLayout.findViewById(R.id.ll_to_companyRoleTags);
        outsideFriendDivider = (LinearLayout) mHeaderLayout.findViewById(R.id.item_outsidefriend_divider);
        outsideFriendsView.setVisibility(extFriendEnabled ? View.VISIBLE: View.GONE);
        outsideFriendDivider.setVisibility(extFriendEnabled ? View.VISIBLE: View.GONE);
        fileHelperLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.message_lxr_filehelper_layout);
        mobileContactsLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_to_mobile_contacts);
        unallotPersonsTitle = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_unallot_persons_title);
        tipsText = (TextView) mHeaderLayout.findViewById(R.id.tv_person_tips);

        companyRoleTagsDivider = mHeaderLayout.findViewById(R.id.item_companyRoleTags_divider);
        personListView.addHeaderView(mHeaderLayout, null, false);

        searchHintView = (TextView) mHeaderLayout.findViewById(R.id.txtSearchedit);
        noPersonLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.no_person_list_header);
        addPersonButton = (Button) mHeaderLayout.findViewById(R.id.no_person_add);

        searchResultListView = (ListView) findViewById(R.id.person_select_list_view);
        bottomLayout = (RelativeLayout) findViewById(R.id.person_select_bottom_layout);
        searchEditText = (EditText) findViewById(R.id.txtSearchedit);
        // Created here rather than in initAdapters because the search callbacks show and hide it.
        searchHelper = new EmptyStateView(this, null, searchEditText,
                EmptyStateView.MODE_SEARCH, false);
        mobileContactSelectorView = mHeaderLayout.findViewById(R.id.ly_mobilecontact_selector);

        wechatInviteView = (RelativeLayout) mHeaderLayout.findViewById(R.id.ll_wechat_invite);
        mobileContactsView = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_mobile_contacts);
        wechatDivider = (LinearLayout) mHeaderLayout.findViewById(R.id.item_wechat_divider);

        // The mobile-contact selector starts visible only when creating a group chat; applyUiInfo
        // may change this afterwards.
        if (fromCreateGroupChat) {
            mobileContactSelectorView.setVisibility(View.VISIBLE);
        } else {
            mobileContactSelectorView.setVisibility(View.GONE);
        }

        if (!StringUtils2.isBlank(fromType) && "is_from_select_major".equals(fromType)) {
            mTitleBar.setTopTitle(R.string.contact_select_major_manager);
        }

        // The invite row is hidden when adding people with no group known, for groupType 1, and
        // for a groupType 2 group that is not external and not managed by the current user.
        if ((fromGroupAddPersons && groupEntity == null)
                || (groupEntity != null && groupEntity.groupType == 1)
                || (groupEntity != null && !groupEntity.isExtGroup() && groupEntity.groupType == 2
                && !groupEntity.isGroupManagerIsMe())) {
            wechatInviteView.setVisibility(View.GONE);
            wechatDivider.setVisibility(View.GONE);
        }
        // The selector header shows when adding people to a known group the user manages or that
        // is external; for any other known group its layout visibility stays as it is, and it is
        // hidden when not adding to a group.
        if (fromGroupAddPersons && groupEntity != null) {
            if (groupEntity.isGroupManagerIsMe() || groupEntity.isExtGroup()) {
                findViewById(R.id.ll_selector_header_root).setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.ll_selector_header_root).setVisibility(View.GONE);
        }
        // Coming from the message tab forces the selector header visible, overriding the hide
        // above.
        if (getIntent().getBooleanExtra("is_from_message_tab", false)) {
            findViewById(R.id.ll_selector_header_root).setVisibility(View.VISIBLE);
        }
        if (showHeaderCompanyRole) {
            companyRoleTagsView.setVisibility(View.VISIBLE);
            companyRoleTagsDivider.setVisibility(View.VISIBLE);
        }

        // Runs last so that the intent's options override the visibility set above.
        applyIntentUiInfo(intent);
    }

    /**
     * Binds the header rows, search controls and list clicks; it needs the presenter and the
     * selected-person strip, so onCreate calls it last.
     */
    private void bindListeners() {
        searchHeaderView.setOnClickListener(this);
        clearSearchButton.setOnClickListener(this);
        cancelSearchButton.setOnClickListener(this);

        organizationLayout.setOnClickListener(this);
        groupChatLayout.setOnClickListener(this);
        outsideFriendsView.setOnClickListener(this);
        companyRoleTagsView.setOnClickListener(this);
        fileHelperLayout.setOnClickListener(this);
        mobileContactsLayout.setOnClickListener(this);
        wechatInviteView.setOnClickListener(this);
        mobileContactsView.setOnClickListener(this);
        // The phone-number invite had no click registration, though onClick handles it.
        mHeaderLayout.findViewById(R.id.ll_input_phoneinvite).setOnClickListener(this);
        // Search header, clear and cancel controls and every header row share onClick, which
        // dispatches on the view id.
        searchResultListView.setOnTouchListener(headerTouchListener);

        // Maps a tap in the main list to personList by subtracting the header count; with one
        // header, position 3 is personList index 2.
        personListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view != mHeaderLayout) {
                    int headerCount = personListView.getHeaderViewsCount();
                    Contact person = personList.get(position - headerCount);
                    // Only people flagged isShowInSelectViewBottm can be toggled; other rows
                    // ignore taps.
                    if (person != null && person.isShowInSelectViewBottm) {
                        presenter.togglePerson(person.id, person,
                                1, false, position);
                    }
                }
            }
        });

        // Tapping a chosen person in the strip asks the presenter to remove it, with listIndex
        // telling which list to refresh.
        selectedPersonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Bounds check in case the strip reports a position past the current selection.
                if (position < selectedPersons.size()) {
                    Contact person = selectedPersons.get(position);
                    if (person != null) {
                        if (presenter != null) {
                            presenter.togglePerson(person.id, null, listIndex, false, 0);
                        }
                    }
                }
            }
        });

        // addPersonButton gets a second listener in bindSearchListeners, which replaces this one,
        // so taps open the invite screen.
        addPersonButton.setOnClickListener(this);
        bindSearchListeners();
    }

    /**
     * Reads the serialized options from the intent and applies them; space mode is applied even
     * when the extra is missing, because applyUiInfo handles null.
     */
    private void applyIntentUiInfo(Intent intent) {
        if (intent != null) {
            uiInfo = (PersonContactUIInfo) intent
                    .getSerializableExtra("intent_personcontact_select_personcontactuiinfo");
            applyUiInfo(uiInfo);
        }
    }

    /**
     * Waits 100 ms so the strip has handled the adapter change before it scrolls to the last
     * chosen person; does nothing when the selection is empty.
     */
    private void scrollToLastSelected() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (selectedPersonAdapter != null && selectedPersonAdapter.getCount() > 0) {
                    selectedPersonList.setSelection(selectedPersonAdapter.getCount() - 1);
                }
            }
        }, 100);
    }

    /**
     * Hides the soft keyboard using the focused view's window token; does nothing when no view has
     * focus.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Decides whether a search hit counts as already chosen, so onSearchResult can leave it out of
     * the results.
     */
    private boolean isPersonSelected(SearchPerson person) {
        boolean rs = false;

        if (person != null) {
            Contact p = Cache.getPerson(
                    person.getId());
            // If the person is cached and mobile numbers are not hidden, the current user always
            // counts as selected and so never appears in results; otherwise the presenter's
            // isSelected decides, including when the cache has no entry.
            rs = (p != null && !hideMobileFlag) ? (p.id
                    .equals(CurrentUserHolder.get().id) ? true
                    : PersonContactsSelectPresenter.isSelected(p)) : PersonContactsSelectPresenter.isSelected(p);
        }
        return rs;
    }

    private void showSoftKeyboard() {
        InputMethodManager service = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        service.showSoftInput(searchEditText, 0);
    }

    /**
     * Called when a person search returns results
     */
    @Override
    public void onSearchResult(List<SearchPerson> users,
                               final String keyword) {
        // Keeps only hits that are not already selected; then posts the adapter update to the
        // handler, since this callback may arrive off the UI thread.
        List<SearchPerson> noSelectedPersons = new LinkedList<SearchPerson>();
        for (SearchPerson user : users) {
            if (!isPersonSelected(user)) {
                noSelectedPersons.add(user);
            }
        }
        final List<SearchPerson> tmp = noSelectedPersons;
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // An empty filtered list shows the empty state for the trimmed keyword; otherwise
                // the empty state is hidden and the adapter gets the remaining hits.
                if (tmp == null || tmp.isEmpty()) {
                    searchHelper.showEmptyState(keyword.trim());
                } else {
                    searchHelper.hide();
                    searchResultAdapter.setResults(tmp);
                }
            }
        });

        ImageHelper.e("T9",
                "Search Error==" + listVisible);
        // The result list is shown only on the first result after it was hidden; listVisible
        // prevents scheduling the same show again.
        if (!listVisible) {
            showSearchResultList();
        }
    }

    /**
     * Marks the list visible at once but shows it 100 ms later through the handler.
     */
    private void showSearchResultList() {
        listVisible = true;
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                findViewById(R.id.person_select_list_view)
                        .setVisibility(View.VISIBLE);
                cancelSearchButton.setVisibility(View.VISIBLE);
            }
        }, 100);

    }

    /**
     * Shared by the back key and the title bar's left button: inside inline search it returns to
     * the main list; otherwise it closes the screen.
     */
    private void exitSearchMode() {
        if (searchBar.getVisibility() == View.VISIBLE) {
            listIndex = 1;
            personListFrame.setVisibility(View.VISIBLE);

            searchHeaderView.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.GONE);
            searchResultListView.setVisibility(View.GONE);

            // The current keyboard choice is saved before leaving search, so the next startSearch
            // reuses it.
            hideKeyboard();
            UserPrefs.getInstance().putBoolean(appConfig.getUserKey(),
                    "sreach_select_keyboard", keyboardShowFlag);
            keyboardRestoreFlag = keyboardShowFlag;
            // The reset runs after the list's pending layout; in range mode the presenter also
            // resets its filtered list.
            personListView.post(new Runnable() {

                @Override
                public void run() {
                    personAdapter.notifyDataSetChanged();
                    searchEditText.setText("");
                    searchResultAdapter.setResults(new ArrayList<SearchPerson>());

                    if (!StringUtils2.isBlank(selectRange)) {
                        presenter.resetSearch();
                    }
                }
            });
        } else {
            // Leaving a share flow started from the share URI first broadcasts "light_app_share",
            // which also reaches this activity's own receiver, and reports the share as finished.
            if (mUri != null && mUri.toString().startsWith("cloudhub://share")) {
                sendBroadcast(new Intent("light_app_share"));
                HomeMainFragmentActivity.onShareFinished();
                finish();
            } else {
                finish();
            }
        }

    }

    /**
     * Sets up the confirm button, the search hint and the three adapters; it needs the views from
     * initViews and must run before initPresenter, which uses indexKey.
     */
    private void initAdapters() {
        indexKey = RoleManager.getInstance().getDisplayMode();

        // 确认按钮位置固定为底部右侧
        if ("bottom_right".equals("top_right")) {
            confirmButton.setVisibility(View.GONE);
            mTitleBar.setRightBtnStatus(View.VISIBLE);
            mTitleBar.setRightBtnText(bottomBtnText);
            mTitleBar.setRightBtnEnable(false);
            mTitleBar.setTopRightClickListener(footerClickListener);

        } else if ("bottom_right".equals("bottom_right")) {
            // The literal comparison selects the bottom-right layout: the title bar's right button
            // is hidden and the confirm button starts disabled until updateBottomButton enables
            // it.
            mTitleBar.setRightBtnStatus(View.INVISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setEnabled(false);
            confirmButton.setOnClickListener(footerClickListener);
        }

        // Forward-multi mode searches people and groups, space mode uses the generic search hint,
        // and otherwise the person search hint is shown.
        if (getIntent().getBooleanExtra("forward_multi_mode", false)) {
            searchHintView
                    .setHint(R.string.contact_search_people_or_group);
            mTitleBar.setTopTitle(
                    R.string.contact_choose);
        } else if (AutoUploadSettings.isSpaceMode()) {
            searchHintView.setHint(getString(R.string.search_btn));
        } else {
            searchHintView.setHint(getString(R.string.select_person_search_hint));
        }

        if (selectedPersons == null) {
            selectedPersons = new ArrayList<Contact>();
        }
        if (selectedIds == null) {
            selectedIds = new ArrayList<String>();
        }

        // personList, selectedPersons and selectedIds are the live lists given to the adapters;
        // later updates change their contents, not the references.
        personList = new ArrayList<Contact>();
        personAdapter = new PersonListAdapter(mContext,
                personList, selectedPersons, true, true);
        personAdapter.setShowIndex(true);
        personAdapter
                .setDisplayMode(PersonListAdapter.DisplayMode.WITH_CHECKBOX);
        personAdapter.setShowDepartment(true);
        personListView.setAdapter(personAdapter);

        selectedPersonList = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        selectedPersonAdapter = new SelectedPersonAdapter(this,
                selectedPersons);
        selectedPersonList.setAdapter(selectedPersonAdapter);

        searchResultAdapter = new PersonSearchAdapter(this,
                selectedIds, this);
        // In chatting mode the search adapter is scoped to the chat's group.
        if (fromChatting) {
            searchResultAdapter.setGroupId(groupId);
            searchResultAdapter.setChatMode(true);
        }

        if (assignLeader) {
            searchResultAdapter.setLeaderIds(leaderIdList);
        }
        searchResultListView.setAdapter(searchResultAdapter);

        // The search presenter reports through onSearchResult on this activity and is stopped in
        // onDestroy.
        searchPresenter = new PersonSearchPresenter(this,
                mHandler, this);
        searchPresenter.start();
    }

    /**
     * Handles the inline search text: the clear button follows the text, and afterTextChanged
     * decides between range search, local search and hiding results.
     */
    private void bindSearchListeners() {

        // Touching the field means the user wants the keyboard, so keyboardShowFlag becomes true
        // and is saved when search ends; returning false keeps normal editing.
        searchEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchEditText.setCursorVisible(true);
                keyboardShowFlag = true;
                keyboardRestoreFlag = false;
                return false;
            }
        });

        // On focus the cursor moves to the end of any existing text.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchEditText.setSelection(searchEditText.getText()
                            .length());
                }
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // The clear button shows only while the field contains text.
                final String text = searchEditText.getText().toString();
                if (text != null && text.length() > 0) {
                    clearSearchButton.setVisibility(View.VISIBLE);
                } else {
                    clearSearchButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Consumes the one-shot flag from onPersonClick, so clearing the text after a pick
                // neither starts a search nor hides the results.
                if (suppressTextWatch) {
                    suppressTextWatch = false;
                    return;
                }

                String typeName = s.toString().trim();
                if (typeName.length() > 0) {
                    // With a selection range, searching is left to the presenter, which filters
                    // the main list through filterPersonList.
                    if (!StringUtils2.isBlank(selectRange)) {
                        presenter.searchPerson(typeName);
                        return;
                    }
                    // 单个单字节字符不触发搜索
                    if (typeName.length() == 1 && typeName.getBytes().length == 1) {
                        // A single one-byte character such as "a" is too short to search, so any
                        // running search is stopped and the results are cleared; a multi-byte
                        // character still searches.
                        T9SearchEngine.getInstance().stop();
                        searchResultAdapter.reset();
                        return;
                    }
                    searchPresenter.search(typeName);
                } else {
                    // Empty text hides the empty state; range mode asks the presenter to search
                    // with the empty string and restores the header, otherwise the search stops
                    // and the result list is hidden.
                    searchHelper.hide();
                    if (!StringUtils2.isBlank(selectRange)) {
                        presenter.searchPerson(typeName);
                        headerRootView.setVisibility(hideHeaderFlag ? View.GONE : View.VISIBLE);
                    } else {
                        T9SearchEngine.getInstance().stop();
                        hideSearchResultList();
                    }
                }
                // Keeps the cursor at the end after each change.
                searchEditText.setSelection(searchEditText.getText().length());

            }
        });

        // Replaces the listener bindListeners set on addPersonButton; it opens the
        // colleague-invite screen.
        addPersonButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityNav.openInviteColleague(PersonContactsSelectActivity.this,
                        getString(R.string.contact_create_group_add_colleague));
            }
        });
    }

    /**
     * Hides the result list at once and clears listVisible, so the next result shows the list
     * again; the cancel button stays visible.
     */
    private void hideSearchResultList() {
        listVisible = false;
        findViewById(R.id.person_select_list_view).setVisibility(
                View.GONE);
        cancelSearchButton.setVisibility(View.VISIBLE);

    }

    /**
     * Empty-state helper for the search box; created in initViews.
     */
    private EmptyStateView searchHelper;

    /**
     * Starts a search: in forward-multi mode or space mode by opening the separate search
     * activity, otherwise inline on this screen.
     */
    private void startSearch() {
        if (getIntent().getBooleanExtra("forward_multi_mode", false)
                || AutoUploadSettings.isSpaceMode()) {
            Intent intent = new Intent();
            intent.setClass(this, SearchCommonActivity.class);
            SearchParam param = new SearchParam();
            param.setShowHistory(false);
            param.setSearchType(0);
            // Space mode searches within groups, scoped to groupId when chatting; forward-multi
            // mode searches groups, people and external people, but not apps.
            if (AutoUploadSettings.isSpaceMode()) {
                param.setSearchInGroup(true);
                if (fromChatting && !TextUtils.isEmpty(groupId)) {
                    param.setGroupId(groupId);
                }

            } else {
                param.setSearchGroup(true);
                param.setSearchPerson(true);
                param.setSearchExtPerson(true);

                param.setSearchApp(false);
                param.setSearchInGroup(false);
            }
            param.setNotFinishItself(getIntent().getBooleanExtra(
                    "not_finish_itself", false));
            param.setShowMe(false);
            param.setSelectMode(true);
            param.setSourceIntent(searchIntent);
            intent.putExtra("search_param", param);
            // The current selection goes to the search activity through DataCache, cleared first
            // so no earlier data is left in it.
            DataCache.getInstance().clear();
            DataCache.getInstance().setData(selectedPersons);
            // The search activity's result arrives in onActivityResult, which hands it to the
            // presenter.
            startActivityForResult(intent,
                    291);
        } else {
            // Without a range, the main list is swapped for the result list; with a range, only
            // the search header is hidden, because the presenter filters the main list itself.
            if (StringUtils2.isBlank(selectRange)) {
                personListFrame.setVisibility(View.GONE);
                searchResultListView.setVisibility(View.VISIBLE);
                cancelSearchButton.setVisibility(View.VISIBLE);
            } else {
                searchHeaderView.setVisibility(View.GONE);
            }
            searchBar.setVisibility(View.VISIBLE);
            // Marks inline search as active, so removals from the strip refresh the search
            // adapter.
            listIndex = 2;

            // If the user last left search with the keyboard off, keyboardShowFlag is cleared so
            // that choice carries forward.
            if (!UserPrefs.getInstance().getBoolean(appConfig.getUserKey(),
                    "sreach_select_keyboard", true)) {

                keyboardShowFlag = false;

                keyboardRestoreFlag = false;
            }

            // The text is cleared before showing the keyboard; the watcher sees empty text and
            // hides any old results.
            searchEditText.setCursorVisible(true);
            searchEditText.requestFocus();
            searchEditText.setText("");
            showSoftKeyboard();
        }
    }

    /**
     * Clears the query and the results while staying in search mode.
     */
    private void clearSearchText() {
        searchEditText.setText("");
        searchResultAdapter.setResults(new ArrayList<SearchPerson>());
        keyboardRestoreFlag = keyboardShowFlag;
    }

    /**
     * The cancel button's handler: it resets the same state as exitSearchMode but never closes the
     * screen, and it clears the text after a 100 ms delay.
     */
    private void cancelSearch() {
        listIndex = 1;
        personListFrame.setVisibility(View.VISIBLE);
        searchHeaderView.setVisibility(View.VISIBLE);

        searchBar.setVisibility(View.GONE);
        searchResultListView.setVisibility(View.GONE);

        hideKeyboard();

        UserPrefs.getInstance().putBoolean(appConfig.getUserKey(),
                "sreach_select_keyboard", keyboardShowFlag);
        keyboardRestoreFlag = keyboardShowFlag;
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                personAdapter.notifyDataSetChanged();
                searchEditText.setText("");
                searchResultAdapter.setResults(new ArrayList<SearchPerson>());

                if (!StringUtils2.isBlank(selectRange)) {
                    presenter.resetSearch();
                }

            }
        }, 100);
    }

    /**
     * Closes without the preference save and exit animation that the overridden finish adds.
     */
    private void superFinish() {
        super.finish();
    }

    /**
     * Applies each option of the presenter's or intent's UI info to its header row; a null info
     * changes no row, but space mode still applies.
     */
    private void applyUiInfo(PersonContactUIInfo personContactUiInfo) {
        if (personContactUiInfo != null) {
            if (personContactUiInfo.isShowMobileContactView()) {
                mobileContactsLayout.setVisibility(View.VISIBLE);

                // The mobile-contacts divider is shown with its row but is not hidden again when
                // the row is hidden.
                mobileContactsDivider.setVisibility(View.VISIBLE);
            } else {
                mobileContactsLayout.setVisibility(View.GONE);
            }

            if (personContactUiInfo.isShowOrganizationView()) {
                organizationLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.line_layout).setVisibility(View.VISIBLE);
                // The tip is posted to the decor view so it runs after layout, when the title bar
                // it is anchored to has been laid out.
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        TipPopupHelper.showTip(mContext,
                                R.layout.tip_right_long_layout, R.id.tip_right_long_Dialog, mTitleBar);
                    }
                });

            } else {
                organizationLayout.setVisibility(View.GONE);
                findViewById(R.id.line_layout).setVisibility(View.GONE);
            }

            if (personContactUiInfo.isShowExtraFriendView()) {
                outsideFriendsView.setVisibility(View.VISIBLE);
                outsideFriendDivider.setVisibility(View.VISIBLE);
            } else {
                outsideFriendsView.setVisibility(View.GONE);
                outsideFriendDivider.setVisibility(View.GONE);
            }

            if (personContactUiInfo.isShowFileHelperView()) {
                fileHelperLayout.setVisibility(View.VISIBLE);
                mHeaderLayout.findViewById(R.id.item_public_divider)
                        .setVisibility(View.VISIBLE);
                mHeaderLayout.findViewById(R.id.show_filehelper_line)
                        .setVisibility(View.VISIBLE);
            } else {
                fileHelperLayout.setVisibility(View.GONE);
                mHeaderLayout.findViewById(R.id.item_public_divider)
                        .setVisibility(View.GONE);
                mHeaderLayout.findViewById(R.id.show_filehelper_line)
                        .setVisibility(View.GONE);
            }
            if (personContactUiInfo.isShowGroupView()) {
                groupChatLayout.setVisibility(View.VISIBLE);
            } else {
                groupChatLayout.setVisibility(View.GONE);
            }

            if (personContactUiInfo.isShowHeaderCompanyRoleTags()) {
                companyRoleTagsDivider.setVisibility(View.VISIBLE);
                companyRoleTagsView.setVisibility(View.VISIBLE);
            } else {
                companyRoleTagsDivider.setVisibility(View.GONE);
                companyRoleTagsView.setVisibility(View.GONE);
            }

            if (personContactUiInfo.isShowNavOrgActivityRoleTags()) {
                showNavOrgRole = true;
            } else {
                showNavOrgRole = false;
            }

            if (personContactUiInfo.isShowMobileContactSelector()) {
                mobileContactSelectorView.setVisibility(View.VISIBLE);
            } else {
                mobileContactSelectorView.setVisibility(View.GONE);
            }

            // The title and button label change only when the info provides non-blank text; the
            // new label becomes the base of the count text.
            if (!StringUtils2.isBlank(personContactUiInfo.getTitle())) {
                mTitleBar.setTopTitle(personContactUiInfo.getTitle());
            }

            if (!StringUtils2.isBlank(personContactUiInfo.getBottomBtnText())) {
                bottomBtnText = personContactUiInfo.getBottomBtnText();
                confirmButton.setText(bottomBtnText);
            }

        }

        // Space mode always hides the organization and outside-friend rows and their dividers and
        // shows the mobile-contact selector, whatever the info requested.
        if (AutoUploadSettings.isSpaceMode()) {
            organizationLayout.setVisibility(View.GONE);
            outsideFriendsView.setVisibility(View.GONE);
            findViewById(R.id.header_view_bottom_divider).setVisibility(View.GONE);
            mobileContactSelectorView.setVisibility(View.VISIBLE);
            findViewById(R.id.show_filehelper_line).setVisibility(View.GONE);
            findViewById(R.id.line_layout).setVisibility(View.GONE);
            companyRoleTagsDivider.setVisibility(View.GONE);
            outsideFriendDivider.setVisibility(View.GONE);
        }

    }

    /**
     * Sets the confirm button's state from the selection; for example, three people give an
     * enabled "Done(3)" if bottomBtnText is "Done".
     */
    private void updateBottomButton(List<Contact> list) {

        if (list != null) {
            if ("bottom_right".equals("bottom_right")) {
                // Any selection enables the button with its count.
                if (list.size() > 0) {
                    confirmButton.setEnabled(true);
                    confirmButton.setText(bottomBtnText + "(" + list.size() + ")");
                } else {
                    // An empty selection still enables the button, showing "(0)", when the minimum
                    // count is exactly 0; the default -1 disables it.
                    if (list.size() == 0 && minSelectCount == 0) {
                        confirmButton.setEnabled(true);
                        confirmButton.setText(bottomBtnText + "(" + list.size() + ")");
                    } else {
                        // Otherwise the button is disabled and shows the plain label.
                        confirmButton.setEnabled(false);
                        confirmButton.setText("" + bottomBtnText);
                    }
                }
            } else if ("bottom_right".equals("top_right")) {
                mTitleBar.setRightBtnText(bottomBtnText + "(" + list.size() + ")");
                mTitleBar.setRightBtnEnable(true);
            }
        } else {
            if ("bottom_right".equals("bottom_right")) {
                confirmButton.setText(bottomBtnText);
                confirmButton.setEnabled(false);
            } else if ("bottom_right".equals("top_right")) {
                mTitleBar.setRightBtnText(bottomBtnText);
                mTitleBar.setRightBtnEnable(false);
            }
        }

        // The info's empty-selection option re-enables the button after any of the cases above,
        // including a null list.
        if (uiInfo != null && uiInfo.isShowBottomBtnEmptySelected()) {
            confirmButton.setEnabled(true);
        }

    }

    /**
     * Copies the launching intent's extras into fields; initViews and initAdapters read them, so
     * it must run first.
     */
    private void readIntentExtras() {
        intent = getIntent();
        if (intent != null) {
            mUri = intent.getData();
            extFriendEnabled = intent
                    .getBooleanExtra("intent_extra_extfriend", false);
            groupId = intent.getStringExtra("intent_extra_groupid");// 群ID
            fromChatting = intent.getBooleanExtra("intent_extra_from_chatting", false);
            fromDeptAddPeople = intent.getBooleanExtra("IS_FROM_DEPT_ADD_PEOPLE", false);
            assignLeader = intent
                    .getBooleanExtra("intent_is_from_assign_leader", false);
            leaderIdList = (ArrayList<String>) intent.getSerializableExtra("intent_leaderid_list");
            shareToOther = intent.getBooleanExtra("share_to_other", false);
            fromCreateGroupChat = intent
                    .getBooleanExtra("is_from_create_groupchat",
                            false);
            fromGroupAddPersons = intent
                    .getBooleanExtra("is_from_group_add_persons",
                            false);
            showNavOrgRole = intent.getBooleanExtra("is_show_navorgactivity_role", false);
            showHeaderCompanyRole = intent.getBooleanExtra("is_show_header_companyrole", false);
            // A group left in DataCache by the caller is taken once and the cache cleared, so
            // later screens do not pick up the same group.
            if (DataCache.getInstance().getData() instanceof GroupModel) {
                groupEntity = (GroupModel) DataCache.getInstance().getData();
                DataCache.getInstance().clear();
            }
            fromNewMsgFragment = intent.getBooleanExtra("is_new_msg_fragment_to_select", false);
            // Kept for startSearch, which passes it on as the search's source intent.
            searchIntent = intent;
            data = intent.getExtras();
            if (data != null) {
                fromType = data.getString("intent_is_from_type_key");
                selectRange = data.getString("js_selectpersons_range");
                minSelectCount = data.getInt("intent_min_select_selectperson", -1);
            }
        }
    }

    /**
     * Creates the presenter with the index key from initAdapters; the view is attached and
     * fromQuit and the intent are set before start.
     */
    private void initPresenter() {
        presenter = new PersonContactsSelectPresenter(this, indexKey);
        presenter.attachView(this);
        presenter.setFromQuit(fromQuit);
        presenter.setIntent(getIntent());
        presenter.start();
    }

    /**
     * Confirm handler for the bottom button: it records a forwarding event when sharing to others,
     * then lets the presenter finish the selection.
     */
    View.OnClickListener footerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (shareToOther && mContext != null) {
                AnalyticsHelper.trackEvent("forward_group");
            }
            presenter.onConfirm();
        }
    };

    /**
     * Passes the presenter's final result to SelectResultHelper, with this activity as the view
     * that receives it.
     */
    @Override
    public void onSelectResult(Intent intentData, GroupModel group,
                               int selectType, String bizType, boolean isInOut) {
        SelectResultHelper helper = new SelectResultHelper();
        helper.setView(this);
        helper.handleResult(intentData, group, selectType, bizType, isInOut);
    }

    /**
     * Lets the presenter check whether the activity can still take UI updates.
     */
    @Override
    public boolean isViewActive() {
        return ActivityHelper.isActive(this);
    }

    /**
     * Stores the group the presenter created, for the invite row and the invite-join-group
     * broadcast.
     */
    @Override
    public void setCreatedGroup(GroupModel groupModel) {
        this.createdGroup = groupModel;
    }

    /**
     * On success the screen just closes; otherwise it opens the chat screen for the group with
     * "isCreate" set and clears activities above it, then closes.
     */
    @Override
    public void onGroupCreated(GroupModel group, boolean isSuccess) {
        if (isSuccess) {
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClassName(this, "com.galvonex.im.chat.ui.ChatActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("isCreate", true);
            intent.putExtra("groupId", group.groupId);
            intent.putExtra("header", group);
            intent.putExtra("title", group.groupName);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Lets the presenter apply new UI options after start, using the same rules as the intent's
     * options.
     */
    @Override
    public void updateUiInfo(PersonContactUIInfo uiInfo) {
        applyUiInfo(uiInfo);
    }

    /**
     * Called from the search result adapter: the pick goes to the presenter, then the query is
     * cleared with the watcher told to ignore that change.
     */
    @Override
    public void onPersonClick(String personId, Contact person, int listIndex2, boolean isHeaderPos,
                              int pos) {
        presenter.togglePerson(personId, person, listIndex2,
                isHeaderPos, pos);
        suppressTextWatch = true;
        searchEditText.setText("");
    }

    /**
     * Dismisses and drops the dialog, so the next showLoading creates a new one.
     */
    @Override
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Copies the presenter's selection into the shared lists in place, refreshes the strip and the
     * confirm button, then refreshes the list the change came from.
     */
    @Override
    public void refreshSelectedData(
            List<Contact> selectedDataList, List<String> selectPersonIds,
            int dataListPos) {
        if (selectedDataList != null && selectedPersons != null) {
            selectedPersons.clear();
            selectedPersons.addAll(selectedDataList);
            if (selectedPersonAdapter != null) {
                selectedPersonAdapter.notifyDataSetChanged();
                scrollToLastSelected();
            }
        }
        // selectedIds is the list PersonSearchAdapter holds, so it is refilled, not replaced.
        if (selectPersonIds != null && selectedIds != null) {
            selectedIds.clear();
            selectedIds.addAll(selectPersonIds);
        }
        updateBottomButton(selectedPersons);
        // dataListPos 1 refreshes the main list and 2 the search results; any other value
        // refreshes neither.
        if (dataListPos == 1) {
            if (personAdapter != null) {
                personAdapter.notifyDataSetChanged();
            }
        } else if (dataListPos == 2) {
            if (searchResultAdapter != null) {
                searchResultAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Refills personList in place so the adapter shows the new people; a null list leaves the
     * current contents.
     */
    @Override
    public void updatePersonList(List<Contact> persons) {
        if (persons != null && personList != null) {
            personList.clear();
            personList.addAll(persons);
            personAdapter.notifyDataSetChanged();
        } else {
            if (persons == null && uiInfo == null && CurrentUserHolder.get().isAdmin()) {
                // 判断是否为普管
            }
        }

        // In space mode an empty or null list shows the no-data view; otherwise that view is
        // hidden.
        if (AutoUploadSettings.isSpaceMode() && (persons == null || persons.size() <= 0)) {
            findViewById(R.id.person_space_no_data).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.person_space_no_data).setVisibility(View.GONE);
        }

    }

    /**
     * The title depends on fromQuit, which onCreate sets before anything else for this reason.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        if (fromQuit) {
            mTitleBar.setTopTitle(getString(R.string.chat_setting_changer_manager));
        } else {
            mTitleBar.setTopTitle(getString(R.string.personcontactselect_default_title));
        }
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        // The left button behaves like the back key and also broadcasts
        // "finish_thirstIntent_to_personcontactivity".
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                exitSearchMode();
                ResourceHelper.getAppContext().sendBroadcast(
                        new Intent("finish_thirstIntent_to_personcontactivity"));
            }
        });
    }

    /**
     * Sets the filter keyword, then sets the adapter again so the list rebuilds with the filter; a
     * null keyword is ignored.
     */
    @Override
    public void filterPersonList(String keyword) {
        if (personAdapter != null && keyword != null) {
            personAdapter.setFilterKeyword(keyword);
            personListView.setAdapter(personAdapter);
        }
    }

    @Override
    public void showMessage(String hint) {
        ToastUtils.show(this, hint);
    }

    /**
     * Every normal close saves the keyboard choice and plays the slide-out animation; superFinish
     * skips both.
     */
    @Override
    public void finish() {
        UserPrefs.getInstance().putBoolean(appConfig.getUserKey(),
                "sreach_select_keyboard", keyboardShowFlag);
        super.finish();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
    }

    /**
     * All results, including request 291 from the search activity, go to the presenter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Click handler for the header rows and search controls, chosen by view id; several cases
     * record an analytics event before acting.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_header:
                startSearch();
                break;

            case R.id.search_header_clear:
                clearSearchText();
                break;
            case R.id.searchBtn:
                cancelSearch();
                break;
            case R.id.message_lxr_filehelper_layout:
                presenter.openFileHelper(this);
                break;
            case R.id.ll_outside_friends:
                presenter.openOutsideFriends(this);
                break;
            // With a known group, external groups use the external-group invite and others the
            // group invite; with no known group, the group created here is used, which may still
            // be null.
            case R.id.ll_wechat_invite:
                if (fromNewMsgFragment) {
                    AnalyticsHelper.trackEvent("newsession_add_type", "\u5fae\u4fe1\u9080\u8bf7");
                }
                if (groupEntity != null) {
                    if (groupEntity.isExtGroup()) {
                        presenter.inviteWechatToExtGroup(
                                groupEntity,
                                getString(R.string.contact_invite_success_wait_for_wechatfriend_join));
                        if (fromGroupAddPersons) {
                            AnalyticsHelper.trackEvent("session_ext_add_type", "\u5fae\u4fe1\u9080\u8bf7");
                        }
                    } else {
                        if (fromGroupAddPersons) {
                            AnalyticsHelper.trackEvent("session_add_type", "\u5fae\u4fe1\u9080\u8bf7");
                        }
                        presenter.inviteWechatToGroup(groupEntity.groupId, "", getString(
                                R.string.contact_invite_success_wait_for_wechatfriend_join));
                    }
                } else {
                    presenter.inviteWechatToNewGroup(createdGroup,
                            getString(
                                    R.string.contact_invite_success_wait_for_wechatfriend_join));
                }
                break;
            case R.id.ll_to_companyRoleTags:
                presenter.openCompanyRoleTags(this);
                break;
            // The event is recorded for group additions only when a group is known, split by
            // whether it is external.
            case R.id.ll_mobile_contacts:
                if (fromNewMsgFragment) {
                    AnalyticsHelper.trackEvent("newsession_add_type", "\u901a\u8baf\u5f55\u9080\u8bf7");
                }
                presenter.inviteFromMobileContacts();

                if (groupEntity != null && fromGroupAddPersons) {
                    if (groupEntity.isExtGroup()) {
                        AnalyticsHelper.trackEvent("session_ext_add_type", "\u901a\u8baf\u5f55\u9080\u8bf7");
                    } else {
                        AnalyticsHelper.trackEvent("session_add_type", "\u901a\u8baf\u5f55\u9080\u8bf7");
                    }
                }
                break;
            case R.id.ll_input_phoneinvite:
                if (fromNewMsgFragment) {
                    AnalyticsHelper.trackEvent("newsession_add_type", "\u624b\u673a\u53f7\u9080\u8bf7");
                }
                presenter.inviteByPhone();

                if (groupEntity != null && fromGroupAddPersons) {
                    if (groupEntity.isExtGroup()) {
                        AnalyticsHelper.trackEvent("session_ext_add_type", "\u624b\u673a\u53f7\u9080\u8bf7");
                    } else {
                        AnalyticsHelper.trackEvent("session_add_type", "\u624b\u673a\u53f7\u9080\u8bf7");
                    }
                }
                break;
            case R.id.ll_to_mobile_contacts:
                presenter.openMobileContacts(this);
                break;
            case R.id.message_lxr_organization_layout:
                if (shareToOther && mContext != null) {
                    AnalyticsHelper.trackEvent("forward_org_structure");
                }
                presenter.openOrganization(this, showNavOrgRole);
                break;
            case R.id.message_lxr_huihua_layout:
                if (shareToOther && mContext != null) {
                    AnalyticsHelper.trackEvent("forward_group");
                }
                presenter.openGroupList(PersonContactsSelectActivity.this, shareToOther);
                break;
        }
    }

    /**
     * Setup order matters: receiver, extras, views, adapters, presenter, then listeners, each
     * using fields set by the steps before it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // fromQuit is read before the base class is set up so that initTitleBar, which picks the
        // title from it, sees the intent's value.
        fromQuit = getIntent().getBooleanExtra("key_from_quit", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtperson_contacts_select);
        initActionBar(this);
        mContext = this;
        registerShareReceiver();
        readIntentExtras();
        initViews();
        initAdapters();
        initPresenter();
        bindListeners();
    }

    /**
     * Unregisters the receiver from onCreate, stops the search presenter and drops any loading
     * dialog before destroying the presenter.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(shareReceiver);
        searchPresenter.stop();
        dismissLoading();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    /**
     * The back key always goes through exitSearchMode, so inside search it returns to the list
     * instead of closing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitSearchMode();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A new intent with "cmdFinish" closes the already running screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null && intent.getBooleanExtra("cmdFinish", false)) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EContactApplication.onActivityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EContactApplication.onActivityResumed();
    }

    /**
     * Turns fast scrolling of the main list on or off at the presenter's request.
     */
    @Override
    public void setFastScrollEnabled(boolean flag) {
        if (flag) {
            personListView.setFastScrollEnabled(true);
        } else {
            personListView.setFastScrollEnabled(false);
        }
    }

    /**
     * Hiding the file-helper row also sets fromChatting, which startSearch later reads to scope a
     * space-mode search to groupId.
     */
    @Override
    public void setFileHelperVisible(boolean visible) {
        if (visible) {
            fileHelperLayout.setVisibility(View.VISIBLE);
            mHeaderLayout.findViewById(R.id.item_public_divider)
                    .setVisibility(View.VISIBLE);
            mHeaderLayout.findViewById(R.id.show_filehelper_line)
                    .setVisibility(View.VISIBLE);
        } else {
            fromChatting = true;
            fileHelperLayout.setVisibility(View.GONE);
            mHeaderLayout.findViewById(R.id.item_public_divider)
                    .setVisibility(View.GONE);
            mHeaderLayout.findViewById(R.id.show_filehelper_line)
                    .setVisibility(View.GONE);
        }

    }

    /**
     * Can only show the outside-friends row; false leaves it as it is.
     */
    @Override
    public void setOutsideFriendsVisible(boolean show) {
        if (show) {
            mHeaderLayout.findViewById(R.id.ll_outside_friends)
                    .setVisibility(View.VISIBLE);
            mHeaderLayout.findViewById(R.id.item_outsidefriend_divider).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setMobileHideFlag(boolean flag) {
        hideMobileFlag = flag;
    }

    /**
     * Stores the flag for afterTextChanged and applies it to the header at once.
     */
    @Override
    public void setHeaderHidden(boolean flag) {
        hideHeaderFlag = flag;
        headerRootView.setVisibility(hideHeaderFlag ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens a dialog only when the hint is non-empty and none is open, so repeated calls do not
     * stack dialogs.
     */
    @Override
    public void showLoading(String hint) {
        if (!TextUtils.isEmpty(hint) && loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this, hint);
            loadingDialog.show();
        }
    }

    @Override
    public void setNewFlag(boolean flag) {
        newFlag = flag;
    }

    @Override
    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    /**
     * A non-blank message shows the unassigned-persons title and the tip text; blank hides the
     * title but leaves the tip text's visibility as it is.
     */
    @Override
    public void showUnallotTips(String tipMsg) {
        if (!StringUtils2.isBlank(tipMsg)) {
            unallotPersonsTitle.setVisibility(View.VISIBLE);
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(tipMsg);
        } else {
            unallotPersonsTitle.setVisibility(View.GONE);
        }

    }

    /**
     * Shows or hides the role-tags row together with its divider.
     */
    @Override
    public void setRoleTagsVisible(boolean show) {
        if (show) {
            companyRoleTagsView.setVisibility(View.VISIBLE);
            companyRoleTagsDivider.setVisibility(View.VISIBLE);
        } else {
            companyRoleTagsView.setVisibility(View.GONE);
            companyRoleTagsDivider.setVisibility(View.GONE);
        }
    }

}
