/*
 * Shows the forwarding target picker: a list of recent chats loaded through a cursor loader, with
 * header rows for the file helper, starting a new chat, joined groups and search. Flags read from
 * the host activity's intent decide whether a tap opens a chat (when an appId came in), hands a
 * group to the presenter (pick mode), or forwards at once through ForwardHelper. Most navigation
 * reuses and mutates the host activity's own Intent object, so extras set by one handler stay on
 * it for the next. onCreateView fixes the setup order, and results from the search and group
 * screens come back through onActivityResult.
 */
package com.galvonex.im.forward.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.config.prefs.AutoUploadSettings;
import com.melvenix.android.dao.ContactLoaderFactory;
import com.melvenix.android.util.ActivityNav;
import com.melvenix.android.util.AnalyticsHelper;
import com.melvenix.android.util.ForwardWarningHelper;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.callback.PickModeCallback;
import com.melvenix.android.ui.presenter.Presenter;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.ui.view.LoadMoreFooter;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.model.GroupModel;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.dornemex.eas.eclite.ui.utils.StringHelper;
import com.galvonex.contact.PersonContactsSelectActivity;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.im.chat.constants.ChatConstants;
import com.galvonex.im.forward.ForwardHelper;
import com.galvonex.im.forward.ForwardTarget;
import com.galvonex.ui.search.forwardingselect.SearchForwardingSelectActivity;
import com.galvonex.ui.search.SearchParam;
import com.galvonex.utils.ForwardUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 转发聊天记录和文件选择界面
 *
 */
public class ForwardingSelectFragment extends KDBaseFragment implements LoaderManager.LoaderCallbacks, PickModeCallback {

    private String appid = "";
    /**
     * 是否有外部
     */
    private boolean isExtFriend = false;
    /**
     * Only copied into the search parameters, so the search screen can show the forward warning.
     */
    private boolean showForwardWarning = false;

    /**
     * Read from the intent but not consulted anywhere in this fragment.
     */
    private boolean toChat = false;
    private ListView listView;
    private ForwardAdapter adapter;
    private LoadMoreFooter loadingFooter;
    private ContactLoaderFactory forwardDataManager;
    /**
     * Holds the host activity's own Intent instance, so putExtra and setClass here also change
     * what mActivity.getIntent() returns in the click handlers.
     */
    Intent intent;
    /**
     * Passed on unchanged to the multi-forward screen from the title bar button.
     */
    private Intent forwardIntent;
    private Bundle data;
    private String selectedGroupId;
    /**
     * When true, it is passed to the search and group screens, and the new-chat screen also
     * receives the ActionType extra.
     */
    private boolean notFinishItself;
    //选择模式
    private boolean isPickMode;
    //是否多转发
    private boolean isMultiForwarding;

    private ForwardingSelectPresenter presenter;

    /**
     * The two request codes tell onActivityResult whether a result came from the search screen (1)
     * or the group list (2).
     */
    public final int requestCodeShare = 1;
    public final int requestCodeGroup = 2;

    private View searchHeader;
    private View headerView;


    /**
     * Runs first in onCreateView, because initViews and the click handlers read appid, isExtFriend
     * and the intent field that this method sets.
     */
    private void readIntentExtras() {
        if (mActivity == null)
            return;
        intent = mActivity.getIntent();
        data = intent.getExtras();
        if (data != null) {
            isExtFriend = intent.getBooleanExtra("intent_extra_extfriend", false);
            appid = data.getString("appId");
            showForwardWarning = data.getBoolean("is_show_forward_warning", false);
            forwardIntent = intent.getParcelableExtra("forward_intent");
            notFinishItself = intent.getBooleanExtra("not_finish_itself", false);
            // Multi-forwarding defaults to on when the extra is missing; initViews turns it off
            // again whenever an appId was supplied.
            isMultiForwarding = intent.getBooleanExtra("is_show_multi_forwarding", true);
            toChat = intent.getBooleanExtra("toChat", false);


            // Only runs when extras exist, and it only shows the warning check when an appId is
            // present.
            checkForwardPermission();
        }

    }

    private void checkForwardPermission() {
        if (!StringHelper.isEmpty(appid)) {
            ForwardWarningHelper.check(mActivity);
        }

    }

    /**
     * Loader id 0 with no arguments; initLoader reuses an existing loader with that id, so this
     * does not restart a query that is already running.
     */
    private void startLoading() {
        getLoaderManager().initLoader(0, null, this);
        // loadingFooter must already exist, which is why initViews runs before this in
        // onCreateView.
        loadingFooter.setState(LoadMoreFooter.LoadState.Loading);
    }

    /**
     * Sends the host intent, now carrying the group id, to the share dialog and then finishes the
     * host activity, so any result goes nowhere; shareToPerson leaves the host open.
     */
    private void shareToGroup(Activity activity, String selectedGroupId2) {
        Intent intent = activity.getIntent();
        intent.putExtra("groupId", selectedGroupId2);
        intent.setClass(mActivity, DialogShareChoiceActivity.class);
        activity.startActivityForResult(intent, requestCodeShare);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        mActivity.finish();
    }

    /**
     * Also decides the external-friend flag: with no appId, external friends are shown unless the
     * intent came from a group QR code forward, and the choice is written back to the intent for
     * later screens.
     */
    private void initViews(LayoutInflater inflater, View view) {
        forwardDataManager = new ContactLoaderFactory(mActivity, 6, null);
        if (StringHelper.isEmpty(appid)) {
            isExtFriend = true;
            if (mActivity.getIntent().getBooleanExtra("forward_group_qrcode", false))
                isExtFriend = false;
            intent.putExtra("intent_extra_extfriend", isExtFriend);
        } else
            isMultiForwarding = false;//外部获取过来的消息不能多转发

        forwardDataManager.setIncludeExtFriend(isExtFriend);
        adapter = new ForwardAdapter(mActivity);


        listView = (ListView) view.findViewById(R.id.person_list_view);
        loadingFooter = new LoadMoreFooter(mActivity);
        // Footer and header are both added as non-selectable, so taps on them never reach the item
        // click listener.
        listView.addFooterView(loadingFooter.getView(), null, false);

        headerView = inflater.inflate(R.layout.fag_forwarding_select_header, null);
        listView.addHeaderView(headerView, null, false);
        // Headers are added before setAdapter, which makes the header the first list row and moves
        // every adapter row down by one position.
        listView.setAdapter(adapter);


        // Can leave the screen at once: a preselected group or person in the extras goes straight
        // to the share dialog before the list is used.
        dispatchSelectedTarget();
    }


    /**
     * Getting here needs the host to be ForwardingSelectActivity, because getTitleBar returns null
     * for any other activity.
     */
    private void setupMultiSelectButton() {
        if (isMultiForwarding && !AutoUploadSettings.isAutoUploadEnabled()) {
            getTitleBar().setRightBtnText(getString(R.string.mutil_select));
            getTitleBar().setTopRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHelper.trackEvent("msg_forward_more");
                    ForwardUtils.startMultiForward(mActivity, forwardIntent);
                }
            });
        }
    }


    /**
     * 分享给个人
     *
     * @param selectedPersonId
     * @param groupClass
     */
    private void shareToPerson(Activity activity, String selectedPersonId, String groupClass) {
        // Like shareToGroup, this reuses the host intent, but it only adds the person id and group
        // class and keeps the host activity running.
        Intent intent = activity.getIntent();
        intent.putExtra("selectedPersonId", selectedPersonId);
        intent.putExtra("groupClass", groupClass);
        intent.setClass(activity, DialogShareChoiceActivity.class);
        activity.startActivityForResult(intent, requestCodeShare);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Needs headerView from initViews; each handler returns early if the fragment has lost its
     * activity.
     */
    private void bindClickListeners() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
                if (mActivity == null)
                    return;
                AnalyticsHelper.trackEvent("forward_recentchat");
                // List positions include the header row, so with one header a tap on position 3
                // reads adapter item 2.
                GroupModel groupModel = (GroupModel) adapter.getItem(position - listView.getHeaderViewsCount());
                //选择模式回调
                if (isPickMode)
                    presenter.selectGroup(groupModel);
                else if (!StringHelper.isEmpty(appid))
                    ActivityNav.openGroup(mActivity, groupModel);
                    //直接执行转发
                else {
                    List<ForwardTarget> list = new ArrayList<>();
                    list.add(groupModel);
                    ForwardHelper.forward(mActivity, list, mActivity.getIntent());
                }

            }
        });

        /**
         * 文件
         */
        headerView.findViewById(R.id.message_lxr_filehelper_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity == null)
                    return;
                // The cached file helper group, or null when no group for this id is in the cache,
                // in which case each branch below builds its own target.
                GroupModel lxrGroup = Cache.loadGroup(Cache.findGroupId("XT-0060b6fb-b5e9-4764-a36d-e3be66276586"));


                if (!StringHelper.isEmpty(appid)) {
                    if (lxrGroup != null) {
                        ActivityNav.openGroup(mActivity, lxrGroup);
                    } else {
                        // With an appId and no cached group, a group is assembled in memory with
                        // the file helper as its single participant so the chat can still be
                        // opened.
                        GroupModel fileHelperGroup = new GroupModel();
                        fileHelperGroup.groupName = ChatConstants.FILE_HELPER_NAME;
                        fileHelperGroup.headerUrl = "https://cdn.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
                        fileHelperGroup.paticipantIds.add("XT-0060b6fb-b5e9-4764-a36d-e3be66276586");
                        fileHelperGroup.groupId = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
                        Contact fileHelper = new Contact();
                        fileHelper.id = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
                        fileHelper.photoUrl = "https://cdn.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
                        fileHelper.name = ChatConstants.FILE_HELPER_NAME;
                        fileHelperGroup.paticipant.add(fileHelper);
                        ActivityNav.openGroup(mActivity, fileHelperGroup);
                    }
                }
                //选择模式回调
                else if (isPickMode) {
                    // In pick mode a missing cached group is replaced by a placeholder group
                    // marked isFake, so the presenter always receives a GroupModel.
                    if (lxrGroup == null) {
                        lxrGroup = new GroupModel();
                        lxrGroup.groupId = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
                        lxrGroup.headerUrl = "https://cdn.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
                        lxrGroup.groupName = ChatConstants.FILE_HELPER_NAME;
                        //假的，伪装的
                        lxrGroup.isFake = true;

                    }
                    presenter.selectGroup(lxrGroup);
                }
                //直接执行转发
                else {
                    List<ForwardTarget> list = new ArrayList<>();
                    // When forwarding directly with no cached group, the target is a Contact
                    // rather than a group; both types are accepted as ForwardTarget.
                    if (lxrGroup == null) {
                        Contact c = new Contact();
                        c.id = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
                        c.photoUrl = "https://cdn.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
                        c.name = ChatConstants.FILE_HELPER_NAME;
                        list.add(c);
                    } else {
                        list.add(lxrGroup);
                    }

                    ForwardHelper.forward(mActivity, list, mActivity.getIntent());
                    AnalyticsHelper.trackEvent("forward_file");
                }
            }
        });

        headerView.findViewById(R.id.create_new_chat_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mActivity == null)
                    return;
                AnalyticsHelper.trackEvent("forward_newchat");
                // Reuses the host intent, so the extras set here are still present for later
                // handlers; for example forward_msg stays false until openGroupSelect sets it to
                // true.
                Intent intent = mActivity.getIntent();
                intent.setClass(mActivity, PersonContactsSelectActivity.class);
                intent.putExtra("share_to_other", true);
                intent.putExtra("forward_msg", false);

                intent.putExtra("is_from_forward", true);

                intent.putExtra("bundle_search_to_forwarding", false);
                //不要首层的多选
                intent.putExtra("forward_multi_mode", false);

                intent.putExtra("intent_extra_from_chatting", true);

                // Configures the contact picker to show the organisation, department role tags and
                // groups, hide the file helper, and show external friends only when isExtFriend is
                // set.
                PersonContactUIInfo uiInfo = new PersonContactUIInfo();
                uiInfo.setShowOrganizationView(true);

                uiInfo.setShowNavOrgActivityRoleTags(true);//进入部门汉字的显示

                uiInfo.setShowExtraFriendView(isExtFriend);
                uiInfo.setShowGroupView(true);
                uiInfo.setShowFileHelperView(false);
                intent.putExtra("intent_personcontact_select_personcontactuiinfo", uiInfo);

                // Writes the host's ActionType back onto the same intent, which fixes a missing
                // value at 0.
                if (notFinishItself)
                    intent.putExtra("ActionType", mActivity.getIntent().getIntExtra("ActionType", 0));
                ActivityNav.startForward(mActivity, intent);

            }
        });

        /**
         * 已加入的群组
         */
        headerView.findViewById(R.id.group_layout).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mActivity == null)
                            return;

                        openGroupSelect(mActivity);
                    }
                });


        // The search header lives inside headerView, so this lookup has to come after initViews
        // inflates it.
        searchHeader = headerView.findViewById(R.id.search_header);

        TextView searchedit = (TextView) searchHeader.findViewById(R.id.txtSearchedit);
        searchedit.setHint(R.string.forward_search_hint);
        searchHeader.setOnClickListener(clickListener);
    }

    /**
     * Opens the search screen with a SearchParam that searches people, groups, the file helper and
     * recent chats, always in single-select mode.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mActivity == null)
                return;
            SearchParam param = new SearchParam();
            Intent intent = mActivity.getIntent();
            intent.setClass(mActivity, SearchForwardingSelectActivity.class);
            //不要首层的多选
            intent.putExtra("forward_multi_mode", false);
            param.setMultiSelect(false);
            param.setSearchType(0);
            param.setSearchPerson(true);
            param.setSearchGroup(true);
            param.setSearchFileHelper(true);
            param.setShowHeader(true);
            param.setSearchRecent(true);
            param.setShowExtFriend(isExtFriend);
            param.setShowMe(false);
            param.setShowFiles(true);

            param.setNotFinishItself(notFinishItself);

            //自动上传过来的是文件
            if (AutoUploadSettings.isAutoUploadEnabled()) {
                param.setShowFiles(true);
            }
            //设置select相关
            if (isPickMode)
                param.setPickMode(true);
            else
                param.setForwardMode(true);

            param.setShowForwardWarning(showForwardWarning);
            param.setAppId(appid);

            intent.putExtra("search_param", param);

            // Started through the fragment for a result, so the chosen group (or, to forward,
            // person) comes back to this fragment's onActivityResult.
            startActivityForResult(intent, requestCodeShare);

            mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    };


    /**
     * The fragment is handed to the presenter as its PickModeCallback; isPickMode, which the click
     * handlers read, is changed only through setPickMode.
     */
    private void createPresenter() {
        presenter = new ForwardingSelectPresenter(intent, mActivity);
        presenter.setCallback(this);
        presenter.start();
    }

    /**
     * A null cursor just ends the loading footer. A count is never negative, so any non-null
     * cursor also sets TheEnd and then replaces the adapter's cursor.
     */
    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        if (cursor == null) {
            loadingFooter.setState(LoadMoreFooter.LoadState.TheEnd);
        } else {
            if (cursor.getCount() >= 0) {
                loadingFooter.setState(LoadMoreFooter.LoadState.TheEnd);
            }
            adapter.changeCursor(cursor);
        }
    }

    /**
     * 处理intent过来的消息，是跳转向群还是个人
     */
    public void dispatchSelectedTarget() {
        // Checks the group id first; a person id is used only when no group id is given, and
        // neither does anything if the activity is gone.
        if (data != null) {
            selectedGroupId = data.getString("selectedGroupId");
            if (!TextUtils.isEmpty(selectedGroupId)) {
                if (mActivity != null) {
                    shareToGroup(mActivity, selectedGroupId);
                }
            } else {
                String selectedPersonId = data.getString("selectedPersonId");
                String groupClass = data.getString("groupClass");
                if (!TextUtils.isEmpty(selectedPersonId) && mActivity != null) {
                    shareToPerson(mActivity, selectedPersonId, groupClass);
                }
            }
        }
    }

    /**
     * Configures the shared intent for the group list. The second is_from_forward put overwrites
     * the first, so the value sent is true, and ActionType is always 1 here.
     */
    public void openGroupSelect(Activity activity) {
        intent.putExtra("intent_is_from_person_select", true);
        intent.putExtra("appId", appid);

        intent.putExtra("is_from_forward", false);
        intent.putExtra("bundle_search_to_forwarding", true);

        intent.putExtra("forward_multi_mode", false);

        intent.putExtra("forward_msg", true);
        intent.putExtra("is_from_forward", true);

        intent.putExtra("not_finish_itself", notFinishItself);
        intent.putExtra("ActionType", 1);
        intent.setClass(activity, GroupSelectListActivity.class);
        // Started for a result, so a group picked in pick mode comes back (requestCodeGroup below).
        startActivityForResult(intent, requestCodeGroup);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void setPickMode(boolean pickMode) {
        this.isPickMode = pickMode;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both cases need RESULT_OK and non-null data; cancelled or empty results change nothing.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Results started by shareToGroup and shareToPerson go to the host activity, not here.
            // This case only receives results from the search screen.
            case requestCodeShare:
                if (data != null && resultCode == Activity.RESULT_OK) {
                    // Forward mode: the group or person picked in the search gets the forward.
                    ForwardTarget picked = (ForwardTarget) data.getSerializableExtra("group_selected_choosed");
                    // Outside pick mode a non-null choice is forwarded at once. If the choice is
                    // null, the GroupModel read below is null too, so the presenter only ever gets
                    // a group here in pick mode.
                    if (!isPickMode && picked != null) {
                        ForwardHelper.forward(mActivity, Collections.singletonList(picked), mActivity.getIntent());
                        break;
                    }
                    // In pick mode the chosen extra is read as a GroupModel before it reaches the
                    // presenter.
                    GroupModel groupModel = (GroupModel) data
                            .getSerializableExtra("group_selected_choosed");
                    if (groupModel != null) {
                        presenter.selectGroup(groupModel);
                    }
                }
                break;
            // The group list returns its choice under the same key, and it always goes to the
            // presenter regardless of isPickMode.
            case requestCodeGroup:
                if (data != null && resultCode == Activity.RESULT_OK) {
                    GroupModel groupModel = (GroupModel) data
                            .getSerializableExtra("group_selected_choosed");
                    if (groupModel != null) {
                        presenter.selectGroup(groupModel);
                    }
                }
                break;
            default:
                break;
        }

    }


    /**
     * Delegates to the factory built in initViews, so initViews has to run before startLoading
     * calls initLoader.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return forwardDataManager.createLoader();
    }


    /**
     * The order matters: extras, then views and footer, then the loader that needs the footer,
     * then the handlers that need the header, then the presenter that needs the intent, and last
     * the title bar button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fag_forwarding_select, container, false);
        readIntentExtras();
        initViews(inflater, view);
        startLoading();
        bindClickListeners();
        createPresenter();
        setupMultiSelectButton();
        return view;
    }


    /**
     * Raw LoaderCallbacks types are used, so the result is cast to Cursor before being handled.
     */
    @Override
    public void onLoadFinished(Loader loader, Object cursor) {
        onCursorLoaded(loader, (Cursor) cursor);
    }

    /**
     * Clears the adapter's cursor so the list stops using data from a loader that has been reset.
     */
    @Override
    public void onLoaderReset(Loader loader) {
        adapter.changeCursor(null);
    }

    /**
     * Returns null unless the host is ForwardingSelectActivity, and also when the fragment has no
     * activity.
     */
    public TitleBar getTitleBar() {
        if (mActivity != null && mActivity instanceof ForwardingSelectActivity)
            return ((ForwardingSelectActivity) mActivity).getTitleBar();
        return null;
    }
}
