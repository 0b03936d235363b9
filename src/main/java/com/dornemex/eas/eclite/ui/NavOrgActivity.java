/*
 * Shows one level of an organization tree fetched from the server: the level's managers in a
 * header strip, then a draggable list of up to three members followed by its child departments,
 * plus a breadcrumb of parent departments. Tapping a department reloads the screen for it, and
 * back walks up to the parent or closes at the root. When the intent turns on person-select mode,
 * the same screen becomes a contact picker. The header then lists every person with check icons,
 * picks are kept in selectedPersons, and finishing hands them back through the DataCache
 * singleton. In admin edit mode it offers adding members, sub-departments and department settings;
 * each is launched for a result and followed by a reload of the current department. onCreate must
 * read the extras, build the views, create the presenter and the list, then attach the footer and
 * listeners before the first delayed loadOrg call.
 */
package com.dornemex.eas.eclite.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.melvenix.android.event.BaseEvent;
import com.melvenix.android.dailog.ConfirmDialog;
import com.melvenix.android.dailog.TipDialog;
import com.melvenix.android.dailog.TipPopup;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ActivityHelper;
import com.melvenix.android.util.ActivityNav;
import com.melvenix.android.util.DataCache;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.NameFormatter;
import com.melvenix.android.util.TextHelper;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.AnalyticsHelper;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.AddSonDepartmentActivity;
import com.melvenix.android.ui.activity.NavOrgManagementActivity;
import com.melvenix.android.ui.adapter.BadgeBinder;
import com.melvenix.android.ui.adapter.DepartmentAdapter;
import com.melvenix.android.ui.adapter.MemberViewHolder;
import com.melvenix.android.ui.adapter.OrgAdapter;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.fragment.XTNavOrgLastFragmentActivity;
import com.melvenix.android.ui.notifier.EventNotifier;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.dslv.DragSortListView;
import com.melvenix.client.R;
import com.dornemex.base.config.watermark.WaterMarkHelper;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.AddMembersExtra;
import com.dornemex.eas.eclite.message.openserver.AddMembersRequest;
import com.dornemex.eas.eclite.message.openserver.AddMembersResponse;
import com.dornemex.eas.eclite.message.openserver.DeptRequest;
import com.dornemex.eas.eclite.message.openserver.OrgDetail;
import com.dornemex.eas.eclite.message.openserver.OrgListRequest;
import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.model.CurrentUserHolder;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.dornemex.eas.eclite.support.net.NetHelper;
import com.dornemex.eas.eclite.support.net.NetRequest;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.dornemex.eas.eclite.ui.callback.NetCallback;
import com.dornemex.eas.eclite.ui.contract.OrgContract;
import com.dornemex.eas.eclite.ui.presenter.OrgPresenter;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.galvonex.contact.PersonContactsSelectActivity;
import com.galvonex.contact.domain.ContactSelectConfig;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.ui.search.SearchCommonActivity;
import com.galvonex.ui.search.SearchParam;
import com.galvonex.ui.view.SearchBarHelper;
import com.galvonex.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组织结构列表
 */
@Deprecated
public class NavOrgActivity extends SwipeBackActivity implements EventNotifier.ChangeListener<BaseEvent>, OrgContract.Listener {

    /**
     * 判断Activity是否是启动状态
     */
    public static boolean isAlive = false;

    /**
     * 是否从设置组织管理员进入
     */
    public static String extraFromLightappSetdeptHeader = "intent_isfrom_lightapp_setdetp_header";

    /**
     * 从设置管理员进入时带的组织ID
     */
    public static String extraFromLightappOrgId = "intent_isfrom_lightapp_orgid";

    /**
     * 是否从scheme进入此页面
     */
    public static String extraFromScheme = "intent_isform_scheme";

    /**
     * 从scheme进入时带的组织ID
     */
    public static String extraSchemeOrgId = "intent_scheme_orgid";

    /**
     * 是否显示公司职称
     */
    public static String extraShowCompanyRole = "intent_is_show_company_role";

    /**
     * 选择联系人的黑名单列表
     */
    public static String extraSelectPersonsBlacklist = "intent_select_persons_blacklist";

    /**
     * 选择联系人时是否展示自己
     */
    public static String extraShowMe = "intent_is_showMe";

    /**
     * 是否从选择特别关注人进入
     */
    public static String extraFromSelectConcernPersons = "intent_is_from_select_concernpersons";

    /**
     * 特别关注人类型
     */
    public static String extraConcernPersonsType = "intent_concernPersons_type";
    private View footerView;
    private TipPopup deptTipPopup;
    private LinearLayout headerBodyRoot;
    private RelativeLayout bottomLayout;

    private SelectedPersonAdapter selectedAdapter;
    private HorizontalListView selectedListView;
    private TextView confirmButton;
    /**
     * Picked contacts in person-select mode. SelectedPersonAdapter is built over this same
     * instance, so every change is made in place (clear, add, remove) rather than by assigning a
     * new list; otherwise the bottom strip would stop following the picks.
     */
    private List<Contact> selectedPersons;

    /**
     * Static, so it outlives this instance; openUnallotPersons nulls it before opening the
     * unallotted list, and onDestroy clears and nulls it.
     */
    public static List<Contact> cachedList = null;

    LinearLayout deptEditLayout;

    /**
     * Ids of people who already hold the leader role. In assign-leader mode their rows get the
     * disabled check icon and taps on them are ignored.
     */
    ArrayList<String> leaderIdList;
    private LinearLayout footerContainer;

    private View dividingLine;

    private HorizontalListView departmentListView;
    private DepartmentAdapter departmentAdapter;
    TextView addPeopleButton;
    TextView addSubDeptButton;
    TextView deptSettingButton;
    private LinearLayout quickPersonLayout;
    /**
     * Manager标签
     */
    private View managerLabelView;
    /**
     * 人员标签
     */
    private View peopleLabelView;

    /**
     * 是否从部门添加成员
     */
    private boolean fromDeptAddPeople;

    /**
     * 是否从部门添加管理员
     */
    private boolean fromDeptAddManager;

    /**
     * 没有联系人，占位Layout
     */
    private View emptyMemberView;

    private View searchHeader;

    LayoutInflater inflater;

    /**
     * 上级部门路径
     */
    private List<OrgInfo> parentOrgs;

    /**
     * Passed as the launching activity to AddSonDepartmentActivity.startForResult from inside an
     * anonymous listener, where this would mean the listener.
     */
    private Activity selfActivity = this;

    /**
     * Used only to post and delay runnables on the main thread; no message type is handled in
     * handleMessage.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    };

    private HorizontalScrollView quickPersonScroll;
    private OrgPresenter presenter;
    private String initialOrgId;
    private LinearLayout listDividingLine;
    private View listTopContainer;
    private View lastCheckedView;
    private LinearLayout selectedPersonLayout;

    /**
     * Posted through postRefreshOrg after each successful bind, so it reads currentOrg as just
     * loaded and measures rows that already exist.
     */
    private Runnable refreshOrgRunnable = new Runnable() {

        @Override
        public void run() {
            // 显示部门可删除或编辑的提示
            showDeptManagerTip(currentOrg);
        }
    };

    /**
     * Posted from onChangedList once the presenter reports a changed list, such as after a drag
     * reorder.
     */
    private Runnable showTipRunnable = new Runnable() {

        @Override
        public void run() {
            // 显示拖动排序的提示
            showDragSortTip(currentOrg);
        }
    };

    private Activity mAct;

    private OrgAdapter orgAdapter = null;

    private DragSortListView orgListView = null;   //UI:可拖动列表

    /**
     * 显示组织信息、联系人、部门等内容
     */
    private List<OrgInfo> displayedOrgs = new ArrayList<OrgInfo>();

    /**
     * 组织ID
     */
    private String orgId = "";

    /**
     * 当前组织详情
     */
    private OrgDetail currentOrg = null;

    /**
     * isOrgItemClick is passed on to the unallotted-department page. hasClickedItem gates
     * showDragSortTip, so the drag tip appears only after the user has tapped a list row at least
     * once.
     */
    private boolean isOrgItemClick = true;
    private boolean hasClickedItem = false;
    private boolean isFromPersonSelect = false;
    private String fromWhere = "";
    private boolean isMultipleChoice = true;
    private boolean isShowMe = false;

    private boolean loadedOnce = false;
    /**
     * Set when a loaded department has a blank parent id; while it is set, goBackToParent finishes
     * instead of loading a parent.
     */
    private boolean isRootReached = false;
    /**
     * When true, confirming the picks first shows a confirm dialog listing the picked names before
     * the result is returned.
     */
    private boolean confirmToShare = false;
    /**
     * True until the first non-empty department is bound. Together with allowFinish, it decides
     * whether returning from a sub-picker or from the unallotted page also closes this screen.
     */
    private boolean finishOnEnd = true;
    /**
     * Cleared by bindPersonList as soon as the department has any header persons, so this screen
     * stays open when the user comes back from a sub-picker.
     */
    private boolean allowFinish = true;

    private TipDialog dialogHolder = null;
    /**
     * Compared against 1 to decide whether the manager list is cleared and whether the empty
     * placeholder may show.
     */
    private int pageIndex = 1;
    /**
     * Read from the isFromNormalOrg extra. When false, the back key and the left title button
     * leave the screen instead of walking up to the parent department.
     */
    private boolean isNavBackEnabled = true;

    private String groupId = "";
    private boolean fromChatting = false;
    /**
     * Members of the chat group named by groupId, loaded only when opened from a chat. Matching
     * contacts are shown disabled and cannot be toggled.
     */
    private List<Contact> chatGroupMembers = new ArrayList<Contact>();

    /**
     * Shared by every manager avatar in the header strip. The Contact is read back from the view
     * tag, and the detail page is opened with request code 11 so onActivityResult can reload for
     * admins.
     */
    View.OnClickListener quickPersonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Contact contact = (Contact) v.getTag();
            if (contact != null) {
                ActivityNav.openPersonDetailById(NavOrgActivity.this, contact.id, 11);
            }
        }
    };

    /**
     * Read from the NavorgEditModle extra. It switches on the admin edit panel, the one-time tips
     * and long-press drag, and it hides the unallotted footer row.
     */
    boolean isEditMode = false;

    /**
     * Contacts shown in the manager strip, rebuilt by addQuickPerson during each bind. They are
     * handed to the add-people picker and to the department settings screen.
     */
    private List<Contact> managers = new ArrayList<Contact>();

    /**
     * 是否要刷新
     */
    private boolean needsRefresh = false;
    private boolean showMyselfUnallot = false;

    private boolean fromDeptSetting = false;
    private boolean fromSchemeDialog = false;
    private String schemeOrgId = "";
    private boolean fromLightAppSelect = false;
    private boolean fromAssignLeader = false;

    /**
     * Multi-select forward mode. On confirm, forwardIntent is started with the picks in addition
     * to returning them.
     */
    private boolean forwardMultiMode = false;
    private Intent forwardIntent;

    private boolean showSelectAll = true;
    private boolean showSearch = false;
    /**
     * showSearch comes from the concern-persons extra. It shows the search header and makes
     * loadOrg send an OrgListRequest carrying searchType instead of a DeptRequest; searchType
     * defaults to 10 when the extra is absent.
     */
    private int searchType = 10;

    /**
     * Keeps the confirm button enabled even when nothing is picked, so the caller can accept an
     * empty selection.
     */
    private boolean showEmptyBottomBtn = false;


    /**
     * With confirmToShare set, the dialog lists the picked names before the result is returned;
     * otherwise the result is returned at once.
     */
    View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (confirmToShare) {
                String confirmMsg = getResources().getString(
                        R.string.personcontactselect_confirm_share_group);
                String contactName = "";
                // Names are joined with "、" and no trailing separator; for picks A, B and C the
                // text is "A、B、C".
                int len = selectedPersons.size();
                for (int i = 0; i < len; i++) {
                    contactName += i == len - 1 ? selectedPersons.get(i).name
                            : selectedPersons.get(i).name + "、";
                }

                DialogUtils.showConfirmDialog(mAct,
                        confirmMsg, "", selectedPersons, contactName,
                        getResources().getString(R.string.cancel), null,
                        getResources()
                                .getString(
                                        R.string.personcontactselect_btnText_confirm),
                        new ConfirmDialog.ConfirmListener() {

                            @Override
                            public void onConfirm(View mView) {
                                confirmSelection();
                            }
                        });
            } else {
                confirmSelection();
            }

        }
    };

    /**
     * Returns the picks with RESULT_OK and the intent_is_confirm_to_end flag, so a picker that
     * launched this one for request 291 also closes. The list travels through DataCache, not in
     * the intent. super.finish skips the overridden finish, which would replace this result with a
     * fresh intent that lacks the flag.
     */
    private void confirmSelection() {
        Intent data = new Intent();
        DataCache.getInstance().setData(selectedPersons);
        data.putExtra("intent_is_confirm_to_end", true);
        setResult(RESULT_OK, data);
        if (fromDeptAddPeople) {
            AnalyticsHelper.trackEvent("contact_mem_add_tap", getResources().getString(R.string.colleague_fragment_navOrg));
        }
        // In multi-forward mode the caller's forward intent is started before this screen closes,
        // so the picks are also sent straight on.
        if (forwardMultiMode) {//多选转发
            data.putExtra("forward_multi_send", true);
            ActivityNav.startForward(mAct, forwardIntent);
        }

        super.finish();
    }

    /**
     * Refreshes the bottom strip, scrolls it to the newest entry and updates the confirm label.
     * The label is a prefix string, the pick count and a suffix string; for 3 picks it reads
     * prefix + "3" + suffix. With no picks it shows the default text and is disabled.
     */
    private void updateBottomButton() {
        selectedAdapter.notifyDataSetChanged();
        scrollSelectedToEnd();

        if (selectedPersons.size() > 0) {
            if ("bottom_right".equals("bottom_right")) {
                confirmButton.setText(getResources().getString(R.string.personcontactselect_btnText_circle)
                        + selectedPersons.size()
                        + getResources().getString(R.string.personcontactselect_only_circle));
                confirmButton.setEnabled(true);
            } else if ("bottom_right".equals("top_right")) {
                //top
                titleBar.setRightBtnText(getResources().getString(R.string.personcontactselect_btnText_circle)
                        + selectedPersons.size()
                        + getResources().getString(R.string.personcontactselect_only_circle));
                titleBar.setRightBtnEnable(true);
            }
            bottomLayout.postInvalidate();
        } else {
            if ("bottom_right".equals("bottom_right")) {
                confirmButton.setText(getResources().getString(R.string.personcontactselect_default_btnText));
                confirmButton.setEnabled(false);
            } else if ("bottom_right".equals("top_right")) {
                //top
                titleBar.setRightBtnText(getResources().getString(R.string.personcontactselect_default_btnText));
                titleBar.setRightBtnEnable(false);
            }

        }

        // Applied after the branches above, so an empty selection still leaves the button enabled
        // when the caller asked for that.
        if(showEmptyBottomBtn){
            confirmButton.setEnabled(true);
        }
    }

    /**
     * Reads every launch option from the intent. It must run before initViews, which uses
     * isFromPersonSelect, isEditMode and selectedPersons.
     */
    private void readIntentExtras() {
        isFromPersonSelect = getIntent().getBooleanExtra("intent_is_from_person_select", false);
        isEditMode = getIntent().getBooleanExtra("NavorgEditModle", false);
        showMyselfUnallot = getIntent().getBooleanExtra("UnallotPersonShowMyself", false);
        fromDeptAddPeople = getIntent().getBooleanExtra("IS_FROM_DEPT_ADD_PEOPLE", false);
        fromDeptAddManager = getIntent().getBooleanExtra("IS_FROM_DEPT_ADD_MANAGER", false);
        isMultipleChoice = getIntent().getBooleanExtra("is_multiple_choice", true);
        confirmToShare = getIntent().getBooleanExtra("intent_is_confirm_to_share",false);
        isNavBackEnabled = getIntent().getBooleanExtra("isFromNormalOrg", true);
        initialOrgId = getIntent().getStringExtra(extraSchemeOrgId);
        fromWhere = getIntent().getStringExtra("fromwhere");
        showSelectAll = getIntent().getBooleanExtra("intent_is_show_selectAll", true);
        // Incoming preselected contacts arrive through the DataCache singleton rather than the
        // intent. The cache is cleared right after reading so a later screen does not pick up this
        // list. The value may be null, and onCreate then supplies an empty list.
        selectedPersons = (List<Contact>) DataCache.getInstance().getData();
        DataCache.getInstance().clear();
        fromChatting = getIntent().getBooleanExtra("intent_extra_from_chatting", false);
        isShowMe = getIntent().getBooleanExtra(extraShowMe, false);
        showSearch = getIntent().getBooleanExtra(extraFromSelectConcernPersons, false);
        searchType = getIntent().getIntExtra(extraConcernPersonsType, 10);

        if (fromChatting) {
            groupId = getIntent().getStringExtra("intent_extra_groupid");
            chatGroupMembers = Cache.getGroupMembers(groupId);
        }
        // An empty or missing orgId extra keeps the default "", which loadOrg falls back to when
        // asked for a null id.
        String reqOrgId = getIntent().getStringExtra("orgId");
        if (!StringUtils2.isEmpty(reqOrgId))
            orgId = reqOrgId;

        fromDeptSetting = getIntent().getBooleanExtra(extraFromLightappSetdeptHeader, false);
        // When opened to set a department head, the light-app org id wins over the orgId extra.
        // The first successful load then goes straight to openDeptHeaderSetting instead of showing
        // the department.
        if (fromDeptSetting) {
            schemeOrgId = getIntent().getStringExtra(extraFromLightappOrgId);
            orgId = schemeOrgId;
        }

        fromSchemeDialog = getIntent().getBooleanExtra(extraFromScheme, false);

        fromLightAppSelect = getIntent().getBooleanExtra("intent_isfrom_light_app_selectPerson", false);
        fromAssignLeader = getIntent().getBooleanExtra("intent_is_from_assign_leader", false);
        leaderIdList = (ArrayList<String>) getIntent().getSerializableExtra("intent_leaderid_list");
        forwardMultiMode = getIntent().getBooleanExtra("forward_multi_mode", false);
        forwardIntent = getIntent().getParcelableExtra("forward_intent");

        showEmptyBottomBtn = getIntent().getBooleanExtra("is_show_bottom_btn_selected_empty",false);
    }

    /**
     * Builds the list header that holds both the person-select rows and the manager strip. Because
     * it is a header, every item position is offset by getHeaderViewsCount. It must run after
     * initPresenter, since the adapter receives the presenter here.
     */
    private void initListView() {
        inflater = LayoutInflater.from(this);
        View xtNavOrgQuickPerson = inflater.inflate(R.layout.xt_nav_org_quick_person, null);
        quickPersonLayout = (LinearLayout) xtNavOrgQuickPerson.findViewById(R.id.person_select_header_layout);
        quickPersonScroll = (HorizontalScrollView) xtNavOrgQuickPerson.findViewById(R.id.horizontalScoll_view1);
        selectedPersonLayout = (LinearLayout) xtNavOrgQuickPerson.findViewById(R.id.selected_person_layout1);
        listDividingLine = (LinearLayout) xtNavOrgQuickPerson.findViewById(R.id.list_dividing_line);
        listTopContainer = xtNavOrgQuickPerson.findViewById(R.id.list_top_container1);
        managerLabelView = xtNavOrgQuickPerson.findViewById(R.id.tv_show_dept_manager);
        peopleLabelView = xtNavOrgQuickPerson.findViewById(R.id.tv_show_dept_people);
        listTopContainer.setVisibility(View.GONE);

        orgAdapter = new OrgAdapter(this, displayedOrgs);
        orgAdapter.setPersonSelectMode(isFromPersonSelect);
        orgAdapter.setPresenter(presenter);
        orgListView = (DragSortListView) findViewById(R.id.org_list);
        // The header is added here and the footer in initFooter, both before setAdapter. Older
        // ListView versions reject header and footer views added after an adapter has been set, so
        // this order must be kept.
        orgListView.addHeaderView(xtNavOrgQuickPerson);
        // Dragging stays off until an admin long-presses a row in edit mode, and it is switched
        // off again after every drop or cancelled drag.
        orgListView.setDragEnabled(false);

        if (WaterMarkHelper.getInstance().isWaterMarkEnabled()) {
            orgListView.setWaterMarkCompanyName(getResources().getString(R.string.watermark_company));
            orgListView.setWaterMarkUserName(NameFormatter.formatWaterMarkName(CurrentUserHolder.get().name));
            orgListView.setIsShowWaterMark(true);
        }
    }

    /**
     * Called from the overridden finish, so every ordinary exit returns RESULT_OK with the current
     * picks placed in DataCache.
     */
    private void syncSelectedAndSetResult() {
        Intent data = new Intent();
        DataCache.getInstance().setData(selectedPersons);
        setResult(Activity.RESULT_OK, data);
    }

    /**
     * Waits 100 ms so the breadcrumb has laid out its items before it scrolls to the end, keeping
     * the deepest department in view.
     */
    private void scrollDepartmentToEnd() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                departmentListView.setSelection(departmentListView.getChildCount());
                departmentListView.scrollTo(departmentListView.getMeasuredWidth());
            }
        }, 100);
    }

    /**
     * The footer row for unallotted persons starts hidden and is filled in by bindOrgInfo. It is
     * added as not selectable, so taps on it reach only the listener set on the inflated item.
     */
    private void initFooter() {
        footerView = inflater.inflate(R.layout.xt_nav_org_list_footer, null);
        footerContainer = (LinearLayout) footerView.findViewById(R.id.ly_org_footer);

        footerView.setVisibility(View.GONE);
        orgListView.addFooterView(footerView, null, false);
        orgListView.setAdapter(orgAdapter);
    }

    /**
     * Navigates up one level. It finishes when nothing is loaded, when the current department has
     * a blank parent id (the root), or when isRootReached is set. Otherwise it reloads with the
     * parent id. The placeholder name on parentInfo is not used; only its id is passed to loadOrg.
     */
    private void goBackToParent() {
        if (currentOrg == null) {
            this.finish();
        } else if (StringUtils2.isBlank(currentOrg.getParentId())) {
            this.finish();
        } else {
            if (currentOrg != null && !"".equals(this.orgId)) {
                if (isRootReached) {
                    this.finish();
                } else {
                    OrgInfo parentInfo = new OrgInfo();
                    parentInfo.setId(currentOrg.getParentId());
                    parentInfo.setName("ParentOrg");
                    if (currentOrg.getParentId() == null || "".equals(currentOrg.getParentId())) {
                        isRootReached = true;
                    }
                    if (needsRefresh) {
                        loadOrg(parentInfo.getId(), true);
                        needsRefresh = false;
                    } else {
                        loadOrg(parentInfo.getId(), true);
                    }
                }
            } else {
                // Reached only when this.orgId is empty. The breadcrumb is refreshed and scrolled
                // before the parent department is requested.
                departmentAdapter.notifyDataSetChanged();
                scrollDepartmentToEnd();

                // 加载上层机构
                if (currentOrg != null) {
                    if (needsRefresh) {
                        loadOrg(currentOrg.getParentId(), true);
                    } else {
                        loadOrg(currentOrg.getParentId(), true);
                    }
                }
            }
        }
    }

    /**
     * Adds the shared search bar view to the header body. onDestroy releases the same helper
     * instance.
     */
    private void addSearchBar() {
        View searchBar = SearchBarHelper.getInstance(this).getSearchBarView();
        headerBodyRoot.addView(searchBar);
    }

    /**
     * The search page is opened with request code 291, the same code used for the unallotted
     * picker, so its result flows through the same pick-handling path in onActivityResult. The
     * current picks are placed in DataCache first so the search page can start from them.
     */
    private void initSearchHeader() {
        searchHeader = findViewById(R.id.search_header);
        // 给searchbar赋值
        TextView searchbar = (TextView) searchHeader.findViewById(R.id.txtSearchedit);
        searchbar.setHint(R.string.search_hint);

        if (showSearch) {
            searchHeader.setVisibility(View.VISIBLE);
        } else {
            searchHeader.setVisibility(View.GONE);
        }

        searchHeader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchParam searchParam = new SearchParam();
                Intent intent = new Intent();
                intent.setClass(NavOrgActivity.this, SearchCommonActivity.class);
                intent.putExtra("forward_multi_mode", false);
                searchParam.setShowCompanyFilter(false);
                searchParam.setSearchType(0);
                searchParam.setSearchPerson(true);
                searchParam.setMultiSelect(true);
                searchParam.setSearchGroup(false);
                searchParam.setSelectMode(true);
                searchParam.setSearchApp(false);
                searchParam.setShowMe(isShowMe);
                searchParam.setSearchMessage(false);
                searchParam.setSearchFile(false);
                searchParam.setUseBlacklist(true);
                // In concern-person mode a confirm in search ends the whole flow, because the
                // returned intent_is_confirm_to_end flag makes this screen finish as well.
                searchParam.setConfirmToEnd(showSearch);
                searchParam.setSearchPublicAccount(false);
                DataCache.getInstance().setData(selectedPersons);
                intent.putExtra("search_param", searchParam);

                startActivityForResult(intent, 291);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
    }

    /**
     * Wires every button and list callback. It needs the views from initViews and the list from
     * initListView, which is why onCreate calls it last among the setup steps.
     */
    private void bindListeners() {

        addSubDeptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentOrg != null) {
                    AnalyticsHelper.trackEvent("contact_dep_add");
                    // Request code 12 makes onActivityResult reload the current department when a
                    // sub-department was added.
                    AddSonDepartmentActivity.startForResult(selfActivity, true, currentOrg.getId(), getTitleBar().getTopTitle(), 12, false);
                    AnalyticsHelper.trackEvent("contact_dpt_add");
                }

            }
        });

        addPeopleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.trackEvent("contact_mem_add");
                Intent intents = new Intent(NavOrgActivity.this, PersonContactsSelectActivity.class);

                // The current managers are placed in DataCache before the picker opens, on the
                // same shared slot used for picks.
                DataCache.getInstance().setData(managers);

                intents.putExtra("is_initselectpersononcreate_choice", true);
                intents.putExtra("fromwhere", getResources().getString(R.string.personcontactselect_title_addpeople));
                Bundle bundle = new Bundle();
                bundle.putString("intent_is_from_type_key", "IS_FROM_DEPT_ADD_PEOPLE");
                intents.putExtra("IS_FROM_DEPT_ADD_PEOPLE", true);
                if (currentOrg != null && currentOrg.getId() != null) {
                    intents.putExtra("OrgId", currentOrg.getId());
                }
                intents.putExtras(bundle);

                PersonContactUIInfo uiInfo = new PersonContactUIInfo();
                uiInfo.setTitle(getResources().getString(R.string.personcontactselect_title_addpeople));
                uiInfo.setBottomBtnText(getResources().getString(R.string.personcontactselect_btnText_confirm));
                uiInfo.setShowOrganizationView(true);
                uiInfo.setShowMobileContactView(true);

                intents.putExtra("intent_personcontact_select_personcontactuiinfo", uiInfo);

                ContactSelectConfig contactSelectConfig = new ContactSelectConfig();
                contactSelectConfig.setNeedPersonListBack(true);
                intents.putExtra("personcontactselect_needresult_type", contactSelectConfig);
                // Request code 15 returns the chosen people through DataCache, and
                // onActivityResult passes them to addMembers.
                startActivityForResult(intents, 15);
            }
        });

        orgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isOrgItemClick = true;
                hasClickedItem = true;
                // Taps on the header give negative indexes after the offset and are ignored; with
                // one header view, position 1 maps to adapter item 0.
                if ((position - orgListView.getHeaderViewsCount()) >= 0) {
                    OrgInfo org = (OrgInfo) orgAdapter
                            .getItem(position - orgListView.getHeaderViewsCount());

                    // The cached and uncached cases open the same person detail page with request
                    // code 11.
                    if (org != null && org.isPerson()) {
                        Contact contact = Cache.getPerson(org.personId);
                        if (contact != null) {
                            ActivityNav.openPersonDetailById(NavOrgActivity.this, org.personId, 11);
                        } else {
                            ActivityNav.openPersonDetailById(NavOrgActivity.this, org.personId, 11);
                        }
                    } else {
                        // Before drilling into a department, the current first visible position
                        // and its top offset are saved on the last breadcrumb entry. getChildAt(0)
                        // is safe here because a row was just tapped, so rows are laid out.
                        if (parentOrgs != null && parentOrgs.size() > 0) {
                            OrgInfo parentTop = parentOrgs.get(parentOrgs.size() - 1);
                            parentTop.lastFirstPos = orgListView.getFirstVisiblePosition();
                            parentTop.firstTop = orgListView.getChildAt(0).getTop();
                        }

                        if (org != null) {
                            loadOrg(org.getId(), false);
                        }
                    }
                }
            }
        });

        deptSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDeptSetting();
            }
        });

        orgListView.setDragSortListener(new DragSortListView.DragSortListener() {

            @Override
            public void remove(int position) {
            }

            // The reorder is handed to the presenter together with the displayed rows and the
            // current department, and drag mode is then switched off so each long press allows one
            // move.
            @Override
            public void drop(int from, int to) {
                LogUtil.d("DragSortListListener", "dropfrom" + from);

                presenter.moveItem(from, to, currentOrg, displayedOrgs);
                orgListView.setDragEnabled(false);
                orgAdapter.setDragMode(false);
                orgAdapter.notifyDataSetChanged();
            }

            @Override
            public void drag(int position, int pointX) {

                LogUtil.d("DragSortListListener", "dragfrom" + position);
                LogUtil.d("DragSortListListener", "dragto" + pointX);
                // The second argument, logged as the drag target, is used as an index into
                // displayedOrgs. Hovering over a person row cancels the drag, so only departments
                // can be reordered.
                if (displayedOrgs != null && displayedOrgs.get(pointX) != null && displayedOrgs.get(pointX).isPerson()) {
                    orgListView.cancelDrag();
                    orgListView.setDragEnabled(false);
                    orgAdapter.setDragMode(false);
                    orgAdapter.notifyDataSetChanged();
                }
            }
        });

        orgListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press even when drag mode is not switched on,
                // so no item click follows it.
                if (CurrentUserHolder.get().isAdmin() && isEditMode) {//管理员才能拖动
                    orgListView.setDragEnabled(true);
                    orgAdapter.setDragMode(true);
                    orgAdapter.notifyDataSetChanged();
                }
                return true;
            }
        });

    }

    /**
     * Posts twice: the decor view post waits for the pending layout pass, and the handler post
     * then runs the tip after it, so the tip can anchor to real list rows.
     */
    private void postRefreshOrg() {
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mHandler.post(refreshOrgRunnable);
            }
        });
    }

    /**
     * One-time tip: the stored flag is cleared before the popup is built, so it shows only once
     * even if showing fails.
     */
    private void showDeptAddPeopleTips() {
        if (com.melvenix.android.data.prefs.IntroState.isShowDeptAddPeopleTip() && isEditMode && currentOrg != null
                && !StringUtils2.isBlank(currentOrg.getParentId())) {
            com.melvenix.android.data.prefs.IntroState.setShowDeptAddPeopleTip(false);
            showTipPopup(R.layout.dialog_dept_add_people_tips, R.id.layout_dept_add_people_tip);
            if (!deptTipPopup.isShowing()) {
                deptTipPopup.showAtLocation(titleBar.getRootView(), Gravity.LEFT, 0, 0);
            }
        }
    }

    /**
     * Admin-only. It opens department settings with request code 116 and passes the managers, the
     * name and the total member count. With managers A and B the manager text is "A、B"; with none
     * it is the localized "unset" string. A blank parent id marks the root and selects the
     * root-manager flag and its analytics event.
     */
    private void openDeptSetting() {
        if (currentOrg != null && currentOrg.getName() != null && currentOrg.getId() != null && CurrentUserHolder.get().isAdmin()) {
            Intent intent = new Intent();
            intent.putExtra("is_from_dept_setting", true);
            intent.putExtra("is_from_dept_setting_orgid", currentOrg.getId());
            intent.putExtra("is_from_dept_setting_managers", (Serializable) managers);
            intent.putExtra("is_from_dept_setting_deptname", currentOrg.getName().toString());
            intent.putExtra("intent_deptgroup_deptmember_count", currentOrg.personCountAll);
            String managerName = joinManagerNames(managers);
            if (!StringUtils2.isEmpty(managerName)) {
                intent.putExtra("is_from_dept_setting_managerName", managerName);
            } else {
                intent.putExtra("is_from_dept_setting_managerName",
                        getResources().getString(R.string.navorg_unsetting));
            }

            if (currentOrg != null
                    && StringUtils2.isBlank(currentOrg.getParentId())) {
                // 根机构
                intent.putExtra("is_from_dept_setting_root_manager", true);
                AnalyticsHelper.trackEvent("contact_set");
            } else {
                intent.putExtra("is_from_dept_setting_root_manager", false);
                AnalyticsHelper.trackEvent("contact_dep_set");
            }
            intent.setClass(this, AddSonDepartmentActivity.class);
            startActivityForResult(intent, 116);
        }
    }

    /**
     * Request code 13 makes onActivityResult reapply the watermark, recheck search visibility and
     * reload the current department.
     */
    private void openOrgManagement() {
        AnalyticsHelper.trackEvent("contact_mng_manage_open");
        Intent orgIntent = new Intent();
        orgIntent.setClass(this, NavOrgManagementActivity.class);
        NavOrgActivity.this.startActivityForResult(orgIntent, 13);
        AnalyticsHelper.trackEvent("contact_mng_open");
    }

    /**
     * Delayed 100 ms so the adapter has laid out its new items before the strip jumps to the last
     * one; an empty adapter is left as is.
     */
    private void scrollSelectedToEnd() {
        selectedListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (selectedAdapter != null && selectedAdapter.getCount() > 0) {
                    selectedListView.setSelection(selectedAdapter.getCount() - 1);
                }
            }
        }, 100);
    }

    /**
     * Each call replaces deptTipPopup with a new popup, so onKeyDown can dismiss only the one
     * created last. The popup is not focusable, so the screen keeps receiving touches and keys
     * while it shows.
     */
    private void showTipPopup(int dialogView, int anchorViewId) {
        deptTipPopup = new TipPopup(this, -1, -1,
                R.style.adminlocation_popupwindow_anim, dialogView,
                anchorViewId);
        deptTipPopup.setFocusable(false);
        deptTipPopup.setBackgroundDrawable(getResources().getDrawable(
                R.color.transparent));
    }

    /**
     * Redraws the whole page from one OrgDetail. In order it resets the footer, shows one-time
     * tips, sets up the unallotted footer for the root, fills the header strip, rebuilds
     * displayedOrgs, toggles the empty view and restores the scroll position saved on the detail.
     */
    @TargetApi(21)
    private void bindOrgInfo(final OrgDetail detail) {
        footerView.setVisibility(View.GONE);
        footerContainer.removeAllViews();

        departmentAdapter.setItemsEnabled(true);
        if (detail != null) {
            showDeptSettingTip(detail);
            showRootSettingTip(detail);
            dividingLine.setVisibility(View.VISIBLE);
        }
        managerLabelView.setVisibility(View.VISIBLE);
        if (detail != null && StringUtils2.isEmpty(detail.getParentId())) {
            // The unallotted row exists only on the root department and only when at least one
            // person is unallotted.
            if (detail.unallotPersonCount > 0) {
                footerView.setVisibility(View.VISIBLE);
                View item = LayoutInflater.from(this).inflate(R.layout.xt_nav_org_list_footer, null);
                TextView txtOrgName = (TextView) item.findViewById(R.id.org_name);
                TextView txtUnlotAllPersons = (TextView) item.findViewById(R.id.tv_unlot_all_persons);

                txtOrgName.setText(getString(R.string.org_unallot_department));
                txtUnlotAllPersons.setText(detail.unallotPersonCount + "");

                // The count is hidden only when the virtual count string is exactly "0" and the
                // user is not an admin; a blank virtual count always shows the count.
                if (StringUtils2.isBlank(detail.unallotPersonCountVirtual)
                        || !(detail.unallotPersonCountVirtual.equals("0"))) {
                    txtUnlotAllPersons.setVisibility(View.VISIBLE);
                } else {
                    if (!CurrentUserHolder.get().isAdmin())
                        txtUnlotAllPersons.setVisibility(View.GONE);
                    else
                        txtUnlotAllPersons.setVisibility(View.VISIBLE);
                }

                // In edit mode the footer becomes visible but receives no row, so the unallotted
                // entry cannot be opened while editing.
                if (!isEditMode) {
                    footerContainer.addView(item);
                }

                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // In picker mode the row opens the selectable unallotted list; otherwise
                        // it opens the read-only unallotted page.
                        if (isFromPersonSelect) {
                            openUnallotPersons(detail);
                        } else {
                            openSubOrgPage(detail);
                        }
                    }
                });
            }
        }
        if (detail.adminPersons.size() > 0) {
            managerLabelView.setVisibility(View.VISIBLE);
        } else {
            managerLabelView.setVisibility(View.GONE);
        }
        // In picker mode the header lists every person of the department for checking; otherwise
        // it shows only the managers as avatars.
        if (isFromPersonSelect) {
            bindPersonList(detail.allPersons);
        } else {
            orgAdapter.setMemberCount(detail.memberPersons.size());
            bindPersonList(detail.adminPersons);
        }
        if (detail != null && detail.memberPersons.size() > 0) {
            listTopContainer.setVisibility(View.VISIBLE);
            peopleLabelView.setVisibility(View.VISIBLE);
        } else {
            // listTopContainer keeps what bindPersonList set, so an empty top section is not
            // shown.
            peopleLabelView.setVisibility(View.GONE);
        }
        if (isFromPersonSelect) {
            peopleLabelView.setVisibility(View.GONE);
            managerLabelView.setVisibility(View.GONE);
        }

        // Rows are rebuilt in place because the adapter and presenter hold this same list. For 5
        // members and 2 child departments the rows are the first 3 members plus the 2 departments.
        // With no child departments, every member is shown. In picker mode only the departments
        // are listed, since people appear in the header.
        displayedOrgs.clear();
        if (!isFromPersonSelect) {
            if (detail.memberPersons != null) {
                orgAdapter.setMemberPersons(detail.memberPersons);
                if (detail.memberPersons.size() > 3) {
                    for (int i = 0; i < 3; i++) {
                        displayedOrgs.add(detail.memberPersons.get(i));
                    }
                } else {
                    displayedOrgs.addAll(detail.memberPersons);
                }
            }
        }
        orgAdapter.notifyDataSetChanged();
        if (detail.children != null) {
            orgAdapter.setChildOrgs(detail.children);
            displayedOrgs.addAll(detail.children);
            if (detail.children.size() == 0 && !isFromPersonSelect) {
                displayedOrgs.clear();
                displayedOrgs.addAll(detail.memberPersons);
            }
        }
        orgAdapter.setOrgDetail(detail);

        // The placeholder appears only on the first page of a department with no children, no
        // persons and no unallotted persons.
        emptyMemberView.setVisibility(View.GONE);
        if (detail.children.isEmpty() && detail.allPersons.isEmpty()
                && detail.unallotPersonCount <= 0 && pageIndex == 1) {
            emptyMemberView.setVisibility(View.VISIBLE);
        }

        // The adapter is told whether the header section is showing so its own rows can match it.
        orgAdapter.setTopContainerVisibility(listTopContainer.getVisibility());
        if (presenter != null) {
            presenter.setOrgList(displayedOrgs);
        }

        // Restores the scroll position saved on this OrgDetail, so returning to a department can
        // keep its earlier place.
        orgListView.setSelectionFromTop(detail.lastFirstPos,
                detail.firstTop);
        orgAdapter.notifyDataSetChanged();
    }

    /**
     * Joins names with "、", so managers A and B give "A、B". A null or empty list gives "", which
     * callers replace with the localized "unset" text.
     */
    private String joinManagerNames(List<Contact> managerList) {
        if (managerList == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < managerList.size(); i++) {
            sb.append(managerList.get(i).name);
            if (i != managerList.size() - 1) {
                sb.append("、");
            }
        }
        return sb.toString();
    }

    /**
     * Opens the selectable unallotted list with request code 291 and passes along this screen's
     * picker options and the current picks, which go through DataCache. The caller's own user is
     * offered only when picking for a light app or for adding department members or managers.
     */
    private void openUnallotPersons(OrgDetail detail) {
        if (detail != null && detail.unallotPersonCount > 0) {
            cachedList = null;
            Intent intent = new Intent();
            intent.setClass(this, CollectionContactActivity.class);
            intent.putExtra("forward_intent", forwardIntent);
            intent.putExtra("forward_multi_mode", forwardMultiMode);
            intent.putExtra("orgName", getString(R.string.org_unallot_department));
            intent.putExtra("is_multiple_choice", isMultipleChoice);
            DataCache.getInstance().setData(selectedPersons);
            intent.putExtra("intent_is_confirm_to_share",confirmToShare);
            intent.putExtra("intent_is_from_what", getResources().getString(R.string.person_select_choose_item));
            intent.putExtra("intent_org_name", "");
            intent.putExtra("fromwhere", fromWhere);
            intent.putExtra("intent_is_show_selectAll", showSelectAll);
            intent.putExtra("is_show_bottom_btn_selected_empty",showEmptyBottomBtn);
            if (showMyselfUnallot) {
                intent.putExtra("IS_FROM_UnallotPersonSelect", true);
            }

            if(fromChatting){
                intent.putExtra("intent_extra_from_chatting", true);
                intent.putExtra("intent_extra_groupid", groupId);
            }

            // 添加切换是否展示自己的判断
            if (fromLightAppSelect || fromDeptAddPeople || fromDeptAddManager) {
                intent.putExtra("is_show_myself", true);
            } else {
                intent.putExtra("is_show_myself", false);
            }
            startActivityForResult(intent, 291);

        }
    }

    /**
     * 部门下的人员，根据类型的不同对数据的处理方式
     *
     * @param personList
     */
    private void bindPersonList(final List<OrgInfo> personList) {
        if (isFromPersonSelect) {
            quickPersonLayout.removeAllViews();
            if (personList != null && personList.size() != 0) {
                // Any department with header persons stops a sub-picker result from closing this
                // screen.
                allowFinish = false;
                quickPersonLayout.setVisibility(View.VISIBLE);
                listTopContainer.setVisibility(View.VISIBLE);
                for (OrgInfo org : personList) {
                    if (org == null) {
                        continue;
                    }
                    final Contact contact = Cache.getPerson(org.personId);
                    if ((fromLightAppSelect || fromDeptAddPeople || fromDeptAddManager || isShowMe)) {
                        if (contact == null)
                            continue;
                    } else {
                        if (contact == null || CurrentUserHolder.get().id.equals(org.personId)) {
                            continue;
                        }
                    }
                    if (presenter.isBlacklisted(contact)) {
                        continue;
                    }
                    View child = LayoutInflater.from(this).inflate(R.layout.common_member_item, null);
                    final MemberViewHolder holder = new MemberViewHolder(child);

                    child.setTag(contact);
                    holder.itemLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.list_divider_padding_left_49dp), 0, 0, 0);
                    holder.itemLayout.setVisibility(View.VISIBLE);
                    holder.personItem.setArrowVisibility(View.GONE);
                    holder.personItem.setDividerVisibility(View.VISIBLE);
                    holder.personItem.setCheckIconVisibility(View.VISIBLE);

                    holder.personItem.bindAvatar(holder.personItem.avatarView, contact, (int) getResources().getDimension(R.dimen.dimen_36));
                    // The checked state depends on Contact.equals, because the picks are contact
                    // objects rather than ids.
                    if (selectedPersons.contains(contact)) {//contact是否被选中
                        holder.personItem.setCheckIcon(R.drawable.common_select_check);
                        if(!isMultipleChoice){
                            lastCheckedView = child;
                        }
                    } else {
                        holder.personItem.setCheckIcon(R.drawable.common_select_uncheck);
                    }
                    // A person already in the chat group, or already a leader in assign-leader
                    // mode, is drawn disabled whatever the selection state; the click handler
                    // below ignores taps on them.
                    if (fromChatting && chatGroupMembers != null && chatGroupMembers.size() > 0
                            && contact != null && chatGroupMembers.contains(contact)) {
                        holder.personItem.setCheckIcon(R.drawable.common_btn_check_disable);
                    } else if (fromAssignLeader && leaderIdList != null && leaderIdList.size() > 0
                            && leaderIdList.contains(contact.id)) {
                        holder.personItem.setCheckIcon(R.drawable.common_btn_check_disable);
                    }

                    String photoUrl = ImageLoader.getSizedUrl(contact.photoUrl, 180);
                    holder.personItem.loadAvatar(photoUrl, contact.workStatus);
                    if (TextHelper.isNotBlank(contact.name)
                            && !"null".equals(contact.name))
                        holder.personItem.setName(contact.name);
                    else
                        holder.personItem.setName("");

                    if (TextHelper.isNotBlank(contact.jobTitle)
                            && !"null".equals(contact.jobTitle)) {
                        holder.personItem.setJobTitleVisibility(View.VISIBLE);
                        holder.personItem.setJobTitle(contact.jobTitle);
                    } else {
                        holder.personItem.setJobTitleVisibility(View.GONE);
                    }
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 已在群组中或已是负责人的人员不可勾选
                            if ((fromChatting && chatGroupMembers != null
                                    && chatGroupMembers.size() > 0 && contact != null
                                    && chatGroupMembers.contains(contact))
                                    || (fromAssignLeader && leaderIdList != null
                                    && leaderIdList.size() > 0 && leaderIdList.contains(contact.id))) {
                                return;
                            }

                            if (selectedPersons.contains(contact)) {//contact是否被选中
                                selectedPersons.remove(contact);
                                holder.personItem.setCheckIcon(R.drawable.common_select_uncheck);
                            } else {
                                // Single choice: the pick list is emptied before the new contact
                                // is added, so at most one entry remains.
                                if (!isMultipleChoice) {
                                    selectedPersons.clear();
                                    if (lastCheckedView != null) {
                                        holder.personItem.setCheckIcon(R.drawable.common_select_uncheck);
                                    }
                                    lastCheckedView = child;
                                }
                                selectedPersons.add(contact);
                                holder.personItem.setCheckIcon(R.drawable.common_select_check);
                                if (!isMultipleChoice) {
                                    // Single choice: every other header row is walked through its
                                    // Contact tag and set back to the unchecked icon, so only the
                                    // tapped row stays checked.
                                    for (int i = 0; i < quickPersonLayout.getChildCount(); i++) {
                                        Object tag = quickPersonLayout.getChildAt(i).getTag();
                                        if (tag != null && tag instanceof Contact) {
                                            if (!((Contact) tag).equals(contact)) {
                                                ((ImageView) quickPersonLayout.getChildAt(i)
                                                        .findViewById(R.id.left_check_icon))
                                                        .setImageResource(R.drawable.common_select_uncheck);
                                            }
                                        }
                                    }
                                }
                            }
                            updateBottomButton();
                        }
                    });

                    quickPersonLayout.addView(child);
                }
                quickPersonLayout.setVisibility(View.VISIBLE);
                quickPersonScroll.setVisibility(View.GONE);
                listDividingLine.setVisibility(View.GONE);
            } else {
                listTopContainer.setVisibility(View.GONE);
                quickPersonLayout.setVisibility(View.GONE);
                quickPersonScroll.setVisibility(View.GONE);
            }
        } else {
            // Manager mode: the divider above the strip is collapsed to zero height first. It is
            // given 0.5 dp height and a 5 dp top margin only when there are managers to show.
            LinearLayout.LayoutParams dividingParm = (LinearLayout.LayoutParams) listDividingLine
                    .getLayoutParams();
            dividingParm.topMargin = 0;
            dividingParm.height = 0;
            selectedPersonLayout.removeAllViews();
            listTopContainer.setVisibility(View.GONE);
            // Managers are rebuilt from this bind only on the first page, so addQuickPerson calls
            // below start from an empty list.
            if (pageIndex == 1) {
                managers.clear();
            }
            if (personList != null && personList.size() != 0) {
                allowFinish = false;
                dividingParm.height = DensityUtils.dip2px(this,
                        0.5f);
                dividingParm.topMargin = DensityUtils.dip2px(this,
                        5);
                listTopContainer.setVisibility(View.VISIBLE);
                selectedPersonLayout.removeAllViews();
                if (personList != null && personList.isEmpty() == false) {
                    quickPersonLayout.setVisibility(View.GONE);
                } else {
                    quickPersonLayout.setVisibility(View.GONE);
                    quickPersonScroll.setVisibility(View.GONE);
                }

                for (OrgInfo org : personList) {
                    if (org == null) {
                        continue;
                    }
                    Contact contact = Cache.getPerson(org.personId);
                    if (contact == null) {
                        presenter.loadPerson(org.personId);
                        continue;
                    }

                    addQuickPerson(contact);
                }
                quickPersonLayout.setVisibility(View.GONE);
                quickPersonScroll.setVisibility(View.VISIBLE);
            } else {
                listTopContainer.setVisibility(View.GONE);
                quickPersonScroll.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 替换选中的联系人
     *
     * @param contacts
     */
    private void replaceSelected(List<Contact> contacts) {
        selectedPersons.clear();
        if (contacts != null && contacts.size() > 0)
            selectedPersons.addAll(contacts);

        if (currentOrg != null) {
            bindPersonList(currentOrg.allPersons);
        }
    }

    /**
     * 将选择的联系人添加到当前部门
     *
     * @param contactList
     */
    private void addMembers(List<Contact> contactList) {
        if (contactList != null && contactList.size() > 0) {
            if (currentOrg != null) {
                JSONArray userArray = buildUserArray(contactList);
                AddMembersRequest request = new AddMembersRequest();
                AddMembersExtra extra = new AddMembersExtra();
                request.eid = CurrentUserHolder.get().open_eid;
                request.orgId = currentOrg.getId();
                request.users = userArray;
                NetHelper.send(this, request, new AddMembersResponse(), new NetCallback() {
                    @Override
                    public void onResult(Object tag) {
                        handleResponse((NetResponse) tag);
                    }

                    public void handleResponse(NetResponse response) {
                        if (response.isSuccess()) {
                            loadOrg(currentOrg.getId(), true);
                        } else {
                            String errorMessage = getResources().getString(
                                    R.string.navorg_error_adding_members);
                            if (!StringUtils2.isBlank(response.getError())) {
                                errorMessage = response.getError();
                            }
                            ToastUtils.show(NavOrgActivity.this, errorMessage);
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds one JSON object per contact holding only its user id; for two contacts the result is
     * [{"userId":id1},{"userId":id2}]. A contact whose put fails is skipped and the rest are kept.
     * An empty or null list gives null, which addMembers never reaches because it checks first.
     */
    private JSONArray buildUserArray(List<Contact> contactList) {
        if (contactList == null || contactList.size() == 0) {
            return null;
        }
        JSONArray userArray = new JSONArray();
        for (int i = 0; i < contactList.size(); i++) {
            Contact contact = contactList.get(i);
            JSONObject object = new JSONObject();
            try {
                object.put("userId", contact.wbUserId);
                userArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userArray;
    }

    /**
     * 未分配部门
     *
     * @param detail
     */
    private void openSubOrgPage(OrgDetail detail) {
        if (detail != null && detail.unallotPersonCount > 0) {
            Intent orgIntent = new Intent();
            orgIntent.setClass(this, XTNavOrgLastFragmentActivity.class);
            orgIntent.putExtra("orgName", getString(R.string.org_unallot_department));
            orgIntent.putExtra("isOrgItemClick", isOrgItemClick);
            startActivityForResult(orgIntent, 1);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            // Closes this screen only while both flags still allow it; the first non-empty bind
            // has already cleared finishOnEnd.
            if (finishOnEnd && allowFinish) {
                super.finish();
            }
        }

    }

    /**
     * One-time tip for a non-root department in edit mode. The stored flag is cleared before the
     * popup is shown.
     */
    private void showDeptSettingTip(OrgDetail detail) {
        // 当前机构是部门（非根机构）并且需要展示便利贴时，才显示提示。
        if (detail != null && !StringUtils2.isBlank(detail.getParentId()) && isEditMode
                &&com.melvenix.android.data.prefs.AccountManager.isShowDeptSettingTip()) {
            com.melvenix.android.data.prefs.AccountManager.setShowDeptSettingTip(false);
            showTipPopup(R.layout.navorg_bottom_setting_tips, R.id.layout_dept_add_people_tip);
            TextView mTextView = deptTipPopup.getTipTextView();
            mTextView.setText(getResources().getString(R.string.navorg_setting_name_and_managers));
            if (!deptTipPopup.isShowing()) {
                deptTipPopup.showAtLocation(titleBar.getRootView(), Gravity.RIGHT,
                        0, 0);
            }

        }
    }

    /**
     * The root setting tip waits until the add-people tip has been used up, so the two popups
     * never compete for the same spot.
     */
    private void showRootSettingTip(OrgDetail detail) {
        // 当前机构是根机构，并且需要展示便利贴时，才显示提示。
        if (detail != null && StringUtils2.isBlank(detail.getParentId()) && isEditMode
                && com.melvenix.android.data.prefs.AccountManager.isShowRootSettingTip()) {
            if (!com.melvenix.android.data.prefs.IntroState.isShowDeptAddPeopleTip()) {
                com.melvenix.android.data.prefs.AccountManager.setShowRootSettingTip(false);
                showTipPopup(R.layout.navorg_bottom_setting_tips, R.id.layout_dept_add_people_tip);
                TextView mTextView = deptTipPopup.getTipTextView();
                mTextView.setText(getResources().getString(R.string.navorg_setting_boss_and_managers));
                if (!deptTipPopup.isShowing()) {
                    deptTipPopup.showAtLocation(titleBar.getRootView(), Gravity.RIGHT,
                            0, 0);
                }
            }

        }
    }

    /**
     * Shows the edit-or-delete hint under the first child department of the root. computeTipIndex
     * gives its adapter position, and 1 is added for the header view after subtracting the first
     * visible position. For example, 3 member rows with nothing scrolled gives adapter index 4 and
     * list child 5. The tip is skipped when that row is not on screen, and the stored flag stays
     * set so it can show later.
     */
    private void showDeptManagerTip(OrgDetail orgDetail) {
        // 根机构且有下级部门时，在对应的列表项下方显示提示
        if (orgDetail != null
                && !orgDetail.isOrgEmpty()
                && StringUtils2.isBlank(orgDetail.getParentId()) && isEditMode
                && com.melvenix.android.data.prefs.AccountManager.isShowDeptEditTip() && !isFromPersonSelect) {
            int childIndex = computeTipIndex(orgDetail);
            if (childIndex != -1) {
                int index = orgListView.getFirstVisiblePosition();
                childIndex = childIndex - index + 1;
                if (childIndex >= 1 && orgListView.getChildAt(childIndex) != null) {
                    com.melvenix.android.data.prefs.AccountManager.setShowDeptEditTip(false);
                    showTipPopup(R.layout.tip_show_preinstall_org, R.id.layout_add_deptmanager_dialog);
                    TextView mTextView = deptTipPopup.getTipTextView();
                    mTextView.setText(getResources().getString(
                            R.string.navorg_dept_can_delete_or_edit));
                    if (!deptTipPopup.isShowing()) {
                        deptTipPopup.showAsDropDown(orgListView.getChildAt(childIndex), 0,
                                -DensityUtils.dip2px(this, 25));
                    }
                }
            }
        }
    }

    private void showDragSortTip(OrgDetail orgDetail) {
        // 根机构且有下级部门时，在列表项下方显示拖动排序提示
        if (orgDetail != null && !orgDetail.isOrgEmpty()
                && isEditMode && com.melvenix.android.data.prefs.AccountManager.isShowDragSortTip() && !isFromPersonSelect
                && hasClickedItem) {
            // Only the root department with child departments gets the drag-sort hint.
            if (StringUtils2.isBlank(orgDetail.getParentId())) {
                if (orgDetail.children != null && orgDetail.children.size() > 0) {
                    if (displayedOrgs == null || displayedOrgs.size() <= 0) {
                        return;
                    }
                    // Because the header takes list child 0, displayedOrgs.size() points at the
                    // last data row. With 5 rows and no scrolling, child 5 is the anchor. The
                    // index is pulled back by one when it would run past the laid-out children.
                    int childIndex = displayedOrgs.size();
                    if (childIndex < 0) {
                        return;
                    }
                    if (childIndex >= orgListView.getChildCount()) {
                        childIndex = childIndex - 1;
                    }
                    int index = orgListView.getFirstVisiblePosition();
                    childIndex = childIndex - index;
                    // The stored flag is cleared before the anchor is checked, so this hint is
                    // tried only once.
                    com.melvenix.android.data.prefs.AccountManager.setShowDragSortTip(false);
                    showTipPopup(R.layout.tip_show_preinstall_org, R.id.layout_add_deptmanager_dialog);
                    TextView mTextView = deptTipPopup.getTipTextView();
                    mTextView.setText(getResources().getString(
                            R.string.navorg_drag_to_sort));
                    if (!deptTipPopup.isShowing() && (orgListView.getChildAt(childIndex) != null)) {
                        deptTipPopup.showAsDropDown(orgListView.getChildAt(childIndex), 0,
                                -DensityUtils.dip2px(this, 25));
                    }
                }
            }
        }
    }

    /**
     * 添加取消选中的联系人
     *
     * @param person
     */
    private void toggleSelectedPerson(Contact person) {
        if (selectedPersons.contains(person)) {
            int index = selectedPersons.indexOf(person);
            selectedPersons.remove(index);
        } else {
            if (!isMultipleChoice) {
                selectedPersons.clear();
            }
            selectedPersons.add(0, person);
        }

        if (selectedPersons.size() > 0) {
            confirmButton.setText(getResources().getString(
                    R.string.personcontactselect_btnText_circle)
                    + selectedPersons.size()
                    + getResources().getString(
                    R.string.personcontactselect_only_circle));
            confirmButton.setEnabled(true);
        } else {
            confirmButton
                    .setText(getResources()
                            .getString(
                                    R.string.personcontactselect_default_btnText));
            confirmButton.setEnabled(showEmptyBottomBtn);
        }

        if (currentOrg != null) {
            bindPersonList(currentOrg.allPersons);
        }
        selectedAdapter.notifyDataSetChanged();

        scrollSelectedToEnd();

    }

    /**
     * Returns the adapter position just after the displayed member rows, with members capped at
     * three. For 5 members it returns 4; for 2 members it returns 3. It returns -1 when the
     * department has no child departments.
     */
    private int computeTipIndex(OrgDetail orgDetail) {
        int index = -1;
        if (orgDetail != null && !orgDetail.isOrgEmpty()) {
            int behindIndex = 3;
            if (orgDetail.children != null && orgDetail.children.size() > 0) {
                if (orgDetail.memberPersons != null) {
                    if (orgDetail.memberPersons.size() > 3) {
                        index = behindIndex;
                    } else {
                        // 即使不足三个，返回有人的个数
                        index = orgDetail.memberPersons.size();
                    }
                }
                if (orgDetail.adminPersons != null
                        && orgDetail.adminPersons.size() > 0) {
                    index = index + 1;
                } else {
                    index = index + 1;
                }
            }
        }
        return index;
    }

    /**
     * Collects the cached managers of the department and opens the header setting screen with
     * request code 117. The resulting department name, id and chosen heads are passed straight
     * back to this screen's caller in onActivityResult.
     */
    private void openDeptHeaderSetting(final OrgDetail orgDetail) {
        if (orgDetail != null) {
            List<Contact> manageres = new ArrayList<Contact>();
            List<OrgInfo> ids = orgDetail.adminPersons;
            if (ids != null && ids.size() > 0) {
                for (OrgInfo orgInfo : ids) {
                    if (orgInfo != null) {
                        Contact contact = Cache.getPerson(orgInfo.personId);
                        if (contact != null) {
                            manageres.add(contact);
                        }
                    }
                }
            }
            Intent intent = new Intent();
            intent.putExtra("is_from_dept_setting", true);
            intent.putExtra("is_from_dept_setting_orgid", orgDetail.getId());
            intent.putExtra("is_from_dept_setting_managers",
                    (Serializable) manageres);
            intent.putExtra("is_from_dept_setting_deptname", orgDetail.getName().toString());
            intent.putExtra(extraFromLightappSetdeptHeader, true);
            String managerName = joinManagerNames(manageres);
            if (!StringUtils2.isEmpty(managerName)) {
                intent.putExtra("is_from_dept_setting_managerName", managerName);
            } else {
                intent.putExtra("is_from_dept_setting_managerName",
                        getResources().getString(R.string.navorg_unsetting));
            }
            intent.setClass(this, AddSonDepartmentActivity.class);
            startActivityForResult(intent, 117);
        }
    }

    /**
     * The quick search bar shows only when the given id is blank. loadOrg passes null after
     * loading the root. Even then the bar is hidden in edit mode and picker mode.
     */
    private void updateSearchVisibility(String orgId) {
        // 只有根节点时，添加快速搜索
        if (StringUtils2.isBlank(orgId)) {
			//非编辑模式，非人员勾选时显示，否则隐藏。
            if(!isEditMode && !isFromPersonSelect){
                headerBodyRoot.setVisibility(View.VISIBLE);
                SearchBarHelper.getInstance(this).notifyDataSetChanged();
            }else{
                headerBodyRoot.setVisibility(View.GONE);
            }
        } else {
            headerBodyRoot.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新是否显示快速搜索
     *
     * @param orgId
     */
    private void refreshSearchVisibility(String orgId) {
		//非编辑模式，非人员勾选时显示，否则隐藏。
        if(!isEditMode && !isFromPersonSelect){
            headerBodyRoot.setVisibility(View.VISIBLE);
            SearchBarHelper.getInstance(this).notifyDataSetChanged();
        }else{
            headerBodyRoot.setVisibility(View.GONE);
        }
    }

    /**
     * 加载组织信息（包含组织详情，成员列表，所属部门（用于选择部门成员时））
     *
     * @param orgId
     */
    private void loadOrg(String orgId, final boolean refreshMode) {
        orgAdapter.refreshing = true;
        orgAdapter.setHeaderAnimEnabled(true);
        if (orgId == null) {
            if (!"".equals(this.orgId))
                orgId = this.orgId;
            else
                orgId = "";
        }

        NetRequest req = null;
        // Concern-person mode asks for an org list of the chosen type; every other mode uses the
        // plain department request.
        if (showSearch) {
            req = new OrgListRequest();
            ((OrgListRequest) req).orgId = orgId;
            ((OrgListRequest) req).type = searchType;
        } else {
            req = new DeptRequest();
            ((DeptRequest) req).orgId = orgId;
        }
        NetHelper.send(this, req, new OrgDetail(), new NetCallback() {
            @Override
            public void onResult(Object tag) {
                handleResponse((NetResponse) tag);
            }

            public void handleResponse(NetResponse response) {
                if (ActivityHelper.isActivityFinished(NavOrgActivity.this)) {
                    return;
                }
                if (!response.isSuccess()) {
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(
                            NavOrgActivity.this,
                            getResources().getString(
                                    R.string.navorg_error_loading), 0)
                            .show();
                } else {
                    if (fromDeptSetting) {
                        OrgDetail selectedOrg = (OrgDetail) response;
                        openDeptHeaderSetting(selectedOrg);
                    } else {
                        final OrgDetail selectedOrg = (OrgDetail) response;
                        // 绑定机构信息并显示
                        orgAdapter.setOrgDetail(selectedOrg);

                        // A blank parent id marks the root: the settings label switches to the
                        // root wording, the search bar is rechecked and the breadcrumb is hidden.
                        if (selectedOrg != null
                                && StringUtils2.isBlank(selectedOrg.getParentId())) {
                            isRootReached = true;

                            deptSettingButton.setText(getResources().getString(
                                    R.string.org_dept_root_setting));
                            updateSearchVisibility(null);
                            departmentListView.setVisibility(View.GONE);
                        } else {
                            deptSettingButton.setText(getResources().getString(
                                    R.string.org_dept_setting));
                            headerBodyRoot.setVisibility(View.GONE);
                            departmentListView.setVisibility(View.VISIBLE);
                        }

                        currentOrg = selectedOrg;
                        if (currentOrg != null
                                && currentOrg.parentOrgList != null
                                && !currentOrg.parentOrgList.isEmpty()) {
                            // parentOrgs is refilled in place because DepartmentAdapter holds the
                            // same list. For a non-root department outside picker mode, the
                            // department itself is added as the last crumb.
                            parentOrgs.clear();
                            parentOrgs.addAll(currentOrg.parentOrgList);

                            if (!StringUtils2.isBlank(currentOrg.getParentId()) && !isFromPersonSelect) {
                                OrgInfo org = new OrgInfo();
                                org.id = currentOrg.getId();
                                org.name = currentOrg.getName();

                                parentOrgs.add(org);

                                departmentListView.setVisibility(View.VISIBLE);
                                departmentAdapter.notifyDataSetChanged();
                            } else {
                                departmentListView.setVisibility(View.GONE);
                            }

                        }

                        if (isFromPersonSelect) {
                            departmentListView.setVisibility(View.GONE);

                        }

                        scrollDepartmentToEnd();
                        // An empty root opened by a scheme shows the empty-organization guide and
                        // closes this screen. Other callers are sent to the empty-organization
                        // page unless they came from the department or empty-colleague screens, or
                        // are in edit mode. Adding members or managers skips both pages.
                        if (StringUtils2.isEmpty(selectedOrg.getParentId())
                                && selectedOrg.isOrgEmpty() && !fromDeptAddManager && !fromDeptAddPeople) {
                            emptyMemberView.setVisibility(View.VISIBLE);
                            if (fromSchemeDialog) {
                                ActivityNav.openEmptyOrgGuide(NavOrgActivity.this,
                                        (CurrentUserHolder.get().isAdmin == 1),
                                        null, fromSchemeDialog);
                                ActivityHelper.closeActivity(NavOrgActivity.this);
                            } else if (!"department".equals(fromWhere) && !"XTColleagueOrgNullActivity".equals(fromWhere) && !isEditMode) {
                                ActivityNav.openEmptyOrg(mAct, selectedOrg.getId(), true);
                            }
                        } else {
                            // Clearing finishOnEnd here means a later sub-picker result no longer
                            // closes this screen.
                            finishOnEnd = false;
                            bindOrgInfo(selectedOrg);

                            postRefreshOrg();
                        }

                        loadedOnce = true;

                        // The settings button in the title bar appears only for admins on the root
                        // department outside edit and picker modes, and it opens organization
                        // management.
                        if (currentOrg != null
                                && StringUtils2.isBlank(currentOrg.getParentId()) && !isEditMode && !isFromPersonSelect
                                && CurrentUserHolder.get().isAdmin()) {
                            getTitleBar().setRightBtnStatus(View.VISIBLE);
                            getTitleBar().setRightBtnText(getResources().getString(R.string.navorg_title_setting));
                            getTitleBar().setTopRightClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openOrgManagement();
                                }
                            });
                        } else {
                            getTitleBar().setRightBtnStatus(View.INVISIBLE);
                        }
                    }
                }
            }

        });
    }

    /**
     * 添加部门负责人头像，并记录到负责人列表
     *
     * @param person
     */
    private void addQuickPerson(final Contact person) {
        if (person == null)
            return;

        managers.add(person);

        View item = LayoutInflater.from(this).inflate(R.layout.xt_nav_org_quick_person_item, null);
        item.setTag(person);
        ImageView ivPhoto = (ImageView) item.findViewById(R.id.photo);
        TextView txtName = (TextView) item.findViewById(R.id.person_name);
        String photourl = "";
        if (!StringUtils2.isEmpty(person.photoUrl)) {
            photourl = ImageLoader.getSizedUrl(person.photoUrl, 180);
        }
        txtName.setText(person.name);
        BadgeBinder.bind(
                new BadgeView(ivPhoto.getContext(), ivPhoto),
                person
        );
        ImageLoader.loadImage(this, photourl,
                ivPhoto);
        ivPhoto.setTag(person);
        ivPhoto.setOnClickListener(quickPersonClickListener);

        selectedPersonLayout.addView(item);
    }

    /**
     * The presenter receives this activity as its listener and the launch intent before start, and
     * must exist before initListView hands it to the adapter.
     */
    private void initPresenter() {
        presenter = new OrgPresenter(this);
        presenter.setListener(this);
        presenter.setIntent(getIntent());
        presenter.start();
    }

    /**
     * Binds the fixed views, the breadcrumb and the bottom pick strip. It needs parentOrgs and
     * selectedPersons to be non-null already, which onCreate ensures before calling it.
     */
    private void initViews() {
        deptEditLayout = (LinearLayout) findViewById(R.id.ll_show_when_dept_edit);
        headerBodyRoot = (LinearLayout) findViewById(R.id.ll_navorg_header_body_root);
        addPeopleButton = (TextView) findViewById(R.id.tv_add_people);
        addSubDeptButton = (TextView) findViewById(R.id.tv_add_sondept);
        dividingLine = findViewById(R.id.view_dividing_line);
        deptSettingButton = (TextView) findViewById(R.id.tv_dept_setting);

        initSearchHeader();
        addSearchBar();

        departmentListView = (HorizontalListView) findViewById(R.id.listview_department);

        departmentListView.setVisibility(View.GONE);

        // The breadcrumb adapter shares parentOrgs, which loadOrg refills in place. Tapping a
        // crumb reloads that department.
        departmentAdapter = new DepartmentAdapter(mAct, parentOrgs);
        departmentAdapter.setListener(new DepartmentAdapter.Listener() {
            @Override
            public void onDepartmentClick(OrgInfo org, int position) {
                loadOrg(org.getId(), true);
                AnalyticsHelper.trackEvent("contact_toast_tap");
            }

        });
        departmentListView.setAdapter(departmentAdapter);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(confirmClickListener);

        bottomLayout = (RelativeLayout) findViewById(R.id.person_select_bottom_layout);
        bottomLayout.setVisibility(isFromPersonSelect ? View.VISIBLE : View.GONE);

        selectedListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        selectedAdapter = new SelectedPersonAdapter(this, selectedPersons);
        selectedListView.setAdapter(selectedAdapter);

        updateBottomButton();
        selectedListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Tapping a chip in the bottom strip toggles that contact, which here
                        // removes it from the picks.
                        if (position < selectedPersons.size()) {
                            final Contact person = selectedPersons.get(position);
                            if (person != null) {
                                toggleSelectedPerson(person);
                            }
                        }
                    }
                });

        emptyMemberView = findViewById(R.id.nav_org_empty_member);

        // The add-people, add-sub-department and settings panel shows only for admins in edit
        // mode, and it takes the place of the search header body.
        if (isEditMode && CurrentUserHolder.get().isAdmin()) {
            deptEditLayout.setVisibility(View.VISIBLE);
            headerBodyRoot.setVisibility(View.GONE);
        } else {
            deptEditLayout.setVisibility(View.GONE);
        }

        if(isFromPersonSelect){
            headerBodyRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Closes without the result sync in finish, so a result set just before, as for request 117,
     * is kept.
     */
    public void finishActivity() {
        super.finish();
    }

    /**
     * Presenter callback after the list data changed. The tip is posted behind the next layout
     * pass so it anchors to the redrawn rows.
     */
    @Override
    public void onChangedList(List<OrgInfo> list) {
        if (list != null && orgAdapter != null) {
            orgAdapter.notifyDataSetChanged();
        }

        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mHandler.post(showTipRunnable);
            }
        });

    }

    /**
     * Sets the root title and a hidden settings button that loadOrg may reveal later. The left
     * button first leaves drag mode, then walks up a level or closes, following isNavBackEnabled.
     * The close button always finishes through finish, so picks are still returned.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        getTitleBar().setTitleTextWidth(
                getResources().getDimensionPixelSize(
                        R.dimen.titlebar_title_maxwidth_2));
        getTitleBar().setTopTitle(R.string.org_root_title);
        getTitleBar().setBtnClose(View.VISIBLE);
        getTitleBar().setRightBtnStatus(View.INVISIBLE);
        getTitleBar().setRightBtnText(R.string.navorg_title_setting);
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 禁止拖动
                if (orgListView.isDragEnabled()) {
                    orgListView.setDragEnabled(false);
                    orgAdapter.setDragMode(false);
                }
                if (isNavBackEnabled) {
                    goBackToParent();
                } else {
                    NavOrgActivity.this.finish();
                }
            }
        });
        getTitleBar().getBtn_close().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavOrgActivity.this.finish();
                    }
                });
    }

    /**
     * Presenter callback; reloads the current department only when asked and a department is
     * loaded.
     */
    @Override
    public void onChanged(boolean needsReload) {
        if (needsReload) {
            if (currentOrg != null)
                loadOrg(currentOrg.getId(), true);
        }
    }

    /**
     * Every ordinary close returns the current picks with RESULT_OK through DataCache, including a
     * back press at the root.
     */
    @Override
    public void finish() {
        syncSelectedAndSetResult();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 选中人员，确定后返回到这里，然后退出
        if (requestCode == 1) {
            if (RESULT_OK == resultCode) {
                finish();
            }
        }
        // 选择人员后返回到这里
        else if (requestCode == 291) {
            // Request 291 covers the search page and the unallotted picker, and both return their
            // picks through DataCache. A confirm-to-end result is passed straight on to the
            // caller. Otherwise the picks replace the current ones, and the screen either closes
            // or clears DataCache so the same list is not read again later.
            if (data != null) {
                List<Contact> contactList = new ArrayList<Contact>();
                List<Contact> temp = (List<Contact>) DataCache.getInstance().getData();
                if (temp != null)
                    contactList.addAll(temp);

                if (data.getBooleanExtra("intent_is_confirm_to_end", false)) {
                    setResult(RESULT_OK, data);
                    super.finish();
                } else {
                    replaceSelected(contactList);
                    updateBottomButton();

                    if (finishOnEnd && allowFinish) {
                        finish();
                    } else {
                        DataCache.getInstance().clear();
                    }
                }
            }
        }
        // 进入人员..
        else if (11 == requestCode) {
            // Back from a person page, admins reload the department after an OK result, since they
            // may have changed it; other users only redraw the list.
            if (CurrentUserHolder.get().isAdmin()) {
                if (RESULT_OK == resultCode && currentOrg != null) {
                    loadOrg(currentOrg.getId(), true);
                }
            } else {
                if (orgAdapter != null) {
                    orgAdapter.notifyDataSetChanged();
                }
            }
        }
        // 添加子部门..
        else if (requestCode == 12) {
            if (RESULT_OK == resultCode && currentOrg != null) {
                loadOrg(currentOrg.getId(), true);
            }
        }
        else if (requestCode == 101) {
            // Request 101 reloads the default department, falling back to the orgId from the
            // intent.
            loadOrg(null, false);
        }
        // 添加管理员
        else if (requestCode == 14 && resultCode == RESULT_OK) {
            if (data != null) {
                // Request 14 replaces the manager list with the returned one.
                List<Contact> ret1 = (List<Contact>) data
                        .getSerializableExtra("IS_FROM_DEPT_MANAGER_ADD");
                if (ret1 != null && ret1.size() >= 0) {
                    managers.clear();
                    managers.addAll(ret1);
                }
            }
        } else if (requestCode == 15 && resultCode == RESULT_OK) {
            if (data != null) {
                // Request 15 adds the returned people to the current department, then empties the
                // DataCache slot.
                addMembers((List<Contact>) DataCache.getInstance().getData());
                DataCache.getInstance().setData(null);
            }
        } else if (requestCode == 116) {
            // Request 116 may have been a department deletion, which moves up to the parent; any
            // other OK result reloads the department.
            showDeptAddPeopleTips();

            if (resultCode == RESULT_OK) {
                if (data != null) {
                    boolean needRemove = data.getBooleanExtra("intent_is_from_delete_curorg", false);
                    if (needRemove) {
                        goBackToParent();
                    } else {
                        if (currentOrg != null) {
                            loadOrg(currentOrg.getId(), true);
                        }
                    }
                }
            }
        }
        //轻应用选人界面的组织管理员设置
        else if (requestCode == 117) {
            if (resultCode == RESULT_OK && data != null) {
                // Request 117 forwards the department head result unchanged to this screen's
                // caller and closes without the result sync.
                String deptName = data.getStringExtra("req_setdeptheader_deptname");
                String orgId = data.getStringExtra("req_setdeptheader_orgid");
                List<Contact> resources = (List<Contact>) data.getSerializableExtra("req_set_deptheader_result");
                Intent intent = new Intent();
                intent.putExtra("req_setdeptheader_deptname", deptName);
                intent.putExtra("req_setdeptheader_orgid", orgId);
                intent.putExtra("req_set_deptheader_result", (Serializable) resources);
                setResult(RESULT_OK, intent);
                finishActivity();
            }
        } else if (requestCode == 13) {
            // Request 13 came back from organization management, which can change watermark and
            // search settings, so both are reapplied before reloading.
            if (WaterMarkHelper.getInstance().isWaterMarkEnabled()) {
                orgListView.setWaterMarkCompanyName(getResources().getString(R.string.watermark_company));
                orgListView.setWaterMarkUserName(
                        NameFormatter.formatWaterMarkName(CurrentUserHolder.get().name));
                orgListView.setIsShowWaterMark(true);
            } else {
                orgListView.setIsShowWaterMark(false);
            }
            refreshSearchVisibility("");
            if (currentOrg != null) {
                loadOrg(currentOrg.getId(), true);
            }
        }
    }

    /**
     * Setup order matters: the extras are read first, then parentOrgs and a non-null pick list are
     * created, then views, presenter, list, footer and listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.xt_nav_org_activity);

        readIntentExtras();
        initActionBar(this);

        parentOrgs = new ArrayList<OrgInfo>();

        isAlive = true;

        mAct = this;

        if (selectedPersons == null) {
            selectedPersons = new ArrayList<Contact>();
        }

        initViews();

        initPresenter();
        initListView();

        initFooter();
        bindListeners();

        // The first load is delayed 100 ms. It uses the scheme org id when present, otherwise
        // null, which loadOrg resolves to the orgId extra.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils2.isBlank(initialOrgId)) {
                    loadOrg(initialOrgId, false);
                } else {
                    loadOrg(null, false);
                }
            }
        }, 100);

        // Registers for app events, which close the screen in onEvent, and for bus events handled
        // by onManagerOrgChange; onDestroy removes both.
        EventNotifier.getInstance().register(this);
        // The @Subscribe handler below was never registered with the bus.
        BusProvider.getInstance().register(this);
    }

    /**
     * Clears the static alive flag and the static cached list, unregisters both listeners and
     * releases the shared search bar helper.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        isAlive = false;

        if (cachedList != null) {
            cachedList.clear();
            cachedList = null;
        }
        EventNotifier.getInstance().unregister(this);
        BusProvider.getInstance().unregister(this);
        SearchBarHelper.getInstance(this).release();
    }

    /**
     * Any event from the notifier closes the screen through finish, which still returns the
     * current picks.
     */
    @Override
    public void onEvent(BaseEvent event) {
        finish();
    }

    /**
     * Back leaves drag mode and dismisses the latest tip. When up-navigation is enabled it walks
     * up a level and consumes the key; otherwise the default handling closes the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // 禁止拖动
            if (orgListView.isDragEnabled()) {
                orgListView.setDragEnabled(false);
                orgAdapter.setDragMode(false);
            }
            if (deptTipPopup != null) {
                deptTipPopup.dismiss();
            }
            if (isNavBackEnabled) {
                goBackToParent();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * A bus event about a changed organization rechecks whether the quick search bar should show.
     */
    @Subscribe
    public void onManagerOrgChange(BaseEvent event) {
        refreshSearchVisibility("");
    }

    /**
     * Called when the presenter has fetched a manager who was missing from Cache during
     * bindPersonList, so the avatar is added late.
     */
    @Override
    public void onContactSelected(Contact person) {
        addQuickPerson(person);
    }


}
