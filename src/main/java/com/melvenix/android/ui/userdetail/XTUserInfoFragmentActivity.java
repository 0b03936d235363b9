/*
 * Shows one person's profile: a list-view header with avatar, name and gender, and a footer with
 * sections for contacts, jobs, other info, leaders, remarks, tags, medals and crm fields. onCreate
 * calls initViews to build and find every view, then initFromIntent, which works out the person
 * from the extras, the local PersonDao or the launch URI. scheduleDetailRefresh then posts message
 * 16 (another person) or 17 (the current user) to mHandler, which fills the screen from local data
 * and calls requestPersonInfo. Its network callback replaces personDetail and refills the shared
 * lists mLoginContacts, otherContacts, orgInfoList and mParttimeJobs. loadContacts sorts contacts
 * off the main thread and then calls refreshContactSections. onActivityResult re-requests or
 * refreshes after the edit, remark and person-picker screens return.
 */
package com.melvenix.android.ui.userdetail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.ConfirmDialog;
import com.melvenix.android.dailog.MenuDialog;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.config.prefs.AutoUploadSettings;
import com.melvenix.android.domain.AssignLeader;
import com.melvenix.android.domain.DefaultLeader;
import com.melvenix.android.domain.LeaderItem;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.image.ImageUtil;
import com.melvenix.android.network.MessageLoader;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.ui.adapter.LeaderGridAdapter;
import com.melvenix.android.ui.fragment.SetMyJobActivity;
import com.melvenix.android.ui.userdetail.presenter.ContactActionsPresenter;
import com.melvenix.android.ui.userdetail.presenter.LeaderPresenter;
import com.melvenix.android.ui.userdetail.view.ContactActionsView;
import com.melvenix.android.ui.userdetail.view.LeaderView;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.ui.view.WaterMarkLayout;
import com.melvenix.android.util.ActivityHelper;
import com.melvenix.android.util.ActivityNav;
import com.melvenix.android.util.AnalyticsHelper;
import com.melvenix.android.util.DataCache;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.ForwardWarningHelper;
import com.melvenix.android.util.IntentKeys;
import com.melvenix.android.util.ProgressDialogHelper;
import common.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.util.WaterMarkNameUtils;
import com.melvenix.android.util.WeiboNavigator;
import com.melvenix.client.R;
import com.melvenix.android.data.prefs.AppPrefs;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.common.HeaderInfos.InterfaceHeaderInfo;
import com.dornemex.eas.eclite.message.openserver.DeleteExtFriendRequest;
import com.dornemex.eas.eclite.message.openserver.DeleteExtFriendResponse;
import com.dornemex.eas.eclite.message.openserver.ExtPersonInfoRequest;
import com.dornemex.eas.eclite.message.openserver.ExtPersonInfoResponse;
import com.dornemex.eas.eclite.message.openserver.PersonInfoRequest;
import com.dornemex.eas.eclite.message.openserver.PersonInfoResponse;
import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.model.CurrentUserHolder;
import com.dornemex.eas.eclite.model.JobInfo;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.RemarkBean;
import com.dornemex.eas.eclite.model.org.PersonOrgInfo;
import com.dornemex.eas.eclite.support.dialog.AppForegroundTracker;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.dornemex.eas.eclite.support.net.NetHelper;
import com.dornemex.eas.eclite.support.net.NetRequest;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.dornemex.eas.eclite.ui.NavOrgActivity;
import com.dornemex.eas.eclite.ui.callback.NetCallback;
import com.galvonex.account.login.AccountHelper;
import com.dornemex.eas.eclite.ui.utils.Md5Utils;
import com.dornemex.eas.eclite.ui.utils.ResourceHelper;
import com.dornemex.eas.eclite.ui.widget.GridView;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.extfriends.EditExtraFriendRemarkActivity;
import com.galvonex.contact.extfriends.ExtFriendNameCardActivity;
import com.galvonex.medal.MedalInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.request.RequestCallbacks;
import com.galvonex.networksdk.request.RequestExecutor;
import com.galvonex.request.MedalListRequest;
import com.galvonex.ui.adapter.MedalAdapter;
import com.galvonex.utils.ChoosePersonHelper;
import com.galvonex.utils.ImageHelper;
import com.galvonex.utils.RemarkJsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class XTUserInfoFragmentActivity extends SwipeBackActivity implements View.OnClickListener,
        ContactActionsView, LeaderView {

    public static String cloudGroupIntentKey = "INTENT_IS_FROM_CLOUD_GROUP";
    /**
     * Context used by listeners and async callbacks; ActivityHelper.isActivityFinished checks it
     * before views are touched after background or network work.
     */
    private Activity activity = this;
    private ListView listView = null;

    /**
     * The id sent to requestPersonInfo and compared in isCurrentUser. It may end with
     * AppConfig.EXT_PERSON_SUFFIX, which selects the external request types; initFromIntent and
     * resolvePersonFromIntent may replace it with a suffix-free id.
     */
    private String userId = ""; // contacts里的id
    /**
     * Used as the fallback id for the medal list, medal page and home-page button when
     * personDetail is null; it can come from the launch URI or from the IntentKeys.userID extra.
     */
    private String intentUserId = ""; // wbid
    private String orgId = "";
    /**
     * True only when intentUserId is non-blank and not the literal text "null" at the moment it is
     * checked in initFromIntent; requestPersonInfo then skips copying the server's wbUserId into
     * personDetail.
     */
    private boolean isIdFromIntent = false;
    /**
     * Holds 2 when the shown person's gender is 2 and 0 otherwise; applyHeaderScroll reads it to
     * give the fading title bar the same background as the header.
     */
    private int sexKind = 0;
    /**
     * Set by onActivityResult when the remark editor returns OK; the back handlers then send the
     * recent-contacts broadcast before finishing.
     */
    private boolean recentContactsChanged = false;
    private UserDetailPresenter detailPresenter;
    private String title;
    private String defaultPhone;

    /**
     * Read from the "header" extra or set by resolvePersonFromIntent; when it is a Contact it also
     * seeds personDetail, and requestPersonInfo writes the fresh photoUrl and its MD5 into it
     * before handing it to detailPresenter.setup.
     */
    private InterfaceHeaderInfo headerInfo;
    private int extraGroupType;
    private boolean isFromScan;

    private ImageView portraitView;
    private ImageView portraitBgView;

    private TextView userNameView;
    private ImageView genderIconView;
    private ImageView extFriendTipView;

    private RelativeLayout sexBgLayout;
    private Drawable sexBgDrawable;

    private LinearLayout gotoWeiboButton;
    private LinearLayout addCrmContactButton;

    private TextView callTextView;
    private TextView sendMsgTextView;

    private ImageView callIconView;
    private ImageView sendMsgIconView;

    /**
     * Created in initFromIntent only for a person who is not active or not opened, and in
     * requestPersonInfo if still null; updateBadge chooses its text.
     */
    public BadgeView avatarBadge;

    private View headerView;
    private View crmItemView;
    private LinearLayout contactSection;
    private LinearLayout jobSection;
    private LinearLayout otherSection;

    private LinearLayout jobList;
    private LinearLayout jobListExtra;
    private LinearLayout mobilePhoneList;
    private LinearLayout mobilePhoneListExtra;
    private LinearLayout otherList;
    private LinearLayout otherListExtra;

    private RelativeLayout jobExpandRow;
    private RelativeLayout mobileExpandRow;
    private RelativeLayout otherExpandRow;

    private ImageView mobileExpandIcon;
    private ImageView jobExpandIcon;
    private ImageView otherExpandIcon;

    private RelativeLayout tagsRow;
    private TextView tagsValueView;

    private RelativeLayout showLeaderRow;
    private ImageView leaderExpandIcon;
    private ImageView leaderCollapseIcon;
    private LinearLayout leaderRoot;
    private GridView leaderGrid;

    private LinearLayout roleInfoRow;

    private LinearLayout extRemarkRoot;
    private LinearLayout extRemarkContainer;

    private TextView remarkTypeView;
    private TextView extFriendContentView;
    private RelativeLayout extFriendRemarkRow;
    private ImageView remarkRowIcon;

    /**
     * The person's phone and email entries. The field is never reassigned: it is handed to
     * detailPresenter.setLoginContacts once and afterwards only cleared and refilled in place, by
     * requestPersonInfo and by the loadContacts callback.
     */
    public List<LoginContact> mLoginContacts = new ArrayList<LoginContact>();
    // 兼职工作
    public List<JobInfo> mParttimeJobs = new ArrayList<JobInfo>();
    /**
     * Entries of type "O". refreshContactSections draws them in the "other" section, where schema
     * entries open a light app.
     */
    public List<LoginContact> otherContacts = new ArrayList<LoginContact>();
    /**
     * Drives the job section. requestPersonInfo fills it from the server and then appends one
     * extra entry whose orgId is the marker "personRoleInfoId20160825" and whose orgName is
     * roleInfoStr; fillJobRows renders that entry as the roles row.
     */
    public List<PersonOrgInfo> orgInfoList = new ArrayList<PersonOrgInfo>();

    private List<String> roleInfo;
    private String personOrgId;

    /**
     * Light-app id passed to LightAppJump.open by both crm click handlers in onClick.
     */
    private String crmAppId = "CRM_APP_ID";
    private String customerId;
    private ImageView crmCompanyArrowView;

    private String crmType;
    private ImageView friendshipIcon;
    private TextView crmCompanyMoveView;
    private TextView crmTypeValueView;
    private TextView crmCompanyValueView;
    private RelativeLayout crmCompanyLayout;
    private RelativeLayout crmTypeLayout;
    private View addContactDivider;
    private String crmCompanyName;

    /**
     * Expansion flags for the three collapsible lists; each expand row's click listener flips its
     * flag and shows or hides the matching extra container.
     */
    private boolean mobileExpanded = false;
    private boolean jobExpanded = false;
    private boolean otherExpanded = false;
    private TextView contactValueView;
    private TextView contactTextView;
    private PersonInfo personInfo;
    private String remarkJson;
    private String phoneNumber;
    private String personName;
    private MenuDialog actionDialog = null;
    private TextView medalCountView;
    private RecyclerView medalRecycler;
    private RelativeLayout medalRow;
    /**
     * Request codes that onActivityResult tells apart: the remark editors, the colleague editor
     * and the person picker. The picker is opened with the literal 101, which equals
     * leaderRequestCode, so its result lands in that branch.
     */
    private final int remarkRequestCode = 11012;
    private final int colleagueRequestCode = 100;
    private final int leaderRequestCode = 101;
    /**
     * Starts as an empty bean; requestPersonInfo replaces it with the server's remarkBean, and the
     * remark-row click passes it on as "oldRemarks".
     */
    private RemarkBean remarkBean = new RemarkBean();
    private boolean remarkChanged = false;
    /**
     * Header height in pixels, measured 2000 ms after initViews; applyScrollOffset clamps scroll
     * offsets to [-headerHeight, 0] and uses it as the fade range.
     */
    private int headerHeight;
    private int lastScrollOffset;
    /**
     * The person being shown. It is replaced by the intent, by PersonDao lookups, by
     * requestPersonInfo (parserToPerson merges server data into it) and by the colleague editor's
     * result.
     */
    private Contact personDetail;
    /**
     * A second parse of the server data made right after personDetail is updated; the title-bar
     * admin listener installed by requestPersonInfo reads it.
     */
    private Contact currentPerson;
    LeaderGridAdapter leaderAdapter;
    private MedalAdapter medalAdapter;
    private final int personRequestCode = 123;//点击上级头像进入个人信息界面requestCode

    /**
     * Created once in initLeaderSection and given to leaderAdapter; onLeadersLoaded clears and
     * refills this same object, so the adapter keeps seeing it without being rebuilt.
     */
    List<LeaderItem> leaderList;
    private boolean friendshipPressed;
    private WaterMarkLayout waterMarkLayout;
    ContactActionsPresenter contactActions;
    private String picId;
    /**
     * Built by buildRemarkJson from remarkBean; renderRemarkSection reads it when the server sent
     * no customRemarks.
     */
    private List<LoginContact> remarkContacts;
    private boolean readOnly;
    /**
     * Role text from the server; non-blank values become the roles entry at the end of
     * orgInfoList.
     */
    private String roleInfoStr = "";
    LeaderPresenter leaderPresenter;

    private int pendingRequestId = -1;

    /**
     * Handler made with no Looper argument, so it runs on the thread that creates the activity.
     * scheduleDetailRefresh posts what 16 (another person) or 17 (the current user) to it 150 ms
     * later, and initViews also uses it for a delayed setup task.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive after the user has left the screen; the views must not be filled
            // then.
            if (ActivityHelper.isActivityFinished(activity)) {
                return;
            }
            switch (msg.what) {
                // 查看他人的资料
                case 16:
                    // With a known person the screen is first filled from local data and then
                    // refreshed from the server in the finally block; with no person only the
                    // network request further down runs.
                    if (personDetail != null) {
                        try {
                            // The follow icon is hidden for external, inactive or wbUserId-less
                            // people; onFriendshipStateChanged can later show it again with a
                            // state.
                            if (personDetail.isExtPerson() || !personDetail.isAcitived()
                                    || StringUtils.isBlank(personDetail.wbUserId)) {
                                friendshipIcon.setVisibility(View.GONE);
                            }
                            if (personDetail.isExtPerson()) {
                                extFriendTipView.setVisibility(View.VISIBLE);
                                updateExtFriendRemarkRow(personDetail, null);
                            } else {
                                extFriendTipView.setVisibility(View.GONE);
                                // The watermark, with a fixed company string and the current
                                // user's formatted name, is applied only to internal people and
                                // only when AppPrefs enables it.
                                if (AppPrefs.getInstance().isWaterMarkEnabled()) {
                                    waterMarkLayout.setIsShowWaterMark(true);
                                    waterMarkLayout.setWaterMarkCompanyName(getString(R.string.watermark_company));
                                    waterMarkLayout.setWaterMarkUserName(WaterMarkNameUtils.formatUserName(CurrentUserHolder.get().name));
                                }
                            }
                            // Opened people show their real name. Others show remark_name when it
                            // is not blank: remark_name "R" and name "N" gives "R", and a blank
                            // remark_name gives "N".
                            if (personDetail != null && personDetail.hasOpened()) {
                                setTextOrEmpty(userNameView, personDetail.name);
                            } else if (personDetail != null) {
                                setTextOrEmpty(userNameView,
                                        StringUtils.isBlank(personDetail.remark_name) ? personDetail.name : personDetail.remark_name);
                            }
                            applySexStyle(personDetail.gender);

                            // One JobInfo is built from the cached fields, with blank department
                            // or title replaced by the navorg_unsetting string, and only internal
                            // people get it.
                            JobInfo job = new JobInfo();
                            job.companyName = personDetail.eName;
                            job.department = StringUtils.isBlank(personDetail.department) ? getString(R.string.navorg_unsetting) : personDetail.department;
                            job.jobTitle = StringUtils.isBlank(personDetail.jobTitle) ? getString(R.string.navorg_unsetting) : personDetail.jobTitle;
                            mParttimeJobs.clear();
                            if (!personDetail.isExtPerson()) {
                                mParttimeJobs.add(job);
                            }

                            // Locally only the default phone is known, so at most one "P" entry is
                            // made. loadContacts is called with includeOthers true, which also
                            // empties otherContacts until the server answers.
                            List<LoginContact> loginContacts = new ArrayList<>();
                            if (!StringUtils.isEmpty(personDetail.defaultPhone)) {
                                LoginContact loginContact = new LoginContact();
                                loginContact.name = getString(R.string.contact_phone_number);
                                loginContact.type = "P";
                                loginContact.value = personDetail.defaultPhone;
                                loginContacts.add(loginContact);
                            }
                            if (loginContacts.size() > 0) {
                                loadContacts(loginContacts, true);
                            }

                            // The same avatar URL is drawn into both the portrait and the
                            // blurred-background image views, with the person's workStatus passed
                            // along.
                            if (personDetail.photoUrl != null) {
                                String url = ImageUtil.getAvatarUrl(personDetail.photoUrl);
                                String workStatus = "";
                                if (personDetail != null) {
                                    workStatus = personDetail.workStatus;
                                }
                                ImageLoader.loadAvatarWithStatus(MelvenixApplication.getContext(),
                                        url, portraitView,
                                        R.drawable.common_img_people, false, workStatus, 12, 20, 35);
                                ImageLoader.loadAvatarWithStatus(MelvenixApplication.getContext(),
                                        url, portraitBgView,
                                        R.drawable.common_img_people, false, workStatus, 12, 20, 35);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        } finally {
                            // Call and message buttons are enabled only when a userId exists to
                            // act on.
                            if (StringUtils.isNotBlank(userId)) {
                                detailPresenter.callButton.setEnabled(true);
                                detailPresenter.sendMessageButton.setEnabled(true);
                            }
                            detailPresenter.setPersonDetail(personDetail);

                            if (personDetail.isExtPerson()) {
                                gotoWeiboButton.setVisibility(View.GONE);
                            } else {
                                gotoWeiboButton.setVisibility(View.VISIBLE);
                            }

                            // Only userId triggers a request; when only intentUserId is set
                            // nothing is requested and the cached data stays on screen.
                            if (ResourceHelper.Network.isConnected()) {
                                if (StringUtils.isNotBlank(userId)) {
                                    requestPersonInfo(userId);
                                } else if (StringUtils.isNotBlank(intentUserId)) {
                                }
                            } else {
                                ToastUtils.show(activity, getString(R.string.no_connection));
                            }
                        }
                        // Internal people from a different eid than the current user's open_eid
                        // get no bottom action bar.
                        if (detailPresenter != null && !StringUtils.isBlank(personDetail.eid)
                                && !personDetail.isExtPerson()
                                && !personDetail.eid.equals(CurrentUserHolder.get().open_eid)) {
                            detailPresenter.setBottomBarVisibility(View.GONE);
                        }
                        break;
                    }
                    // Reached only when personDetail is null: no local data to show, so only the
                    // server request is made.
                    if (ResourceHelper.Network.isConnected()) {
                        if (StringUtils.isNotBlank(userId)) {
                            requestPersonInfo(userId);
                        } else if (StringUtils.isNotBlank(intentUserId)) {
                        }
                    } else {
                        ToastUtils.show(activity, getString(R.string.no_connection));
                    }
                    break;
                // 查看自己的资料
                case 17:
                    // The current user's own profile: name, gender, job and avatar come from
                    // CurrentUserHolder, and contacts come from the stored JSON.
                    CurrentUserHolder me = CurrentUserHolder.get();
                    try {
                        setTextOrEmpty(userNameView, me.name);
                        applySexStyle(me.gender);

                        JobInfo job = new JobInfo();
                        job.companyName = me.open_companyName;
                        job.department = StringUtils.isBlank(me.department) ? getString(R.string.navorg_unsetting) : me.department;
                        job.jobTitle = StringUtils.isBlank(me.jobTitle) ? getString(R.string.navorg_unsetting) : me.jobTitle;
                        mParttimeJobs.clear();
                        mParttimeJobs.add(job);

                        // getMyContactsFromJson runs in run(), off the main thread. success merges
                        // the E, P and O lists in that order and passes them to loadContacts,
                        // which puts phones before emails again.
                        MessageLoader.execute(null, new MessageLoader.TaskCallback<Object>() {
                            Map<String, List<LoginContact>> contactMap = null;
                            List<LoginContact> contacts = new ArrayList<>();

                            @Override
                            public void fail(Object param, AbsException e) {
                            }

                            @Override
                            public void run(Object param) throws AbsException {
                                contactMap = LoginContact.getMyContactsFromJson();
                            }

                            @Override
                            public void success(Object result) {
                                // The callback can run after the activity has begun finishing;
                                // nothing is loaded then.
                                if (!XTUserInfoFragmentActivity.this.isFinishing()) {
                                    if (contactMap != null && !contactMap.isEmpty()) {
                                        List<LoginContact> emails = contactMap.get("E");
                                        List<LoginContact> phones = contactMap.get("P");
                                        List<LoginContact> others = contactMap.get("O");
                                        if (emails != null) {
                                            contacts.addAll(emails);
                                        }
                                        if (phones != null) {
                                            contacts.addAll(phones);
                                        }
                                        if (others != null) {
                                            contacts.addAll(others);
                                        }
                                    }
                                    if (contacts.size() > 0) {
                                        loadContacts(contacts, true);
                                    }
                                }
                            }
                        });

                        String url = ImageUtil.getAvatarUrl(me.photoUrl);
                        String workStatus = "";
                        // workStatus comes from personDetail even on the own profile, and stays
                        // empty when personDetail is null.
                        if (personDetail != null) {
                            workStatus = personDetail.workStatus;
                        }
                        ImageLoader.loadAvatarWithStatus(MelvenixApplication.getContext(),
                                url, portraitView,
                                R.drawable.common_img_people, false, workStatus, 12, 20, 35);
                        ImageLoader.loadAvatarWithStatus(MelvenixApplication.getContext(),
                                url, portraitBgView,
                                R.drawable.common_img_people, false, workStatus, 12, 20, 35);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    } finally {
                        if (ResourceHelper.Network.isConnected()) {
                            if (ResourceHelper.Network.isConnected()) {
                                if (StringUtils.isNotBlank(userId)) {
                                    requestPersonInfo(userId);
                                } else if (StringUtils.isNotBlank(intentUserId)) {
                                }
                            }
                        } else {
                            ToastUtils.show(activity, getString(R.string.no_connection));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the list: a header inflated from xt_user_info_header and a footer holding every
     * section, with no item adapter, so the list shows only those two views. The header is added
     * before setAdapter because ListView before KitKat rejects headers added afterwards. Every
     * field looked up here is used by later methods, so this must run before initFromIntent and
     * bindClickListeners.
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.user_info_listview);
        addCrmContactButton = (LinearLayout) findViewById(R.id.ll_add_crmcustomer_contact);
        // The add-crm-contact button and its divider stay hidden until onAddCrmContactChecked
        // allows them.
        addCrmContactButton.setVisibility(View.GONE);
        addCrmContactButton.setOnClickListener(this);
        addContactDivider = findViewById(R.id.add_contact_divider);
        addContactDivider.setVisibility(View.GONE);

        headerView = LayoutInflater.from(activity).inflate(
                R.layout.xt_user_info_header, null, false);

        sexBgLayout = (RelativeLayout) headerView.findViewById(R.id.user_layout_sexbg);
        extFriendTipView = (ImageView) headerView.findViewById(R.id.iv_extra_friend_tip);
        friendshipIcon = (ImageView) headerView.findViewById(R.id.iv_buluo_friendship);
        friendshipIcon.setOnClickListener(this);

        View footerView = LayoutInflater.from(activity).inflate(
                R.layout.xt_userinfo_footer, null, false);
        waterMarkLayout = (WaterMarkLayout) footerView.findViewById(R.id.layout_root);
        contactSection = (LinearLayout) footerView.findViewById(R.id.contact_ly);
        jobSection = (LinearLayout) footerView.findViewById(R.id.job_ly);
        otherSection = (LinearLayout) footerView.findViewById(R.id.other_ly);
        // 工作与联系分成上下二块，在联系信息内容过多的时候，能够分别折叠展开
        mobilePhoneList = (LinearLayout) footerView.findViewById(R.id.mobilephone_ll);
        mobilePhoneListExtra = (LinearLayout) footerView.findViewById(R.id.mobilephone_ll1);
        jobList = (LinearLayout) footerView.findViewById(R.id.job_ll);
        jobListExtra = (LinearLayout) footerView.findViewById(R.id.job_ll1);
        otherList = (LinearLayout) footerView.findViewById(R.id.other_ll);
        otherListExtra = (LinearLayout) footerView.findViewById(R.id.other_ll1);

        mobileExpandRow = (RelativeLayout) footerView.findViewById(R.id.mobile_down_rl);
        jobExpandRow = (RelativeLayout) footerView.findViewById(R.id.job_down_rl);
        otherExpandRow = (RelativeLayout) footerView.findViewById(R.id.other_down_rl);

        gotoWeiboButton = (LinearLayout) footerView.findViewById(R.id.tv_goto_weibo);
        extFriendRemarkRow = (RelativeLayout) footerView
                .findViewById(R.id.rl_extfriend_remarks);
        extFriendContentView = (TextView) footerView.findViewById(R.id.tv_extfriend_content);
        remarkRowIcon = (ImageView) footerView.findViewById(R.id.iv_remark_ho_row_img);
        remarkTypeView = (TextView) footerView.findViewById(R.id.tv_remark_type);

        mobileExpandIcon = (ImageView) footerView.findViewById(R.id.mobile_row_img);
        jobExpandIcon = (ImageView) footerView.findViewById(R.id.job_row_img);
        otherExpandIcon = (ImageView) footerView.findViewById(R.id.other_row_img);

        extRemarkRoot = (LinearLayout) footerView.findViewById(R.id.ll_extfriend_remark_root);
        extRemarkContainer = (LinearLayout) footerView.findViewById(R.id.ll_extra_remark_container);

        leaderRoot = (LinearLayout) footerView.findViewById(R.id.ll_leader_root);
        showLeaderRow = (RelativeLayout) footerView.findViewById(R.id.ll_show_leader);
        leaderGrid = (GridView) footerView.findViewById(R.id.gv_person_leaders);
        leaderExpandIcon = (ImageView) footerView.findViewById(R.id.iv_show_moreleader_down);
        leaderCollapseIcon = (ImageView) footerView.findViewById(R.id.iv_show_moreleader_up);

        roleInfoRow = (LinearLayout) footerView.findViewById(R.id.ll_person_roleinfo);

        medalRow = (RelativeLayout) footerView.findViewById(R.id.ll_check_medal);
        medalRecycler = (RecyclerView) footerView.findViewById(R.id.recycle_medal);
        medalCountView = (TextView) footerView.findViewById(R.id.tv_medal_number);
        contactValueView = (TextView) footerView.findViewById(R.id.contact_value);
        contactTextView = (TextView) footerView.findViewById(R.id.contact_text);
        tagsRow = (RelativeLayout) footerView.findViewById(R.id.rl_item_tags);
        tagsValueView = (TextView) footerView.findViewById(R.id.tv_tags_value);
        crmItemView = footerView.findViewById(R.id.ly_crm_item);
        // Looks up the crm type and company rows inside the footer and routes their clicks to
        // onClick.
        initCrmViews(crmItemView);

        // Sections start hidden and are shown by refreshContactSections once data exists.
        contactSection.setVisibility(View.GONE);
        jobSection.setVisibility(View.GONE);
        otherSection.setVisibility(View.GONE);
        listView.addHeaderView(headerView);
        listView.setAdapter(null);
        listView.addFooterView(footerView);
        // Medals scroll horizontally. medalAdapter is created in onCreate before this method runs;
        // otherwise the recycler would get a null adapter.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        medalRecycler.setLayoutManager(manager);
        medalRecycler.setAdapter(medalAdapter);
        // The call and message controls belong to the activity layout, not the header;
        // applySexStyle recolours them.
        callTextView = (TextView) findViewById(R.id.tv_call);
        sendMsgTextView = (TextView) findViewById(R.id.tv_sendmsg);
        callIconView = (ImageView) findViewById(R.id.im_call);
        sendMsgIconView = (ImageView) findViewById(R.id.im_sendmsg);
        portraitView = (ImageView) headerView.findViewById(R.id.user_portrait_icon);
        portraitBgView = (ImageView) headerView.findViewById(R.id.user_portrait_icon_bg);
        userNameView = (TextView) headerView.findViewById(R.id.user_name);
        genderIconView = (ImageView) headerView.findViewById(R.id.user_gender);

        // The header is measured only after 2000 ms, and the scroll listener is attached only
        // then, so the title bar does not fade before that. If the first visible child is the
        // header, its top (zero or negative) is the offset; otherwise the header is fully scrolled
        // off and -headerHeight is used. Example: header 600 px with top at -150 gives offset
        // -150.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                headerHeight = headerView.getHeight();

                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        View c = view.getChildAt(0);
                        int scrollY = -headerHeight;
                        if (c != null) {
                            scrollY = c == headerView ? c.getTop() : -headerHeight;
                        }
                        onScrollOffset(scrollY);
                    }
                });
            }
        }, 2000);
    }

    /**
     * Works out who to show, in order: URI id, extras, header contact, local PersonDao record, URI
     * "id" parameter, then a suffix lookup for external ids. Once the person is known it posts the
     * detail refresh, sets up the badge, admin button, presenter and avatar click, and loads
     * medals. It reads views, so initViews must already have run.
     */
    private void initFromIntent() {
        detailPresenter = new UserDetailPresenter(this);

        Bundle bn = getIntent().getExtras();
        // readOnly hides the bottom bar, the pop-up button and the home-page button further down.
        readOnly = getIntent().getBooleanExtra("readOnly", false);

        // ====== start 从外部打开APP时，从Uri中取id ===
        if (TextUtils.isEmpty(intentUserId)) {
            // Lets the screen be opened from a link: the last path segment of the data URI becomes
            // intentUserId.
            Uri uri = getIntent().getData();
            if (uri != null) {
                intentUserId = uri.getLastPathSegment();
            }
        }
        // Decided from the URI value only; the extras read below may overwrite intentUserId
        // afterwards without changing this flag.
        if (StringUtils.isNotBlank(intentUserId) && !"null".equals(intentUserId)) {
            isIdFromIntent = true;
        }
        // ====== end 从外部打开APP时，从Uri中取id ===

        // ====== start 从Intent参数中读取
        if (bn != null) {
            // Bundle.getString returns null for a missing key, so userId can become null here;
            // later code tests it with null checks or StringUtils.
            userId = bn.getString("userId");
            // Whenever extras exist this replaces the URI value, even with null.
            intentUserId = bn.getString(IntentKeys.userID);
            extraGroupType = bn.getInt("extra_group_type", 0);
            headerInfo = (InterfaceHeaderInfo) bn.getSerializable("header");
            isFromScan = bn.getBoolean("isFromScan", false);

        }
        if (headerInfo != null) {
            // Only a Contact header also serves as personDetail; other header types just feed
            // detailPresenter.setup.
            if (headerInfo instanceof Contact && bn != null) {
                personDetail = (Contact) bn.getSerializable("header");
            }
        }

        if (userId != null) {
            // A local record for userId, when one exists, takes priority over the header contact.
            Contact c = PersonDao.getInstance().getPersonById(userId);
            if (c != null) {
                personDetail = c;
            }
        }
        // Acts only when userId is blank and no header came, which is the plain link case.
        resolvePersonFromIntent(getIntent());
        // An id ending with the external suffix may belong to an active internal person: the
        // suffix is cut off and PersonDao is asked. Example: "p1" plus the suffix queries "p1",
        // and if that person is active they are shown with id "p1". Both success and fail post the
        // refresh, so the screen always loads either way.
        if (userId != null && userId.endsWith(AppConfig.EXT_PERSON_SUFFIX)) {
            final String lookupUserId = userId;
            pendingRequestId = MessageLoader.execute(null, new MessageLoader.TaskCallback<Object>() {
                Contact found = null;

                @Override
                public void success(Object result) {
                    if (found != null) {
                        personDetail = found;
                        userId = found.id;
                    }
                    scheduleDetailRefresh();
                }

                @Override
                public void run(Object param) throws AbsException {
                    String id = lookupUserId.substring(0, lookupUserId.lastIndexOf(AppConfig.EXT_PERSON_SUFFIX));
                    Contact temp = PersonDao.getInstance().queryPerson(
                            id, false);// 只取已激活的人员
                    if (null != temp && temp.isAcitived()) {
                        found = temp;
                    }
                }

                @Override
                public void fail(Object param, AbsException e) {
                    scheduleDetailRefresh();
                }
            });
        } else {
            scheduleDetailRefresh();
        }
        // ====== end 从Intent参数中读取

        ImageLoader.loadImage(this,
                null, portraitView,
                R.drawable.common_img_people);

        ImageLoader.loadImage(this,
                null, portraitBgView,
                R.drawable.common_img_people);

        if (readOnly) {
            detailPresenter.setBottomBarVisibility(View.GONE);
            titleBar.setPopUpBtnEnable(false);
            gotoWeiboButton.setVisibility(View.GONE);
        }

        if (personDetail != null) {
            // 人员未激活或者未开通也显示小标
            if (!personDetail.isAcitived() || !personDetail.hasOpened()) {
                // The badge marks people who have left or are not activated; updateBadge decides
                // which text.
                avatarBadge = new BadgeView(portraitView.getContext(), portraitView);
                updateBadge(avatarBadge, personDetail);
            } else {
                if (avatarBadge != null) {
                    avatarBadge.hide();
                }
            }

            // canEditPerson decides whether the admin button appears; gender 2 picks the female
            // background, and every other value picks the male one.
            if (canEditPerson(personDetail)) {
                titleBar.setRightAdminBtnStatus(View.VISIBLE);
                if (personDetail.gender == 2) {
                    titleBar.setTopAdminBackground(R.drawable.xtuserinfo_top_admin_female);
                } else {
                    titleBar.setTopAdminBackground(R.drawable.xtuserinfo_top_admin_male);
                }
            } else {
                titleBar.setRightAdminBtnStatus(View.GONE);
            }
            // This listener reads the personDetail field at click time. requestPersonInfo later
            // replaces it with one that reads currentPerson.
            titleBar.setTopAdminClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AnalyticsHelper.trackEvent("contact_memcard_open");
                    if (personDetail.isExtFriend()) {
                        showExtFriendMenu();
                    } else if (!personDetail.isExtPerson()) {
                        // Internal people open the colleague editor only when the current user is
                        // an admin or the person has admin rights; opening it also turns off both
                        // admin-tip flags for good.
                        boolean byAdmin = CurrentUserHolder.get().isAdmin() || personDetail.isAdminRight();
                        if (byAdmin) {
                            if (AutoUploadSettings.isUserAdminTipEnabled() || AutoUploadSettings.isUserAdminTipPending()) {
                                titleBar.setUserAdminTipStatus(View.GONE);
                                AutoUploadSettings.setUserAdminTipEnabled(false);
                                AutoUploadSettings.setUserAdminTipPending(false);
                            }
                            openEditColleague(personDetail, personOrgId);
                        }
                    }
                }
            });
        }
        // The presenter gets the person, the ids and the header before setCallback is attached,
        // and the shared mLoginContacts list so it sees later refills.
        detailPresenter.setPersonDetail(personDetail);
        detailPresenter.setup(userId, headerInfo, title, extraGroupType, isFromScan);

        detailPresenter.setLoginContacts(mLoginContacts);

        detailPresenter.setCallback(new UserDetailPresenter.Callback() {

            @Override
            public void onPersonChanged(Contact person) {
                // When the presenter switches to another person, that person's details are fetched
                // again by id.
                requestPersonInfo(person.id);
            }

            @Override
            public void onFinish(boolean needFinish) {
            }
        });

        // Tapping the avatar opens the full-size image, or the default drawable wrapped as a
        // drawable-scheme URL when the person has no photo.
        portraitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (personDetail != null && !StringUtils.isBlank(personDetail.photoUrl)) {
                    openImageViewer(ImageUtil.getOriginalAvatarUrl(personDetail.photoUrl));
                } else {
                    openImageViewer(com.attosoft.imagechoose.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.common_img_people)));
                }
            }
        });
        // External friends never see the medal row; the medal list request below still runs.
        if (personDetail != null && personDetail.isExtFriend()) {
            medalRow.setVisibility(View.GONE);
        }
        loadMedalList();

    }

    /**
     * Needs the views found in initViews, so onCreate calls it after initFromIntent.
     */
    private void bindClickListeners() {
        gotoWeiboButton.setOnClickListener(this);
        extFriendRemarkRow.setOnClickListener(this);
        medalRow.setOnClickListener(this);
    }

    /**
     * Rebuilds the contact, other and job sections from copies of the shared lists. Contact and
     * other sections fold rows after the third into a hidden extra container; the job section
     * folds after the second org. Old child views are removed first, so repeated calls never
     * duplicate rows.
     */
    private void refreshContactSections() {
        if (mLoginContacts != null && mLoginContacts.size() > 0) {
            List<LoginContact> contactsCopy = new ArrayList<LoginContact>();
            contactsCopy.addAll(mLoginContacts);
            contactSection.setVisibility(View.VISIBLE);
            mobilePhoneList.setVisibility(View.VISIBLE);
            mobilePhoneListExtra.setVisibility(View.GONE);
            mobilePhoneList.removeAllViews();
            mobilePhoneListExtra.removeAllViews();
            // 超过3条信息，显示折叠一层
            if (contactsCopy.size() > 3) {
                // More than three entries: rows 1 to 3 go in the main list and the rest in the
                // extra list, which opens with the expand row. Example: five phones give three
                // visible rows and two folded ones.
                mobileExpandRow.setVisibility(View.VISIBLE);
                mobileExpandRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!mobileExpanded) {
                            mobileExpanded = true;
                            mobilePhoneListExtra.setVisibility(View.VISIBLE);
                            mobileExpandIcon
                                    .setImageResource(R.drawable.user_info_close_img);
                        } else {
                            mobileExpanded = false;
                            mobilePhoneListExtra.setVisibility(View.GONE);
                            mobileExpandIcon
                                    .setImageResource(R.drawable.user_info_open_img);
                        }
                    }
                });
            } else {
                mobileExpandRow.setVisibility(View.GONE);
            }

            fillContactRows(contactsCopy, mobilePhoneList, mobilePhoneListExtra);
            // Contact rows stay hidden for external people who are not friends, and for external
            // friends without a default phone, even when entries exist.
            if (personDetail != null && personDetail.isExtFriend()
                    && StringUtils.isBlank(personDetail.defaultPhone)) {
                contactSection.setVisibility(View.GONE);
            } else if (personDetail == null || !personDetail.isExtPerson()
                    || personDetail.isExtFriend()) {
                contactSection.setVisibility(View.VISIBLE);
            } else {
                contactSection.setVisibility(View.GONE);
            }

        } else {
            contactSection.setVisibility(View.GONE);
        }

        // The footer's contact_text and contact_value views get the role title and text, while
        // roleInfoRow stays hidden in both branches; roles are drawn through the marker entry in
        // orgInfoList instead.
        if(!StringUtils.isBlank(roleInfoStr)){
            contactTextView.setText(getResources().getString(R.string.colleatue_roleinfo_title));
            contactValueView.setText(roleInfoStr);
            roleInfoRow.setVisibility(View.GONE);
        }else{
            roleInfoRow.setVisibility(View.GONE);
        }

        if (otherContacts != null && otherContacts.size() > 0) {
            List<LoginContact> contactsCopy = new ArrayList<LoginContact>();
            contactsCopy.addAll(otherContacts);

            otherSection.setVisibility(View.VISIBLE);
            otherList.setVisibility(View.VISIBLE);
            otherListExtra.setVisibility(View.GONE);
            otherList.removeAllViews();
            otherListExtra.removeAllViews();

            // 超过3条信息，显示折叠一层
            if (contactsCopy.size() > 3) {
                // Same folding rule as for contacts: four or more "O" entries show an expand row.
                otherExpandRow.setVisibility(View.VISIBLE);
                otherExpandRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!otherExpanded) {
                            otherExpanded = true;
                            otherListExtra.setVisibility(View.VISIBLE);
                            otherExpandIcon
                                    .setImageResource(R.drawable.user_info_close_img);
                        } else {
                            otherExpanded = false;
                            otherListExtra.setVisibility(View.GONE);
                            otherExpandIcon
                                    .setImageResource(R.drawable.user_info_open_img);
                        }
                    }
                });
            } else {
                otherExpandRow.setVisibility(View.GONE);
            }

            fillContactRows(contactsCopy, otherList, otherListExtra);
        } else {
            otherSection.setVisibility(View.GONE);
        }

        // Each org gives up to two rows (department and job title), which is why orgs fold from
        // the third one on.
        if (orgInfoList != null && orgInfoList.size() > 0) {
            List<PersonOrgInfo> orgInfoCopy = new ArrayList<PersonOrgInfo>();
            orgInfoCopy.addAll(orgInfoList);

            jobSection.setVisibility(View.VISIBLE);
            jobList.setVisibility(View.VISIBLE);
            jobListExtra.setVisibility(View.GONE);
            jobList.removeAllViews();
            jobListExtra.removeAllViews();

            // 超过2条信息，显示折叠一层
            if (orgInfoCopy.size() > 2) {
                // More than two orgs: the first two stay visible and the rest sit in jobListExtra
                // behind the expand row.
                jobExpandRow.setVisibility(View.VISIBLE);
                jobExpandRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!jobExpanded) {
                            jobExpanded = true;
                            jobListExtra.setVisibility(View.VISIBLE);
                            jobExpandIcon
                                    .setImageResource(R.drawable.user_info_close_img);
                        } else {
                            jobExpanded = false;
                            jobListExtra.setVisibility(View.GONE);
                            jobExpandIcon
                                    .setImageResource(R.drawable.user_info_open_img);
                        }
                    }
                });

            } else {

                jobExpandRow.setVisibility(View.GONE);
            }
            fillJobRows(orgInfoCopy, jobList, jobListExtra);
        } else {
            jobSection.setVisibility(View.GONE);
        }

    }

    /**
     * Posts the detail message 150 ms later (16 for others, 17 for self, which also hides the
     * bottom bar). It then caches title and default phone, disables messaging when the person has
     * no clientId or is unknown, and applies the gender background. It is called from
     * initFromIntent directly or from the suffix lookup's callback.
     */
    private void scheduleDetailRefresh() {
        if (!isCurrentUser()) {
            Message msg = mHandler.obtainMessage();
            msg.what = 16;
            mHandler.sendMessageDelayed(msg, 150L);
        } else {
            detailPresenter.setBottomBarVisibility(View.GONE);
            Message msg = mHandler.obtainMessage();
            msg.what = 17;
            mHandler.sendMessageDelayed(msg, 150L);
        }

        if(personDetail != null) {
            title = personDetail.name;
            defaultPhone = personDetail.defaultPhone;

            if(StringUtils.isBlank(personDetail.clientId)) {
                detailPresenter.sendMessageButton.setEnabled(false);
                titleBar.setPopUpBtnEnable(false);
            }

            // The call label switches to the free-call text only when free calls are on and a
            // default phone exists.
            if (CurrentUserHolder.isFreeCallEnable() && !TextUtils.isEmpty(defaultPhone)) {
                callTextView.setText(R.string.userinfo_free_call);
            }
        }else{
            detailPresenter.sendMessageButton.setEnabled(false);
            titleBar.setPopUpBtnEnable(false);
        }

        updateSexBackground();
    }

    /**
     * Fetches the person's medals by wbUserId, falling back to intentUserId when personDetail is
     * null. isCancelled stops the callback once the activity is finished. The count label appears
     * only above three medals: five medals show "5", three show nothing.
     */
    private void loadMedalList() {
        String id = personDetail != null ? personDetail.wbUserId : intentUserId;
        MedalListRequest request = new MedalListRequest(
                new RequestCallbacks.RoleRequestCallback<List<MedalInfo>>() {

                    @Override
                    protected boolean isCancelled() {
                        return ActivityHelper.isActivityFinished(activity);
                    }

                    @Override
                    protected void onSuccess(List<MedalInfo> list) {
                        medalAdapter.setData(list);
                        if (list.size() <= 3) {
                            medalCountView.setVisibility(View.GONE);
                        } else {
                            medalCountView.setText(list.size() + "");
                            medalCountView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    protected void onFail(NetworkException exception) {

                    }
                }
        );
        request.setUserId(id);
        RequestExecutor.getInstance().execute(request);
    }

    /**
     * True when userId matches either id form held by CurrentUserHolder; both comparisons start
     * from the holder's values.
     */
    private boolean isCurrentUser() {
        return CurrentUserHolder.get().id.equals(userId)
                || CurrentUserHolder.get().getUserId().equals(
                userId);
    }

    /**
     * Inflated with a null parent, so the layout's root layout_ attributes are ignored until the
     * view is added to a container.
     */
    private View newDepartmentItemView() {
        return LayoutInflater.from(activity).inflate(
                R.layout.act_userinfo_department_item, null);
    }

    /**
     * A full-width divider whose height is the common_bg_frame_line dimension.
     */
    private View newDividerView() {
        View dividerView = new View(activity);
        dividerView.setBackgroundColor(getResources().getColor(R.color.dividing_line));
        dividerView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.common_bg_frame_line)));
        return dividerView;
    }

    /**
     * Picks the female background only for gender 2 and resets sexKind to 0 otherwise.
     * setBackground exists only from API 16, so older devices use setBackgroundDrawable.
     */
    private void updateSexBackground() {
        if (personDetail != null && personDetail.gender == 2) {
            sexKind = personDetail.gender;
            sexBgDrawable = getResources().getDrawable(R.drawable.personinfo_female_bg);
        } else {
            sexKind = 0;
            sexBgDrawable = getResources().getDrawable(R.drawable.personinfo_male_bg);
        }

        if (Build.VERSION.SDK_INT >= 16) {
            sexBgLayout.setBackground(sexBgDrawable);
        } else {
            sexBgLayout.setBackgroundDrawable(sexBgDrawable);
        }
    }

    /**
     * The external-friend menu is built and its listener attached only on the first call; later
     * calls show the same dialog again. The item ids are string resource ids, which the listener
     * compares.
     */
    private void showExtFriendMenu() {
        AnalyticsHelper.onEventWithLabel(
                getResources().getString(R.string.extpersoninfo_menu),
                getResources().getString(R.string.extpersoninfo_editclick),
                "exfriend_detail_open_menu");
        if (actionDialog == null) {
            actionDialog = new MenuDialog(this);
            List<Integer> dataList = new ArrayList<Integer>();
            dataList.add(R.string.edit_remarks);
            dataList.add(R.string.edit_send_yzj);
            dataList.add(R.string.delete_extra_friend);
            dataList.add(R.string.btn_dialog_cancel);
            actionDialog.showItems(dataList,
                    new MenuDialog.OnMenuItemClickListener() {
                        @Override
                        public void onMenuItemClick(int actionId) {
                            actionDialog.dismiss();
                            // Deletion asks for confirmation first; only the confirm button calls
                            // deleteExtFriend.
                            if (actionId == R.string.delete_extra_friend) {
                                AnalyticsHelper.onEventWithLabel(getResources().getString(R.string.extpersoninfo_menu),
                                        getResources().getString(R.string.extpersoninfo_edit_delete), "exfriend_detail_open_menu");
                                DialogUtils.showConfirmDialog(activity,
                                        getString(R.string.userinfo_destory_extfriendship), null, null,
                                        getString(R.string.userinfo_destory_extfriendship_content),
                                        getString(R.string.cancel),
                                        null,
                                        getString(R.string.userinfo_destory),
                                        new ConfirmDialog.ConfirmListener() {
                                            @Override
                                            public void onConfirm(View btnType) {
                                                deleteExtFriend();
                                            }
                                        });
                            } else if (actionId == R.string.edit_remarks) {
                                AnalyticsHelper.onEventWithLabel(getResources().getString(R.string.extpersoninfo_menu),
                                        getResources().getString(R.string.extpersoninfo_edit_remark), "exfriend_detail_open_menu");
                                // The remark editor gets the id, the remark JSON, crm type and
                                // company, and the tags when present. Its OK result returns
                                // through remarkRequestCode and triggers requestPersonInfo.
                                Intent intent = new Intent();
                                intent.putExtra("extra_friends_personid", personDetail.id);
                                intent.putExtra("extra_friends_remark_json", remarkJson);
                                intent.putExtra("extra_friends_customer_type", crmType);
                                intent.putExtra("extra_friends_customer_belong", crmCompanyName);
                                if (personInfo != null && personInfo.extTags != null) {
                                    intent.putExtra("ext_friend_tags", (Serializable) personInfo.extTags);
                                }
                                intent.setClass(activity, EditExtraFriendRemarkActivity.class);
                                startActivityForResult(intent, remarkRequestCode);
                                actionDialog.dismiss();
                            } else if (actionId == R.string.edit_send_yzj) {
                                contactActions.sendNameCard(personInfo, portraitView);
                            } else if (actionId == R.string.save_namecard_tolocal) {
                                if (actionDialog.isShowing()) {
                                    actionDialog.dismiss();
                                }
                                if (personInfo != null) {
                                    Intent intent = new Intent();
                                    intent.setClass(XTUserInfoFragmentActivity.this,
                                            ExtFriendNameCardActivity.class);
                                    intent.putExtra(ExtFriendNameCardActivity.EXTRA_PERSON_INFO, personInfo);
                                    startActivity(intent);
                                }
                            } else if (actionId == R.string.share_to_wechat) {
                                contactActions.shareToWechat(personInfo);

                            }
                        }
                    });
        } else {
            actionDialog.show();
        }
    }

    /**
     * Sends the delete request for personDetail.id behind a progress dialog that cannot be
     * dismissed. On success it sets the cached person's extstatus to 0 in both Cache and
     * PersonDao, returns the screen's person with the delete_extfriend flag, and finishes; on
     * failure it only dismisses the dialog.
     */
    private void deleteExtFriend() {

        ProgressDialogHelper.getInstance().show(activity, getString(R.string.userinfo_delete_extfriend), false, false);

        final String personId = personDetail.id;
        DeleteExtFriendRequest request = new DeleteExtFriendRequest();
        request.extPersonId = personId;

        NetHelper.send(this, request,
                new DeleteExtFriendResponse(),
                new NetCallback() {
                    @Override
                    public void onResult(Object result) {
                        handleResponse((NetResponse) result);
                    }

                    public void handleResponse(final NetResponse result) {
                        if (result.isSuccess()) {
                            Intent intent = new Intent();
                            intent.putExtra("to_userinfo_persondetail",
                                    personDetail);
                            intent.putExtra("delete_extfriend", true);
                            // The cached copy, not personDetail, is the record that is changed and
                            // saved.
                            Contact contact = Cache.getPerson(personId);
                            contact.extstatus = 0;
                            Cache.savePerson(contact);
                            PersonDao.getInstance().updatePerson(contact);
                            ProgressDialogHelper.getInstance().dismiss();
                            ToastUtils.show(
                                    XTUserInfoFragmentActivity.this,
                                    getString(R.string.userinfo_delete_extfriend_success));
                            XTUserInfoFragmentActivity.this.setResult(RESULT_OK, intent);
                            XTUserInfoFragmentActivity.this.finish();
                        } else {
                            ProgressDialogHelper.getInstance().dismiss();
                        }
                    }
                });

    }

    private void onRemarksShown() {
    }

    private View newLeaderGroupView() {
        return LayoutInflater.from(activity).inflate(R.layout.layout_leader_item_two, null);
    }

    private void initCrmViews(View crmView) {
        crmTypeLayout = (RelativeLayout) crmView.findViewById(R.id.rl_crmtype_layout);
        crmTypeValueView = (TextView) crmView.findViewById(R.id.tv_crm_type_values);
        crmCompanyLayout = (RelativeLayout) crmView.findViewById(R.id.rl_crmcompany_layout);
        crmCompanyValueView = (TextView) crmView.findViewById(R.id.v_crmcompany_type_values);
        crmCompanyMoveView = (TextView) crmView.findViewById(R.id.tv_crmcompany_move);
        crmCompanyArrowView = (ImageView) crmView.findViewById(R.id.iv_crmcompany_right);
        crmCompanyMoveView.setOnClickListener(this);
        crmCompanyValueView.setOnClickListener(this);
    }

    private View newLeaderItemView() {
        return LayoutInflater.from(activity).inflate(R.layout.layout_leader_item_one, null);
    }

    private View newLeaderDividerView() {
        return LayoutInflater.from(activity).inflate(R.layout.layout_leader_divider, null);
    }

    /**
     * Lists of three or fewer get no listeners. "Down" shows the whole list; "up" rebuilds the
     * first three entries into temp and shows those. Example: five leaders show entries 0 to 2
     * collapsed and all five expanded.
     */
    private void bindLeaderToggle(
            final ImageView down,
            final ImageView up,
            final List<LeaderItem> list,
            final LeaderGridAdapter adapter
    ) {
        if (list.size() <= 3) {
            return;
        }
        final List<LeaderItem> temp = new ArrayList<LeaderItem>();

        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.setData(list);
                adapter.notifyDataSetChanged();
                up.setVisibility(View.VISIBLE);
                down.setVisibility(View.GONE);
            }
        });

        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                temp.clear();
                for (int i = 0; i < 3; i++) {
                    temp.add(list.get(i));
                }
                adapter.setData(temp);
                adapter.notifyDataSetChanged();
                down.setVisibility(View.VISIBLE);
                up.setVisibility(View.GONE);
            }
        });
    }

    /**
     * For an opened external person the remark row is turned into a read-only company-name row,
     * with no arrow and no click. A null or blank company_name shows the "undefined" text. Every
     * other person gets the row hidden.
     */
    private void updateExtFriendRemarkRow(Contact person,
                                          RemarkBean extfriendRemarkBean) {
        if (person == null) {
            return;
        }
        if (person.isExtPerson() && person.hasOpened()) {
            extFriendRemarkRow.setVisibility(View.VISIBLE);
            extFriendRemarkRow.setClickable(false);
            extFriendRemarkRow.setEnabled(false);
            remarkRowIcon.setVisibility(View.GONE);
            remarkTypeView.setText(getString(R.string.contact_companyName));
            if (person.company_name == null) {
                extFriendContentView.setText(getResources().getString(R.string.colleague_jobtitle_undefine));//如果企业名为空则显示为未设置
            } else {
                extFriendContentView
                        .setText(StringUtils.isBlank(person.company_name) ?
                                getResources().getString(R.string.colleague_jobtitle_undefine) :
                                person.company_name);

            }
        } else
            extFriendRemarkRow.setVisibility(View.GONE);
    }

    /**
     * The colleague editor gets the person, the chosen org id and the whole orgInfoList (an
     * ArrayList, so Serializable). Its result returns through colleagueRequestCode.
     */
    private void openEditColleague(Contact person, String personOrgId) {
        Intent intent = new Intent();
        intent.setClass(activity, EditColleagueInfoActivity.class);
        intent.putExtra("Colleague_Info_PersonDetail", person);
        intent.putExtra("Colleague_info_person_orgId", personOrgId);
        intent.putExtra("Colleague_info_person_orgInfo", (Serializable) orgInfoList);
        startActivityForResult(intent, colleagueRequestCode);
    }

    /**
     * One remark row per entry, with arrow and manager label hidden and a multi-line value,
     * followed by a divider in extRemarkContainer.
     */
    private void addRemarkRow(final LoginContact item) {
        View itemView = newContactItemView();
        itemView.findViewById(R.id.ho_row_img).setVisibility(View.GONE);
        TextView peopleType = (TextView) itemView.findViewById(R.id.contact_manager_people);
        peopleType.setVisibility(View.GONE);

        TextView textView = (TextView) itemView.findViewById(R.id.contact_text);
        TextView valueView = (TextView) itemView.findViewById(R.id.contact_value);
        valueView.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        valueView.setSingleLine(false);
        setTextOrEmpty(textView, item.name);
        setTextOrEmpty(valueView, item.value);

        extRemarkContainer.addView(itemView);
        extRemarkContainer.addView(newDividerView());
    }

    /**
     * Blank text or the literal "null" shows as empty, and other text is trimmed.
     */
    private void setTrimmedText(final String type, TextView view, String text) {
        view.setText(StringUtils.isNotBlank(text) && !text.equals("null") ? text.trim()
                : "");
    }

    /**
     * Inflates one row per entry: rows 1 to 3 go into section and later rows into extraSection,
     * and every row after the first is preceded by a divider. Example with five entries: section
     * gets r1, d, r2, d, r3 and extraSection gets d, r4, d, r5. An entry that throws (for example
     * with a null type) is logged and skipped, but it still counts if index was already
     * incremented.
     */
    private void fillContactRows(final List<LoginContact> loginContactList,
                                 LinearLayout section,
                                 LinearLayout extraSection) {
        LayoutInflater mInflater = LayoutInflater.from(activity);

        int index = 0;
        for (final LoginContact contact : loginContactList) {
            View view = mInflater.inflate(R.layout.act_user_info_contact_item, null);
            TextView textView = (TextView) view.findViewById(R.id.contact_text);
            TextView valueView = (TextView) view.findViewById(R.id.contact_value);
            View dividerView = view.findViewById(R.id.ho_row_img);
            ImageView ivSmsLeft = (ImageView) view.findViewById(R.id.iv_left);
            ImageView ivCallRight = (ImageView) view.findViewById(R.id.iv_right);
            try {
                if (contact.type.equals("P")) {
                    ivCallRight.setVisibility(View.VISIBLE);
                    // Landlines cannot take texts, so the message icon is hidden for them.
                    if (DensityUtils.isLandline(contact.value)) {
                        ivSmsLeft.setVisibility(View.GONE);
                        ivSmsLeft.setImageResource(R.drawable.profile_btn_message);
                    }
                    ivCallRight.setImageResource(R.drawable.profile_btn_phone);
                    ivSmsLeft.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendSms(contact.value);
                            AnalyticsHelper.trackEvent("contact_info_message");
                            detailPresenter.onContactUsed(activity);
                        }
                    });
                    ivCallRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<LoginContact> contactPhone = new ArrayList<LoginContact>();
                            contactPhone.add(contact);
                            detailPresenter.callPhone(activity, contactPhone);
                        }
                    });
                    // Tapping a phone row offers free call or normal call. Free call falls back to
                    // a normal call when the feature is off or the number is empty.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            String[] modeItems = new String[]{getString(R.string.userinfo_free_call), getString(R.string.userinfo_normal_phone)};
                            String chooseTitle = getString(R.string.userinfo_please_choose);
                            builder.setTitle(chooseTitle).setItems(modeItems, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0:
                                            if (CurrentUserHolder.isFreeCallEnable() && contact != null && !TextUtils.isEmpty(contact.value)) {
                                                detailPresenter.freeCall(contact.value);
                                                detailPresenter.onContactUsed(XTUserInfoFragmentActivity.this);
                                            } else {
                                                List<LoginContact> contactPhone = new ArrayList<LoginContact>();
                                                contactPhone.add(contact);
                                                detailPresenter.callPhone(XTUserInfoFragmentActivity.this, contactPhone);
                                            }
                                            break;
                                        case 1:
                                            List<LoginContact> contactPhone = new ArrayList<LoginContact>();
                                            contactPhone.add(contact);
                                            detailPresenter.callPhone(activity, contactPhone);
                                            break;
                                    }
                                }
                            });
                            builder.create().show();
                        }
                    });
                } else if (contact.type.equals("E")) {
                    ivSmsLeft.setVisibility(View.GONE);
                    ivCallRight.setVisibility(View.VISIBLE);
                    ivCallRight.setImageResource(R.drawable.profile_btn_email);
                    ivCallRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A message/rfc822 SEND intent with the address in EXTRA_EMAIL, shown
                            // through a chooser by sendMail.
                            Intent data = new Intent(Intent.ACTION_SEND);
                            String[] tos = {
                                    contact.value
                            };
                            data.putExtra(Intent.EXTRA_SUBJECT, "");
                            data.putExtra(Intent.EXTRA_TEXT, "");
                            data.putExtra(Intent.EXTRA_EMAIL, tos);
                            data.setType("message/rfc822");
                            sendMail(data);
                            AnalyticsHelper.trackEvent("contact_info_email");
                            detailPresenter.onContactUsed(activity);
                        }
                    });
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent data = new Intent(Intent.ACTION_SEND);
                                String[] tos = {
                                        contact.value
                                };
                                data.putExtra(Intent.EXTRA_SUBJECT, "");
                                data.putExtra(Intent.EXTRA_TEXT, "");
                                data.putExtra(Intent.EXTRA_EMAIL, tos);
                                data.setType("message/rfc822");
                                sendMail(data);
                                AnalyticsHelper.trackEvent("contact_info_email");
                                detailPresenter.onContactUsed(activity);
                            } catch (Exception e) {
                                ImageHelper.e("XTUserInfoFragmentActivity", "send mail fail");
                            }
                        }
                    });
                } else if (contact.type.equals("O")) {
                    // Only "O" entries with inputType "schema" become clickable, opening the light
                    // app named in their uri.
                    if (contact.inputType.equals("schema")) {
                        dividerView.setVisibility(View.VISIBLE);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openLightApp(contact.uri);
                            }
                        });
                    }
                }

                index++;
                textView.setText(contact.name);
                setTrimmedText(contact.type, valueView, contact.value);
                View divider = newDividerView();
                // Long press offers to copy, except on the own profile. Emails get the copy-email
                // label and phones the copy-phone label, one item either way, and item 0 puts the
                // raw value on the clipboard.
                view.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        if (isCurrentUser()) {
                            return false;
                        }
                        if (contact == null) {
                            return false;
                        }
                        if (contact.type.equals("E") || contact.type.equals("P")) {
                            AlertDialog.Builder builder = DialogUtils
                                    .createListDialogBuilder(activity);

                            String emailMenuItem = contact.type.equals("E") ? getString(R.string.userinfo_copy_email)
                                    : null;
                            String phoneMenuItem = getString(R.string.userinfo_copy_phone);

                            String[] mailItems = new String[]{emailMenuItem != null ? emailMenuItem
                                    : phoneMenuItem};
                            builder.setItems(mailItems,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                            switch (which) {
                                                case 0:
                                                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                                    clipboard
                                                            .setText(contact.value);
                                                    break;
                                            }
                                        }
                                    });
                            builder.show();
                            return true;
                        }
                        return false;
                    }
                });

                // index was already incremented, so the first row (index 1) gets no divider before
                // it.
                if (index > 1 && index < 4) {
                    section.addView(divider);
                } else if (index > 3) {
                    extraSection.addView(divider);
                }

                if (index < 4) {
                    section.addView(view);
                } else {
                    extraSection.addView(view);
                }
            } catch (Exception e) {

                ImageHelper.e("getContentView:", "getContentView" + e.getMessage(),
                        e);
            }
        }
    }

    private View newContactItemView() {
        return LayoutInflater.from(activity).inflate(R.layout.act_user_info_contact_item, null);
    }

    /**
     * Hides the badge for the current user. Otherwise an inactive named person gets the "left"
     * badge, an active but not-opened named person gets the "unactivated" badge, and anyone else,
     * including people with blank names, gets none.
     */
    public void updateBadge(BadgeView avatarBadge, Contact person) {
        if (avatarBadge == null || person == null) {
            return;
        }
        // 如果是APP人自己，不显示标签
        if (person.id != null && person.id.equals(CurrentUserHolder.get().id)) {
            avatarBadge.hide();
            return;
        }

        avatarBadge.hide();
        if (!person.isAcitived() && !StringUtils.isBlank(person.name)) {
            setLeaveBadge(avatarBadge, true);
        } else if (!person.hasOpened() && !StringUtils.isBlank(person.name)) {
            setUnactivatedBadge(avatarBadge, false);
        } else {
            avatarBadge.hide();
        }
    }

    /**
     * Here true means show: the "left" text sized from the big avatar-tip dimension, and false
     * hides the badge. setUnactivatedBadge reads its flag the opposite way, which is why
     * updateBadge passes true here and false there.
     */
    public void setLeaveBadge(BadgeView avatarBadge, boolean isInvisibity) {
        if (avatarBadge != null) {
            if (!isInvisibity) {
                avatarBadge.hide();
            } else {
                avatarBadge.setText(R.string.user_is_leave);
                avatarBadge
                        .setBadgeSize(
                                (int) avatarBadge
                                        .getContext()
                                        .getResources()
                                        .getDimension(
                                                R.dimen.common_menber_info_avatar_tips_width_big),
                                (int) avatarBadge
                                        .getContext()
                                        .getResources()
                                        .getDimension(
                                                R.dimen.common_menber_info_avatar_tips_width_big));
            }
        }
    }

    /**
     * Runs after every successful requestPersonInfo. The list, adapter and LeaderPresenter are
     * created only once, so repeated calls keep the first presenter built with the first data;
     * listeners are rebound each time. Expand asks the presenter for "ALL" and collapse for
     * "LIMIT", and the answer arrives in onLeadersLoaded.
     */
    public void initLeaderSection(PersonInfo data) {

        if (leaderList == null) leaderList = new ArrayList<>(); // once: the adapter keeps this list

        if (leaderAdapter == null) {
            leaderAdapter = new LeaderGridAdapter(leaderList, this);
            leaderGrid.setAdapter(leaderAdapter);
        }

        if (leaderPresenter == null) {
            leaderPresenter = new LeaderPresenter(data);
            leaderPresenter.attachView(this);
            leaderPresenter.onCreate();
        }

        leaderExpandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaderPresenter.loadLeaders("ALL");
                leaderCollapseIcon.setVisibility(View.VISIBLE);
                leaderExpandIcon.setVisibility(View.GONE);
            }
        });

        leaderCollapseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaderPresenter.loadLeaders("LIMIT");
                leaderCollapseIcon.setVisibility(View.GONE);
                leaderExpandIcon.setVisibility(View.VISIBLE);
            }
        });

        leaderGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a leader opens that person with personRequestCode; an OK result calls
                // refreshPersonInfo for the person on this screen.
                if (leaderList != null && leaderList.size() > 0) {
                    String personId = leaderList.get(position).personId;
                    if (!StringUtils.isBlank(personId)) {
                        ActivityNav.openPersonDetailById(XTUserInfoFragmentActivity.this, personId, personRequestCode);
                    }
                }
            }
        });
    }


    /**
     * Here true means hide and false shows the "unactivated" text at the big avatar-tip size, the
     * opposite reading of setLeaveBadge's flag.
     */
    public void setUnactivatedBadge(BadgeView avatarBadge, boolean isInvisibity) {
        if (avatarBadge != null) {
            if (isInvisibity) {
                avatarBadge.hide();
            } else {
                avatarBadge.setText(R.string.user_status_unactived);
                avatarBadge
                        .setBadgeSize(
                                (int) avatarBadge
                                        .getContext()
                                        .getResources()
                                        .getDimension(
                                                R.dimen.common_menber_info_avatar_tips_width_big),
                                (int) avatarBadge
                                        .getContext()
                                        .getResources()
                                        .getDimension(
                                                R.dimen.common_menber_info_avatar_tips_width_big));
            }
        }
    }

    /**
     * The title bar starts transparent, with no title and admin button INVISIBLE;
     * applyHeaderScroll fades in its background and title later.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle("");
        titleBar.setRightAdminBtnStatus(View.INVISIBLE);
        titleBar.setRightBtnStatus(View.GONE);
        titleBar.setPopUpBtnStatus(View.GONE);

        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back from the title bar hands the caller the cached person and whether remarks
                // changed; the hardware back key in onKeyDown sends the same data minus
                // intent_remark_has_change.
                if (recentContactsChanged) {
                    sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
                }

                if (personDetail != null) {
                    Intent intent = new Intent();
                    Contact c = Cache.getPerson(personDetail.id);
                    intent.putExtra("edit_remark", true);
                    intent.putExtra("intent_remark_has_change", remarkChanged);
                    intent.putExtra("to_userinfo_persondetail", c);
                    setResult(RESULT_OK, intent);

                }
                finish();
            }
        });

        titleBar.setBtnStyleLight(true);
        titleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        titleBar.setTitleDividelineVisible(View.GONE);

        titleBar.setSystemStatusBg(this);
    }


    /**
     * A shown move result refreshes the whole person when userId exists; otherwise only the move
     * label is swapped for the arrow.
     */
    @Override
    public void onCrmCompanyMoved(boolean isShow) {
        if (isShow) {
            if(!StringUtils.isBlank(userId)){
                requestPersonInfo(userId);
            }else {
                crmCompanyMoveView.setVisibility(View.GONE);
                crmCompanyArrowView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The add-crm-contact entry is shown only for an external non-friend that has no customerId
     * yet; it reads personDetail without a null check.
     */
    @Override
    public void onAddCrmContactChecked(boolean canShow) {
        if(canShow){
            if (personDetail.isExtPerson() && !personDetail.isExtFriend()
                    && StringUtils.isBlank(customerId)) {
                addCrmContactButton.setVisibility(View.VISIBLE);
                addContactDivider.setVisibility(View.VISIBLE);
            } else {
                addCrmContactButton.setVisibility(View.GONE);
                addContactDivider.setVisibility(View.GONE);
            }
        }else{
            addCrmContactButton.setVisibility(View.GONE);
            addContactDivider.setVisibility(View.GONE);
        }

    }

    /**
     * 0 hides the follow icon, 1 shows it unfollowed and 2 followed; friendshipPressed then makes
     * onClick call follow or unfollow. Other values change nothing.
     */
    @Override
    public void onFriendshipStateChanged(int friendshipState) {
        switch (friendshipState) {
            case 0:
                friendshipPressed = false;
                friendshipIcon.setVisibility(View.GONE);
                break;
            case 1:
                friendshipPressed = false;
                friendshipIcon.setVisibility(View.VISIBLE);
                friendshipIcon
                        .setBackgroundResource(R.drawable.profile_tip_follow_normal);
                break;
            case 2:
                friendshipPressed = true;
                friendshipIcon.setVisibility(View.VISIBLE);
                friendshipIcon
                        .setBackgroundResource(R.drawable.profile_tip_follow_press);
                break;
        }
    }

    // 请求人员详细信息并刷新界面
    public void requestPersonInfo(final String personId) {
        // Fetches one person and redraws the whole screen. Null and the literal id "XT-10000" are
        // skipped. The id goes out as a one-element JSON array, so "u1" is sent as ["u1"], and ids
        // ending in the external suffix use the external request with ext set.
        if (null != personId && !"XT-10000".equals(personId)) {
            ArrayList<String> openIds = new ArrayList<String>();
            openIds.add(personId);
            JSONArray json = new JSONArray(openIds);
            if (json != null) {
                PersonInfoResponse response;
                NetRequest request;
                if (personId.endsWith(AppConfig.EXT_PERSON_SUFFIX)) {
                    request = new ExtPersonInfoRequest();
                    response = new ExtPersonInfoResponse();
                    ((ExtPersonInfoRequest) request).personIds = json.toString();
                    ((ExtPersonInfoRequest) request).ext = true;
                } else {
                    request = new PersonInfoRequest();
                    response = new PersonInfoResponse();
                    ((PersonInfoRequest) request).personIds = json.toString();
                }
                NetHelper.send(activity, request, response,
                        new NetCallback() {
                            @Override
                            public void onResult(Object result) {
                                handleResponse((NetResponse) result);
                            }

                            public void handleResponse(NetResponse result) {
                                // The response can arrive after the user has left the screen.
                                if (ActivityHelper.isActivityFinished(activity)) {
                                    return;
                                }

                                // On failure a long toast is shown and nothing else changes; on
                                // success the call and message buttons are enabled before the
                                // person list is even checked.
                                if (!result.isSuccess()) {
                                    // 服务器访问错误。
                                    ToastUtils.show(activity,
                                            activity.getResources()
                                                    .getString(
                                                            R.string.request_server_error),
                                            Toast.LENGTH_LONG);
                                    return;
                                } else {
                                    detailPresenter.callButton.setEnabled(true);
                                    detailPresenter.sendMessageButton.setEnabled(true);
                                }

                                PersonInfoResponse resultResult = (PersonInfoResponse) result;
                                if (resultResult.persons == null
                                        || resultResult.persons.isEmpty()) {
                                    return;
                                }

                                // Only the first person in the reply is used.
                                PersonInfo data = resultResult.persons
                                        .get(0);
                                if (data != null) {
                                    personInfo = data;
                                    picId = data.picId;
                                    String wbUserId = "";

                                    // The server's wbUserId is applied only when the id did not
                                    // come from the launch URI. For the current user, the id from
                                    // AutoUploadSettings is used instead, and it is written into
                                    // personDetail further down.
                                    if (!isIdFromIntent && StringUtils.isNotBlank(data.wbUserId)) {
                                        if (!isCurrentUser()) {
                                            wbUserId = data.wbUserId;
                                            if (personDetail != null) {
                                                personDetail.wbUserId = wbUserId;
                                            }
                                        } else {
                                            wbUserId = AutoUploadSettings.getUser().getUserId();
                                        }
                                    }

                                    // Only the current user's own birthday is written back to
                                    // CurrentUserHolder.
                                    if (data.birthday != null
                                            && CurrentUserHolder.get().isCurrentMe(
                                            data.id)) {
                                        CurrentUserHolder.get().setBirthday(data.birthday);
                                    }
                                    personOrgId = data.orgId;
                                    // parserToPerson merges the reply into the existing
                                    // personDetail; currentPerson is a second parse taken from
                                    // that merged result and is used by the admin listener set at
                                    // the end.
                                    personDetail = data.parserToPerson(personDetail);
                                    currentPerson = data.parserToPerson(personDetail);
                                    if (personDetail.isExtPerson()) {
                                        extFriendTipView.setVisibility(View.VISIBLE);
                                        medalRow.setVisibility(View.GONE);
                                    } else {
                                        extFriendTipView.setVisibility(View.GONE);
                                        medalRow.setVisibility(View.VISIBLE);
                                    }

                                    if (personDetail != null && personDetail.hasOpened()) {
                                        setTextOrEmpty(userNameView, data.name);
                                    } else if (personDetail != null) {
                                        setTextOrEmpty(userNameView,
                                                StringUtils.isBlank(personDetail.remark_name) ? personDetail.name : personDetail.remark_name);
                                    }
                                    // Cached for the remark editor and for
                                    // contactActions.moveCrmCompany when the person picker
                                    // returns.
                                    customerId = data.customerId;
                                    remarkJson = data.customRemarkStr;
                                    crmType = data.crmType;
                                    crmCompanyName = data.crmCompany;
                                    phoneNumber = data.defaultPhone;
                                    personName = data.name;
                                    applySexStyle(data.gender);

                                    // Remarks, crm rows and leaders are drawn straight from the
                                    // reply; the contact sections follow through loadContacts
                                    // below.
                                    renderRemarkSection(data);
                                    renderCrmSection(data);
                                    renderLeaders(data);

                                    JobInfo job = new JobInfo();
                                    job.orgId = data.orgId;
                                    job.companyName = data.eName;
                                    job.department = data.department;
                                    if (StringUtils.isBlank(job.department)) {
                                        job.department = getString(R.string.navorg_unsetting);
                                    }

                                    job.jobTitle = data.jobTitle;
                                    if (StringUtils.isBlank(job.jobTitle)) {
                                        job.jobTitle = getString(R.string.navorg_unsetting);
                                    }
                                    job.orgUserType = data.orgUserType;

                                    // The shared lists are emptied before refilling so nothing
                                    // from an earlier reply remains.
                                    mLoginContacts.clear();
                                    otherContacts.clear();
                                    orgInfoList.clear();
                                    mParttimeJobs.clear();

                                    if (data.mPersonOrgInfo != null) {
                                        orgInfoList.addAll(data.mPersonOrgInfo);
                                    }
                                    //添加角色信息
                                    roleInfoStr = data.roleInfoStr;
                                    // The role marker is appended after the server orgs, so the
                                    // roles row always comes last in the job section.
                                    roleInfo = data.roleInfo;
                                    if(!StringUtils.isBlank(roleInfoStr)){
                                        PersonOrgInfo orgInfo = new PersonOrgInfo();
                                        orgInfo.orgId = "personRoleInfoId20160825";
                                        orgInfo.orgName = roleInfoStr;
                                        orgInfoList.add(orgInfo);
                                    }

                                    if (data.mLoginContacts != null) {
                                        mLoginContacts.addAll(data.mLoginContacts);
                                    }
                                    if (data.mOtherContacts != null) {
                                        otherContacts.addAll(data.mOtherContacts);
                                    }

                                    if (headerInfo != null) {
                                        headerInfo.photoUrl = data.photoUrl;
                                        headerInfo.photoId = Md5Utils
                                                .toMD5(data.photoUrl);
                                    }

                                    title = data.name;
                                    defaultPhone = data.defaultPhone;

                                    orgId = data.orgId;

                                    if (CurrentUserHolder.isFreeCallEnable() && !TextUtils.isEmpty(defaultPhone)) {
                                        callTextView.setText(R.string.userinfo_free_call);
                                    }

                                    if (personDetail != null) {
                                        if (avatarBadge == null) {
                                            avatarBadge = new BadgeView(portraitView.getContext(),
                                                    portraitView);
                                        }
                                        updateBadge(avatarBadge, personDetail);

                                        if (canEditPerson(personDetail)) {
                                            titleBar.setRightAdminBtnStatus(View.VISIBLE);
                                            if ((!AutoUploadSettings.isUserAdminTipEnabled() && !AutoUploadSettings.isUserAdminTipPending())
                                                    || personDetail.isExtPerson()) {
                                                titleBar.setUserAdminTipStatus(View.GONE);
                                            } else {
                                                titleBar.setUserAdminTipStatus(View.VISIBLE);
                                            }
                                            if (personDetail.gender == 2) {
                                                titleBar.setTopAdminBackground(R.drawable.xtuserinfo_top_admin_female);
                                            } else {
                                                titleBar.setTopAdminBackground(R.drawable.xtuserinfo_top_admin_male);
                                            }
                                        } else {
                                            titleBar.setRightAdminBtnStatus(View.GONE);
                                        }
                                    }
                                    detailPresenter.setPersonDetail(personDetail);

                                    detailPresenter.setup(userId, headerInfo, title,
                                            extraGroupType, isFromScan);

                                    if (!StringUtils.isBlank(data.eid) && !data.isExtPerson(data.id)
                                            && !data.eid.equals(CurrentUserHolder.get().open_eid)) {
                                        detailPresenter.setBottomBarVisibility(View.GONE);
                                    }

                                    if (personDetail.isExtPerson()) {
                                        gotoWeiboButton.setVisibility(View.GONE);
                                    } else {
                                        gotoWeiboButton.setVisibility(View.VISIBLE);
                                        // The primary job goes at index 0, ahead of the server's
                                        // part-time jobs; external people get no job entries.
                                        if (data.mParttimeJobs != null) {
                                            mParttimeJobs.addAll(data.mParttimeJobs);
                                            mParttimeJobs.add(0, job);
                                        } else {
                                            mParttimeJobs.add(job);
                                        }
                                    }
                                    remarkBean = data.remarkBean;
                                    updateExtFriendRemarkRow(personDetail,
                                            remarkBean);

                                    // Passes the shared list itself: loadContacts copies it first,
                                    // and with includeOthers false the otherContacts just filled
                                    // from the reply are kept.
                                    loadContacts(mLoginContacts, false);

                                    // 外部人员（非外部好友）不显示联系方式，外部好友没有电话时也不显示
                                    if (personDetail.isExtPerson() && !personDetail.isExtFriend()) {
                                        // The section visibility is set now and recomputed by
                                        // refreshContactSections when loadContacts finishes.
                                        contactSection.setVisibility(View.GONE);
                                    } else if (personDetail.isExtFriend() && StringUtils.isBlank(personDetail.defaultPhone)) {
                                        contactSection.setVisibility(View.GONE);
                                    } else {
                                        contactSection.setVisibility(View.VISIBLE);
                                    }

                                    if (StringUtils.isNotBlank(wbUserId)) {
                                        personDetail.wbUserId = wbUserId;
                                    }

                                    // For a person who has not opened, remark_name replaces name
                                    // before the save, so the local record holds the remark name.
                                    if (!personDetail.hasOpened()) {
                                        personDetail.name = StringUtils.isBlank(personDetail.remark_name) ? personDetail.name : personDetail.remark_name;
                                    }

                                    // Saves the merged person locally, then broadcasts so
                                    // recent-contact lists reload.
                                    PersonDao.getInstance().savePerson(personDetail,
                                            false);
                                    sendBroadcast(new Intent(
                                            "com.dornemex.xt.recent_contacts"));

                                    try {
                                        String url = ImageUtil.getAvatarUrl(personDetail.photoUrl);
                                        String workStatus = "";
                                        if (personDetail != null) {
                                            workStatus = personDetail.workStatus;
                                        }
                                        ImageLoader.loadAvatarWithStatus(
                                                MelvenixApplication.getContext(),
                                                url, portraitView,
                                                R.drawable.common_img_people, false,
                                                workStatus, 12, 20, 35);
                                        ImageLoader.loadAvatarWithStatus(
                                                MelvenixApplication.getContext(),
                                                url, portraitBgView,
                                                R.drawable.common_img_people, false,
                                                workStatus, 12, 20, 35);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                    if (AppPrefs.getInstance().isWaterMarkEnabled() && !personDetail.isExtPerson()) {
                                        waterMarkLayout.setIsShowWaterMark(true);
                                        waterMarkLayout.setWaterMarkCompanyName(getString(R.string.watermark_company));
                                        waterMarkLayout.setWaterMarkUserName(WaterMarkNameUtils.formatUserName(CurrentUserHolder.get().name));
                                    }

                                    // contactActions usually already exists from onCreate, so
                                    // initContactActions leaves it alone. The presenter is
                                    // re-bound to the new person and its onCreate runs again on
                                    // every reply.
                                    initLeaderSection(data);
                                    initContactActions(personDetail);
                                    if (data.isExtPerson(data.id)) {
                                        contactActions.loadExtPersonInfo();
                                    }
                                    contactActions.bindPerson(personDetail);
                                    contactActions.onCreate();

                                    listView.setAdapter(null);
                                    // Replaces the listener from initFromIntent; it decides by
                                    // currentPerson but still passes personDetail to the editor.
                                    titleBar.setTopAdminClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AnalyticsHelper.trackEvent("contact_memcard_open");
                                            if (currentPerson.isExtFriend()) {
                                                showExtFriendMenu();
                                            } else if (!currentPerson.isExtPerson()) {
                                                boolean byAdmin = CurrentUserHolder.get().isAdmin() || currentPerson.isAdminRight();
                                                if (byAdmin) {
                                                    if (AutoUploadSettings.isUserAdminTipEnabled() || AutoUploadSettings.isUserAdminTipPending()) {
                                                        titleBar.setUserAdminTipStatus(View.GONE);
                                                        AutoUploadSettings.setUserAdminTipEnabled(false);
                                                        AutoUploadSettings.setUserAdminTipPending(false);
                                                    }
                                                    openEditColleague(personDetail, personOrgId);
                                                }
                                            }
                                        }
                                    });

                                }
                            }
                        });
            }
        }
    }

    /**
     * The expand icon depends on the assigned list having more than three entries, while the grid
     * is filled only from defaultLeaderList. An empty or null default list hides the whole row,
     * whatever the assigned list holds.
     */
    @Override
    public void onLeadersLoaded(List<LeaderItem> defaultLeaderList, List<LeaderItem> assignLeaderList) {
        if (assignLeaderList != null && assignLeaderList.size() > 3) {
            leaderExpandIcon.setVisibility(View.VISIBLE);
        } else {
            leaderExpandIcon.setVisibility(View.GONE);
            leaderCollapseIcon.setVisibility(View.GONE);
        }
        if (defaultLeaderList != null && defaultLeaderList.size() > 0) {
            //有值的时候才显示布局
            if (leaderList != null) {
                // leaderList is the adapter's own list, so it is refilled in place and the adapter
                // only needs notifyDataSetChanged.
                showLeaderRow.setVisibility(View.VISIBLE);
                leaderList.clear();
                leaderList.addAll(defaultLeaderList);
                leaderAdapter.notifyDataSetChanged();
            }
        } else {
            showLeaderRow.setVisibility(View.GONE);
            leaderExpandIcon.setVisibility(View.GONE);
            leaderCollapseIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Results are matched by request code. Leader taps refresh the current person; the remark
     * editors set both change flags and re-request; the colleague editor replaces personDetail
     * only when it reports a change; the person picker moves the crm company.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == personRequestCode) {
            if (resultCode == RESULT_OK && data != null) {
                refreshPersonInfo(personDetail);
            }
        }
        if (requestCode == remarkRequestCode) {
            if (resultCode == RESULT_OK && data != null) {
                // Both flags make the back handlers report the change and broadcast.
                remarkChanged = recentContactsChanged = true;
                requestPersonInfo(userId);
            }
        }

        if (requestCode == colleagueRequestCode) {
            if (resultCode == RESULT_OK && data != null) {
                boolean isChanged = data.getBooleanExtra(
                        "intent_persondetail_change", false);
                Contact person = (Contact) data
                        .getSerializableExtra("intent_persondetail_result");
                if (isChanged) {
                    if (person != null) {
                        personDetail = person;
                    }
                    refreshPersonInfo(personDetail);
                }

            }

        }

        if (requestCode == leaderRequestCode) {
            if (resultCode == RESULT_OK && data != null) {
                List<Contact> personList = new ArrayList<>();
                // The picker leaves its choice in the DataCache singleton. It is copied and then
                // cleared so a later result cannot reuse a stale selection; only the first chosen
                // person is used.
                List<Contact> result = (List<Contact>) DataCache.getInstance().getData();
                if (result != null) {
                    personList.addAll(result);
                }


                DataCache.getInstance().clear();

                if (!personList.isEmpty()) {
                    Contact leaderPerson = personList.get(0);
                    contactActions.moveCrmCompany(customerId, leaderPerson, remarkJson, crmType, crmCompanyName, phoneNumber, personName);
                }
            }
        }
    }


    /**
     * Click dispatch by view id. Both crm branches build a relative path, URL-encode it and pass
     * "redirectUrl=<encoded>" to the crm light app. Example: userId "u1" and name "N" give
     * /crmlight/vue/contact.html#!/create/wxExtFriend/u1/N/ before encoding.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_add_crmcustomer_contact) {
            AnalyticsHelper.onEventWithLabel(getResources().getString(R.string.umenkey_about_crm),
                    getResources().getString(R.string.extpersonInfo_crm_changePerson),
                    "exfriend_detail_open_CRM");
            String redirectUrl = "/crmlight/vue/contact.html#!/create/wxExtFriend/" + userId + "/" + personDetail.name + "/";
            String encodeStr = UrlUtils
                    .encode(redirectUrl);
            String params = "redirectUrl=" + encodeStr;

            LightAppJump.open(this,
                    crmAppId, params);

        } else if (v.getId() == R.id.v_crmcompany_type_values) {
            AnalyticsHelper.onEventWithLabel(getResources().getString(R.string.umenkey_about_crm),
                    getResources().getString(R.string.extpersonInfo_crm_crmCompany),
                    "exfriend_detail_open_CRM");
            String redirectUrl = "/crmlight/vue/redirect.html?appName=customer&routerUrl=/view/" + customerId;
            String encodeStr = UrlUtils
                    .encode(redirectUrl);
            String params = "redirectUrl=" + encodeStr;

            LightAppJump.open(this,
                    crmAppId, params);
        } else if (v.getId() == R.id.tv_crmcompany_move) {
            // Opens the person picker with code 101, which is leaderRequestCode, so
            // onActivityResult sends the choice to moveCrmCompany.
            ChoosePersonHelper.openForResult(this,
                    Boolean.valueOf(false), 101);
        } else if (v.getId() == R.id.iv_buluo_friendship) {
            if (!friendshipPressed) {
                contactActions.follow(personDetail);
            } else {
                contactActions.unfollow(personDetail);
            }

        } else if (v.getId() == R.id.rl_extfriend_remarks) {
            // The remark editor gets the person and the current remarkBean, and returns through
            // remarkRequestCode like the menu's remark entry.
            Intent intent = new Intent();
            intent.putExtra("extId", personDetail.id);
            intent.putExtra("to_remark_persondetail", personDetail);
            intent.putExtra("oldRemarks", remarkBean);
            intent.setClass(activity, ExtraFriendRemarksActivity.class);
            startActivityForResult(intent, remarkRequestCode);
        } else if (v.getId() == R.id.ll_check_medal) {
            // Medal and home-page buttons use wbUserId, or intentUserId when there is no person;
            // the medal page gets "userId=<id>&source=hisAchievement".
            String id = personDetail != null ? personDetail.wbUserId : intentUserId;
            LightAppJump.open(this, "MEDAL_APP_ID", "userId=" + id + "&source=hisAchievement");
        } else if (v.getId() == R.id.tv_goto_weibo) {
            String id = personDetail != null ? personDetail.wbUserId : intentUserId;
            WeiboNavigator.openUserHome(this, id);
        }
    }

    /**
     * The order matters: medalAdapter before initViews (the recycler takes it there), views before
     * initFromIntent (which fills them), and contactActions last so it is bound to the person
     * initFromIntent resolved.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_info_detail);

        initActionBar(this);
        medalAdapter = new MedalAdapter(this);
        initViews();
        initFromIntent();
        bindClickListeners();
        initContactActions(personDetail);
        contactActions.bindPerson(personDetail);
    }

    /**
     * Detaching the drawable's callback stops it from keeping a reference to the background view
     * after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppForegroundTracker.reset();
        if (sexBgDrawable != null) {
            sexBgDrawable.setCallback(null);
        }
    }

    /**
     * Handles back itself and returns true so the key is consumed; the result intent has the same
     * data as the title-bar back minus the remark-change flag. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean r = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (recentContactsChanged) {
                sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
            }

            if (personDetail != null) {
                Intent intent = new Intent();
                Contact c = Cache.getPerson(personDetail.id);
                intent.putExtra("edit_remark", true);
                intent.putExtra("to_userinfo_persondetail", c);
                setResult(RESULT_OK, intent);
            }

            finish();
        } else {
            r = super.onKeyDown(keyCode, event);
        }
        return r;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the app as in the background while this screen is paused; onResume and onDestroy
        // reset the tracker.
        AppForegroundTracker.setInBackground(true);
        if (detailPresenter != null) {
            detailPresenter.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppForegroundTracker.reset();
    }

    @Override
    public void onBackgroundLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            Drawable oldDrawable = new BitmapDrawable(bitmap);
        }
    }

    /**
     * 刷新身份信息
     *
     * @param person
     */
    public void refreshPersonInfo(Contact person) {
        // A null person cannot be drawn, so the data is only requested, or a toast shown when
        // offline. Otherwise it redraws name, gender, one job, the default phone and the avatar
        // from the given contact, then re-requests from the server in the finally block. The
        // finally block reads person.isExtPerson, so it relies on the non-null check above.
        if (person == null) {
            if (ResourceHelper.Network.isConnected()) {
                requestPersonInfo(userId);
            } else {
                ToastUtils.show(activity, getString(R.string.no_connection));
            }

            return;
        }
        try {
            setTextOrEmpty(userNameView, person.name);
            applySexStyle(person.gender);

            JobInfo job = new JobInfo();
            job.companyName = person.eName;
            job.department = StringUtils.isBlank(person.department) ? getString(R.string.navorg_unsetting) : person.department;
            job.jobTitle = StringUtils.isBlank(person.jobTitle) ? getString(R.string.navorg_unsetting) : person.jobTitle;
            mParttimeJobs.clear();
            // 只有内部联系人才能显示工作信息
            if (!person.isExtPerson())
                mParttimeJobs.add(job);

            // 新建信息并且，加载到布局中
            List<LoginContact> loginContacts = new ArrayList<>();
            if (!StringUtils.isEmpty(person.defaultPhone)) {
                LoginContact loginContact = new LoginContact();
                loginContact.name = getString(R.string.contact_phone_number);
                loginContact.type = "P";
                loginContact.value = person.defaultPhone;
                loginContacts.add(loginContact);
            }
            if (loginContacts.size() > 0) {
                loadContacts(loginContacts, true);
            }

            if (person.photoUrl != null) {
                String url = ImageUtil.getAvatarUrl(person.photoUrl);
                String workStatus = "";
                if (person != null) {
                    workStatus = person.workStatus;
                }
                ImageLoader.loadAvatarWithStatus(MelvenixApplication.getContext(),
                        url, portraitView,
                        R.drawable.common_img_people, false, workStatus, 12, 20, 35);
                ImageLoader.loadAvatarWithStatus(MelvenixApplication.getContext(),
                        url, portraitBgView,
                        R.drawable.common_img_people, false, workStatus, 12, 20, 35);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (StringUtils.isNotBlank(userId)) {
                detailPresenter.callButton.setEnabled(true);
                detailPresenter.sendMessageButton.setEnabled(true);
            }
            detailPresenter.setPersonDetail(person);

            if (person.isExtPerson()) {
                gotoWeiboButton.setVisibility(View.GONE);
            } else {
                gotoWeiboButton.setVisibility(View.VISIBLE);
            }

            if (ResourceHelper.Network.isConnected()) {
                if (StringUtils.isNotBlank(userId)) {
                    requestPersonInfo(userId);
                }
            } else {
                ToastUtils.show(activity, getString(R.string.no_connection));
            }
        }

    }

    /**
     * Scrolling never forces a redraw; applyScrollOffset skips offsets that have not changed.
     */
    private void onScrollOffset(int offset) {
        applyScrollOffset(offset, false /* animate */);
    }


    /**
     * Maps the header scroll to title-bar opacity with a cosine ease that starts and ends slowly.
     * progress = scrollUp / (scrollable - title bar height), capped at 1. Example: header 600, bar
     * 100, scrolled 125 gives 0.25 and an eased value of (1 - cos 0.25π) / 2 ≈ 0.146, so alpha ≈
     * 37. The title appears only at eased 0.98 or more, which needs progress of about 0.91,
     * roughly 455 of the 500 px.
     */
    private void applyHeaderScroll(float offset, int scrollable, int scrollUp) {
        float progress = (float) scrollUp / (scrollable - titleBar.getHeight());
        float rangedProgress = progress > 1f ? 1f : progress;
        // 余弦式滚动 平缓开始 平缓结束
        float finalProgress = (1f - (float) Math.cos(rangedProgress * Math.PI)) * 0.5f;
        // View.setAlpha exists only from API 11, so older devices keep the bar unchanged.
        if (Build.VERSION.SDK_INT >= 11) {
            // 标题栏从透明渐变到不透明
            titleBar.getTopLeftBtn().setAlpha(1f - finalProgress);
            if (sexKind == 2) {
                titleBar.setActionBarBackgroundDrawableId(R.drawable.personinfo_female_bg);
            } else {
                titleBar.setActionBarBackgroundDrawableId(R.drawable.personinfo_male_bg);
            }

            titleBar.setActionBarAlpha((int) (255f * finalProgress));
            if (finalProgress >= .98f) {
                titleBar.setTopTitle(userNameView.getText().toString());
            } else {
                titleBar.setTopTitle("");
            }
        }
    }

    /**
     * Draws each org as a department row plus an optional job-title row. Blank orgName is first
     * rewritten to navorg_unsetting and blank jobTitle to "", which changes the shared
     * PersonOrgInfo objects too. The first two orgs go into section and later ones into
     * extraSection, each with a leading divider. Example, three orgs with both rows: section gets
     * dept1, d, title1, d, dept2, d, title2, and extra gets d, dept3, d, title3.
     */
    private void fillJobRows(List<PersonOrgInfo> orgInfoList,
                             LinearLayout section,
                             LinearLayout extraSection) {
        int i = 0;
        for (final PersonOrgInfo orgInfo : orgInfoList) {
            orgInfo.orgName = StringUtils.isBlank(orgInfo.orgName) ? getString(R.string.navorg_unsetting) : orgInfo.orgName;
            orgInfo.jobTitle = StringUtils.isBlank(orgInfo.jobTitle) ? "" : orgInfo.jobTitle; // 有可能空字符串
            View departmentView = null;
            View jobTitleView = null;
            boolean isDeptItemAttached = false;
            boolean isTitleItemAttached = false;
            i++;
            try {
                if (!StringUtils.isBlank(orgInfo.orgName)) {
                    departmentView = newDepartmentItemView();

                    departmentView.findViewById(R.id.contact_manager_people).setVisibility(View.GONE);

                    ImageView imageView = (ImageView) departmentView.findViewById(R.id.ho_row_img);
                    TextView item_text = (TextView) departmentView.findViewById(R.id.contact_text);
                    TextView item_value = (TextView) departmentView.findViewById(R.id.contact_value);
                    TextView item_textPeople = (TextView) departmentView.findViewById(R.id.contact_manager_people);

                    TextView item_parttime = (TextView) departmentView.findViewById(R.id.contact_parttime_tip);
                    item_textPeople.setVisibility(View.GONE);
                    // The role marker orgId gets the roles label, and every other org the
                    // department label.
                    if (!StringUtils.isBlank(orgInfo.orgId)) {
                        if (orgInfo.orgId.equals("personRoleInfoId20160825")) {
                            setTextOrEmpty(item_text, getString(R.string.contact_colleague_roles));
                        } else {
                            setTextOrEmpty(item_text, getString(R.string.contact_department));
                        }
                    } else {
                        setTextOrEmpty(item_text, getString(R.string.contact_department));
                    }
                    setTextOrEmpty(item_value, orgInfo.orgName);
                    // Rows are clickable only when no org page is already open and the person is
                    // in the current user's company. Roles open SetMyJobActivity; an org with an
                    // id and a set name opens its org page; otherwise an editable person opens the
                    // colleague editor with an empty org id.
                    if (!NavOrgActivity.isAlive && CurrentUserHolder.isInSameCurrentCompany(personDetail)) {
                        departmentView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if ("personRoleInfoId20160825".equals(orgInfo.orgId)) {//职位信息
                                    Intent intent = new Intent();
                                    intent.setClass(XTUserInfoFragmentActivity.this, SetMyJobActivity.class);
                                    intent.putExtra("intent_roleinfo_data", (Serializable) roleInfo);
                                    intent.putExtra("intent_is_from_roleinfo", true);
                                    startActivity(intent);
                                } else {
                                    if (!StringUtils.isBlank(orgInfo.orgId)
                                            && !getString(R.string.navorg_unsetting).equals(orgInfo.orgName)) {
                                        openOrgPage(orgInfo.orgId);
                                    }
                                    else if (canEditPerson(personDetail)) {
                                        openEditColleague(personDetail, "");
                                    }
                                    AnalyticsHelper.trackEvent("contact_info_department");
                                }
                            }
                        });
                        // 根据orgId判断是否已设置部门
                        if (StringUtils.isBlank(orgInfo.orgId)
                                && !canEditPerson(personDetail)) {
                            imageView.setVisibility(View.GONE);
                            departmentView.setClickable(false);
                        } else {
                            imageView.setVisibility(View.VISIBLE);
                            departmentView.setClickable(true);
                        }
                    } else {
                        imageView.setVisibility(View.GONE);
                        departmentView.setClickable(false);
                    }

                    if (orgInfo.isOrgHeader == 1) {
                        //部门负责人
                        item_textPeople.setVisibility(View.VISIBLE);
                        // isOrgHeader == 1 shows the manager label, and isPartJob == 1 shows the
                        // part-time tip on both the department and title rows.
                        item_textPeople.setText(getString(R.string.navorg_manager));
                    }

                    if (orgInfo.isPartJob == 1) {
                        item_parttime.setVisibility(View.VISIBLE);
                    } else {
                        item_parttime.setVisibility(View.GONE);
                    }

                }

                if (!StringUtils.isBlank(orgInfo.jobTitle)) {
                    jobTitleView = newContactItemView();
                    jobTitleView.setClickable(false);
                    jobTitleView.findViewById(R.id.ho_row_img).setVisibility(View.GONE);

                    TextView item_text = (TextView) jobTitleView.findViewById(R.id.contact_manager_people);
                    item_text.setVisibility(View.GONE);

                    TextView item_text2 = (TextView) jobTitleView.findViewById(R.id.contact_text);
                    TextView item_value2 = (TextView) jobTitleView.findViewById(R.id.contact_value);
                    setTextOrEmpty(item_text2, getString(R.string.contact_jobtitle));
                    setTextOrEmpty(item_value2, orgInfo.jobTitle);
                    if (orgInfo.isPartJob == 1) {//判断是否兼职显示兼职
                        item_text.setVisibility(View.VISIBLE);
                        item_text.setText(R.string.common_mask_tips_parttimejob);
                    }
                } else {
                    jobTitleView = null;
                }

                // i counts orgs from 1, so i < 3 means the first two orgs. The first org adds a
                // trailing divider when more orgs follow, because the next org starts its
                // department row with no divider of its own.
                if (i < 3) {

                    if (departmentView != null) {
                        section.addView(departmentView);
                        isDeptItemAttached = true;
                    } else if (jobTitleView != null) {
                        section.addView(jobTitleView);
                        isTitleItemAttached = true;
                    }

                    if (!isDeptItemAttached) {
                        if (departmentView != null) {
                            section.addView(newDividerView());
                            section.addView(departmentView);
                            isDeptItemAttached = true;
                        }
                    }

                    if (!isTitleItemAttached) {
                        if (jobTitleView != null) {
                            section.addView(newDividerView());
                            section.addView(jobTitleView);
                            isTitleItemAttached = true;
                            if (i == 1 && orgInfoList.size() > 1) {
                                section.addView(newDividerView());
                            }
                        } else {
                            if (i == 1 && orgInfoList.size() > 1) {
                                if (jobTitleView == null) {
                                    section.addView(newDividerView());
                                }

                            }
                        }
                    }

                } else {
                    extraSection.addView(newDividerView());
                    if (departmentView != null) {
                        extraSection.addView(departmentView);
                        isDeptItemAttached = true;
                    } else if (jobTitleView != null) {
                        extraSection.addView(jobTitleView);
                        isTitleItemAttached = true;
                    }
                    if (!isDeptItemAttached) {
                        if (departmentView != null) {
                            extraSection.addView(newDividerView());
                            extraSection.addView(departmentView);
                            isDeptItemAttached = true;
                        }
                    }
                    if (!isTitleItemAttached) {
                        if (jobTitleView != null) {
                            extraSection.addView(newDividerView());
                            extraSection.addView(jobTitleView);
                            isTitleItemAttached = true;
                        }
                    }

                }
            } catch (Exception e) {
                ImageHelper.e("getContentView:", "getContentView" + e.getMessage(),
                        e);

            }

        }
    }

    /**
     * Opens the org page for orgId with isFromNormalOrg false and a right-to-left slide.
     */
    private void openOrgPage(String orgId) {
        Intent intent = new Intent();
        Bundle bn = new Bundle();
        bn.putString("orgId", orgId);
        bn.putBoolean("isFromNormalOrg", false);
        intent.putExtras(bn);
        intent.setClass(this, NavOrgActivity.class);
        startActivity(intent);
        this.overridePendingTransition(R.anim.in_from_right,
                R.anim.out_to_left);
    }

    /**
     * A null chooser title leaves the system's default chooser title.
     */
    private void sendMail(Intent data) {
        startActivity(Intent.createChooser(data, null));
    }

    /**
     * Opens the SMS app on an smsto: URI with an empty body; a launch error is only printed.
     */
    private void sendSms(String phone) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO,
                    Uri.parse("smsto:" + phone));
            intent.putExtra("sms_body", "");
            this.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows one image at position 0 in the gallery screen, with its buttons and index hidden and
     * the user-info flag set.
     */
    private void openImageViewer(String picPath) {
        ArrayList<ru.truba.touchgallery.model.MediaItem> list = new ArrayList<ru.truba.touchgallery.model.MediaItem>(1);
        ru.truba.touchgallery.model.MediaItem bean = new ru.truba.touchgallery.model.MediaItem();
        bean.mUrl = picPath;
        bean.mContentType = "image/jpg";
        list.add(bean);

        int position = 0;
        Intent i = new Intent(getApplicationContext(), MultiImagesFrameActivity.class);
        i.putExtra("click_positon", position);
        i.putExtra("pictures", list);
        i.putExtra("extra_buttons", false);
        i.putExtra("extra_index", false);
        i.putExtra("intent_is_from_userinfo", true);
        startActivity(i);
        this.overridePendingTransition(R.anim.head_in, -1);
    }

    /**
     * The link's appid and urlparam query parameters choose the light app and its URL parameter; a
     * link that fails to parse is ignored without notice.
     */
    private void openLightApp(String uriStr) {
        if (!StringUtils.isBlank(uriStr)) {
            try {
                Uri uri = Uri.parse(uriStr);
                LightAppJump.openWithUrlParam(this,
                        uri.getQueryParameter("appid"),
                        "", uri.getQueryParameter("urlparam"));
            } catch (Exception excp) {
                return;
            }
        }
    }

    /**
     * Moves every entry of one type with a non-blank value from the list into the remark
     * container, removing it through the iterator so later calls and addContactRows see only the
     * rest. Type "C" gets an 8 dp spacer after every third row, and any type leaves a spacer after
     * its last partial group. Example: four "C" entries give three rows, spacer, one row, spacer;
     * a type with no entries adds nothing.
     */
    private void addContactsOfType(List<LoginContact> contacts, String type) {
        int index = 0;
        for (Iterator<LoginContact> it = contacts.iterator(); it.hasNext(); ) {
            LoginContact item = it.next();
            if (item.type.equals(type) && !StringUtils.isBlank(item.value)) {
                addRemarkRow(item);
                it.remove();
                index++;

                // 每3条公司信息之后加一段间隔
                if (item.type.equals("C") && index == 3) {
                    extRemarkContainer.addView(new View(this),
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    DensityUtils.dip2px(this, 8f)));
                    index = 0;
                }
            }
        }

        if (index != 0) {
            extRemarkContainer.addView(new View(this),
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            DensityUtils.dip2px(this, 8f)));
        }
    }

    /**
     * Creates the presenter only once; later calls ignore p, and callers use bindPerson to switch
     * people.
     */
    private void initContactActions(Contact p) {
        if (contactActions == null) {
            contactActions = new ContactActionsPresenter(this, p);
            contactActions.attachView(this);
        }
    }

    /**
     * External friends are always editable. Otherwise the person must be internal and active, and
     * either the current user is an admin or the person has admin rights while the screen is not
     * the current user's own. Example: an active internal colleague with admin rights viewed by a
     * non-admin is editable, but the same flags on the own profile are not.
     */
    private boolean canEditPerson(Contact person) {
        if (person == null) {
            return false;
        }
        if (person.isExtFriend()) {
            return true;
        }
        return !(person.isExtPerson() || !person
                .isAcitived())
                && (CurrentUserHolder.get().isAdmin() || (person
                .isAdminRight() && !isCurrentUser()));
    }

    private void applyScrollOffset(int scrollY, boolean force) {
        // 把scrollY限制在[-headerHeight，0]区间
        scrollY = Math.max(scrollY, -headerHeight);
        // Clamping example with headerHeight 600: -750 becomes -600 and 20 becomes 0. The header
        // is redrawn only when the clamped value changes or force is set, with -scrollY as pixels
        // scrolled up.
        scrollY = Math.min(scrollY, 0);
        int oldScrollY = lastScrollOffset;

        lastScrollOffset = scrollY;
        if (force | oldScrollY != scrollY) {
            applyHeaderScroll(-scrollY / (float) headerHeight, headerHeight,
                    -scrollY);
        }
    }

    /**
     * Handles a link whose URI carries an "id" parameter, only when no userId or header came with
     * the intent. A user who is not logged in is sent to StartActivity and nothing is resolved.
     * The suffix-free id is first looked up as an external friend, keeping the full id; then as a
     * person with the other query flag, switching to the suffix-free id; otherwise the raw id
     * stays with no person.
     */
    private void resolvePersonFromIntent(Intent intent) {
        if (intent == null || !StringUtils.isBlank(userId) || headerInfo != null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }

        String id = ForwardWarningHelper.getUriParameter(uri, "id");
        if (StringUtils.isBlank(id)) {
            return;
        }

        if (!AccountHelper.isLoggedIn()) {
            ActivityNav.start(this, StartActivity.class);
            return;
        }

        String trimmedUserId = id;
        if (id.endsWith(AppConfig.EXT_PERSON_SUFFIX)) {
            int endIndex = id.lastIndexOf(
                    AppConfig.EXT_PERSON_SUFFIX);
            trimmedUserId = id.substring(0, endIndex);
        }

        Contact c = PersonDao.getInstance().queryPerson(trimmedUserId, true);
        if (c != null && c.isExtFriend()) {
            userId = id;
            headerInfo = c;
            personDetail = c;
            return;
        }

        c = PersonDao.getInstance().queryPerson(trimmedUserId, false);
        if (c != null) {
            userId = trimmedUserId;
            headerInfo = c;
            personDetail = c;
            return;
        }

        userId = id;
        headerInfo = null;
        personDetail = null;

    }

    // 在后台按类型拆分联系方式，完成后刷新联系方式区域
    private void loadContacts(final List<LoginContact> contacts, final boolean includeOthers) {
        // Copies the list on the calling thread before the task starts, then sorts entries with
        // non-blank values into phones, emails and others in the background; any other type is
        // dropped. Result order is phones then emails. Example: [E a, P b, O c, P ""] gives
        // mLoginContacts [P b, E a] and, with includeOthers, otherContacts [O c]. Null or empty
        // input only hides the three sections and leaves the lists alone.
        if (contacts != null && !contacts.isEmpty()) {
            final List<LoginContact> source = new ArrayList<>(contacts);
            MessageLoader.execute(null, new MessageLoader.TaskCallback<Object>() {
                List<LoginContact> phones = new ArrayList<>();
                List<LoginContact> emails = new ArrayList<>();
                List<LoginContact> others = new ArrayList<>();

                @Override
                public void fail(Object param, AbsException e) {
                    ImageHelper.e(e.getMessage());
                }

                @Override
                public void run(Object param) throws AbsException {
                    for (int i = 0; i < source.size(); i++) {
                        LoginContact contact = source.get(i);
                        if (contact != null && !StringUtils.isBlank(contact.value)) {
                            if (contact.type.equals("E")) {
                                emails.add(contact);
                            } else if (contact.type.equals("P")) {
                                phones.add(contact);
                            } else if (contact.type.equals("O")) {
                                others.add(contact);
                            }
                        }
                    }
                }

                @Override
                public void success(Object result) {
                    // contacts may be mLoginContacts itself. run has already sorted a copy of the
                    // entries into the task's lists, so clearing here does not lose them.
                    mLoginContacts.clear();
                    if (phones.size() > 0) {
                        mLoginContacts.addAll(phones);
                    }
                    if (emails.size() > 0) {
                        mLoginContacts.addAll(emails);
                    }
                    if (includeOthers) {
                        otherContacts.clear();
                        if (others.size() > 0) {
                            otherContacts.addAll(others);
                        }
                    }
                    refreshContactSections();
                }
            });
        } else {
            contactSection.setVisibility(View.GONE);
            otherSection.setVisibility(View.GONE);
            jobSection.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as setTrimmedText: blank or the literal "null" shows empty, and other text is
     * trimmed, so "  N " shows "N".
     */
    private void setTextOrEmpty(TextView tv,
                                String txt) {
        if (StringUtils.isNotBlank(txt) && !txt.equals("null")) {
            tv.setText(txt.trim());
        } else {
            tv.setText("");
        }
    }

    /**
     * Two or more default leaders get a grid group showing the first three with a toggle, and a
     * single leader gets a one-person row. These local leaderList and showLeaderRow variables hide
     * the fields of the same names, so this grid is separate from leaderGrid and onLeadersLoaded.
     * Example: five leaders show three and the down arrow.
     */
    private void renderDefaultLeaders(List<DefaultLeader> defaultLeaderList) {
        if (defaultLeaderList != null && !defaultLeaderList.isEmpty()) {
            if (defaultLeaderList.size() > 1) {
                List<LeaderItem> leaderList = new ArrayList<>();
                leaderList.addAll(toDefaultLeaderItems(defaultLeaderList));

                View leaderGroup = newLeaderGroupView();

                RelativeLayout showLeaderRow = (RelativeLayout) leaderGroup.findViewById(R.id.ll_show_leader);
                GridView gridView = (GridView) leaderGroup.findViewById(R.id.gv_person_leaders);
                ImageView down = (ImageView) leaderGroup.findViewById(R.id.iv_show_moreleader_down);
                ImageView up = (ImageView) leaderGroup.findViewById(R.id.iv_show_moreleader_up);
                TextView leaderTypeView = (TextView) leaderGroup.findViewById(R.id.contact_text);

                leaderTypeView.setText(getString(R.string.userinfo_default_leaders));
                LeaderGridAdapter adapter = null;
                List<LeaderItem> tempList = new ArrayList<>();
                if (leaderList.size() > 3) {
                    down.setVisibility(View.VISIBLE);
                    for (int i = 0; i < 3; i++) {
                        tempList.add(leaderList.get(i));
                    }
                    adapter = new LeaderGridAdapter(tempList, this);
                } else {
                    down.setVisibility(View.GONE);
                    adapter = new LeaderGridAdapter(leaderList, this);
                }
                gridView.setAdapter(adapter);
                bindLeaderToggle(down, up, leaderList, adapter);
                leaderRoot.addView(leaderGroup);
            } else {
                View leader = newLeaderItemView();
                ImageView imageView = (ImageView) leader.findViewById(R.id.iv_parent_icon);
                TextView nameView = (TextView) leader.findViewById(R.id.tv_parent_name);
                TextView leaderTypeView = (TextView) leader.findViewById(R.id.contact_text);
                leaderTypeView.setText(getString(R.string.userinfo_default_leaders));
                DefaultLeader defaultLeader = defaultLeaderList.get(0);
                nameView.setText(defaultLeader.personName);
                ImageLoader.loadImage(this, defaultLeader.photoUrl, imageView);
                leaderRoot.addView(leader);
            }
        }
    }

    /**
     * Assigned leaders come after a divider and use the same layout rules as renderDefaultLeaders,
     * with the direct-manager label.
     */
    private void renderAssignLeaders(List<AssignLeader> assignLeaderList) {
        if (assignLeaderList != null && !assignLeaderList.isEmpty()) {
            View divider = newLeaderDividerView();
            leaderRoot.addView(divider);
            if (assignLeaderList.size() > 1) {
                List<LeaderItem> leaderList = new ArrayList<>();
                leaderList.addAll(toAssignLeaderItems(assignLeaderList));
                View leaderGroup = newLeaderGroupView();

                RelativeLayout showLeaderRow = (RelativeLayout) leaderGroup.findViewById(R.id.ll_show_leader);
                GridView gridView = (GridView) leaderGroup.findViewById(R.id.gv_person_leaders);
                ImageView down = (ImageView) leaderGroup.findViewById(R.id.iv_show_moreleader_down);
                ImageView up = (ImageView) leaderGroup.findViewById(R.id.iv_show_moreleader_up);
                TextView leaderTypeView = (TextView) leaderGroup.findViewById(R.id.contact_text);

                leaderTypeView.setText(R.string.contact_colleague_direct_manager);

                LeaderGridAdapter adapter = null;
                List<LeaderItem> tempList = new ArrayList<>();
                if (leaderList.size() > 3) {
                    down.setVisibility(View.VISIBLE);
                    for (int i = 0; i < 3; i++) {
                        tempList.add(leaderList.get(i));
                    }
                    adapter = new LeaderGridAdapter(tempList, this);
                } else {
                    down.setVisibility(View.GONE);
                    adapter = new LeaderGridAdapter(leaderList, this);
                }
                gridView.setAdapter(adapter);
                bindLeaderToggle(down, up, leaderList, adapter);
                leaderRoot.addView(leaderGroup);
            } else {
                View leader = newLeaderItemView();
                ImageView imageView = (ImageView) leader.findViewById(R.id.iv_parent_icon);
                TextView nameView = (TextView) leader.findViewById(R.id.tv_parent_name);
                AssignLeader assignLeader = assignLeaderList.get(0);
                nameView.setText(assignLeader.personName);
                TextView leaderTypeView = (TextView) leader.findViewById(R.id.contact_text);
                leaderTypeView.setText(
                        getString(R.string.contact_colleague_direct_manager)
                );
                ImageLoader.loadImage(this, assignLeader.photoUrl, imageView);
                leaderRoot.addView(leader);
            }
        }

    }

    /**
     * Default leaders keep their own type and get fromType 1.
     */
    private List<LeaderItem> toDefaultLeaderItems(List<DefaultLeader> defaultLeaderList) {
        List<LeaderItem> result = new ArrayList<>();
        if (defaultLeaderList != null && defaultLeaderList.size() > 0) {
            for (int i = 0; i < defaultLeaderList.size(); i++) {
                LeaderItem leader = new LeaderItem();
                leader.type = defaultLeaderList.get(i).type;
                leader.personId = defaultLeaderList.get(i).personId;
                leader.photoUrl = defaultLeaderList.get(i).photoUrl;
                leader.personName = defaultLeaderList.get(i).personName;
                leader.fromType = 1;
                result.add(leader);
            }
        }
        return result;
    }

    /**
     * Assigned leaders always get type 3 and fromType 2, which tells them apart from default
     * leaders in the shared LeaderItem list.
     */
    private List<LeaderItem> toAssignLeaderItems(List<AssignLeader> assignLeaderList) {
        List<LeaderItem> result = new ArrayList<>();
        if (assignLeaderList != null && assignLeaderList.size() > 0) {
            for (int i = 0; i < assignLeaderList.size(); i++) {
                LeaderItem leader = new LeaderItem();
                leader.type = 3;
                leader.personId = assignLeaderList.get(i).personId;
                leader.photoUrl = assignLeaderList.get(i).photoUrl;
                leader.personName = assignLeaderList.get(i).personName;
                leader.fromType = 2;
                result.add(leader);
            }
        }
        return result;
    }

    /**
     * Runs only for external people. Tags show when present. Remarks come from customRemarks, or
     * else from remarkBean through buildRemarkJson, which also overwrites remarkJson and fills
     * remarkContacts; a blank JSON or an empty list hides the section.
     */
    private void renderRemarkSection(PersonInfo info) {
        if (info != null && info.isExtPerson(info.id)) {
            if (info.extTags != null && !info.extTags.isEmpty()) {
                tagsRow.setVisibility(View.VISIBLE);
                setTagsText(info.extTags);
            } else {
                tagsRow.setVisibility(View.GONE);
            }

            List<LoginContact> remarks = info.customRemarks;
            // 没有customRemarks时由remarkBean生成备注
            if (remarks == null||remarks.size()<=0) {
                String json = buildRemarkJson(info);
                if (StringUtils.isBlank(json)) {
                    extRemarkRoot.setVisibility(View.GONE);
                    return;
                }
                remarkJson = json;
                remarks = remarkContacts;
                //若生成的remarkContacts为空，则隐藏详细备注内容
                if (remarks == null||remarks.size()<=0) {
                    extRemarkRoot.setVisibility(View.GONE);
                    return;
                }

            }
            extRemarkRoot.setVisibility(View.VISIBLE);
            extRemarkContainer.removeAllViews();
            renderRemarks(remarks);
        } else {
            extRemarkRoot.setVisibility(View.GONE);
            tagsRow.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the list into a same-size list (filled with nulls first so Collections.copy has
     * room), leaving the server's list untouched. Rows are then added by type in the order N, P,
     * E, C, CA; whatever is left, including entries with blank values, is drawn last by
     * addContactRows.
     */
    private void renderRemarks(List<LoginContact> remarks) {
        List<LoginContact> invalidRemarks = new ArrayList<>();
        Collections.addAll(invalidRemarks, new LoginContact[remarks.size()]);
        Collections.copy(invalidRemarks, remarks);
        addContactsOfType(invalidRemarks, "N");//备注名称
        addContactsOfType(invalidRemarks, "P");//备注电话
        addContactsOfType(invalidRemarks, "E");//备注邮箱
        addContactsOfType(invalidRemarks, "C");//公司名
        addContactsOfType(invalidRemarks, "CA");//职位
        addContactRows(invalidRemarks);

        onRemarksShown();
    }

    /**
     * Adds every leftover entry as a remark row, with no spacers.
     */
    private void addContactRows(List<LoginContact> contacts) {

        for (LoginContact contact : contacts) {
            addRemarkRow(contact);
        }
    }

    /**
     * Joins tags with a full-width comma, so ["a", "b"] shows "a，b"; an empty or null list shows
     * the hint instead.
     */
    private void setTagsText(List<String> list) {
        if (list != null && list.size() > 0) {
            StringBuilder tagsBuilder = new StringBuilder();
            for (int index = 0; index < list.size(); index++) {
                tagsBuilder.append(list.get(index));
                if (index != (list.size() - 1)) {
                    tagsBuilder.append("，");
                }
            }
            tagsValueView.setText(tagsBuilder.toString());
        } else {
            tagsValueView.setHint(getString(R.string.extfriend_set_tags));
        }
    }

    /**
     * Hidden when both lists are null or empty; otherwise leaderRoot is cleared and rebuilt,
     * default leaders first and assigned ones after.
     */
    private void renderLeaders(PersonInfo info) {
        List<AssignLeader> assignLeaderList = info.assignLeaderList;
        List<DefaultLeader> defaultLeaderList = info.defaultLeaderList;

        if ((assignLeaderList == null || assignLeaderList.isEmpty())
                && (defaultLeaderList == null || defaultLeaderList.isEmpty())) {
            leaderRoot.setVisibility(View.GONE);
        } else {
            leaderRoot.removeAllViews();
            leaderRoot.setVisibility(View.VISIBLE);
            renderDefaultLeaders(defaultLeaderList);
            renderAssignLeaders(assignLeaderList);
        }
    }
    /**
     * Runs only for external people, and hides everything when both type and company are blank.
     * The company row shows only when the type equals the contact_customer string. The move flag
     * shows the move label and makes the arrow INVISIBLE, so it keeps its space.
     */
    private void renderCrmSection(PersonInfo info) {
        if (info != null && info.isExtPerson(info.id)) {
            if (StringUtils.isBlank(info.crmType) && StringUtils.isBlank(info.crmCompany)) {
                crmItemView.setVisibility(View.GONE);
            } else {
                crmItemView.setVisibility(View.VISIBLE);
                if (!StringUtils.isBlank(info.crmType)) {
                    crmTypeLayout.setVisibility(View.VISIBLE);
                    crmTypeValueView.setText(info.crmType);
                } else {
                    crmTypeLayout.setVisibility(View.GONE);
                }
                if (!StringUtils.isBlank(info.crmCompany)) {
                    if (!StringUtils.isBlank(info.crmType)&& info.crmType.equals(getString(R.string.contact_customer))) {
                        crmCompanyLayout.setVisibility(View.VISIBLE);
                        crmCompanyValueView.setText(info.crmCompany);
                        if (info.move) {
                            crmCompanyMoveView.setVisibility(View.VISIBLE);
                            crmCompanyArrowView.setVisibility(View.INVISIBLE);
                        } else {
                            crmCompanyMoveView.setVisibility(View.GONE);
                            crmCompanyArrowView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        crmCompanyLayout.setVisibility(View.GONE);
                    }
                } else {
                    crmCompanyLayout.setVisibility(View.GONE);
                }
            }
        } else {

            crmItemView.setVisibility(View.GONE);
        }
    }

    /**
     * Gender 0 hides the icon but keeps the male colours, 1 shows the male style and 2 the pink
     * female style; any other value leaves the current style unchanged.
     */
    private void applySexStyle(int gender) {

        switch (gender) {
            case 0:
                genderIconView.setVisibility(View.GONE);
                genderIconView.setBackgroundResource(R.drawable.profile_tip_male);
                callTextView.setTextColor(getResources().getColor(R.color.fc5));
                callIconView.setBackgroundResource(R.drawable.profile_tip_phone_male_bg);
                sendMsgTextView.setTextColor(getResources().getColor(R.color.fc5));
                sendMsgIconView.setBackgroundResource(R.drawable.profile_tip_message_male_bg);
                break;
            case 1:

                genderIconView.setVisibility(View.VISIBLE);
                genderIconView.setBackgroundResource(R.drawable.profile_tip_male);
                callTextView.setTextColor(getResources().getColor(R.color.fc5));
                callIconView.setBackgroundResource(R.drawable.profile_tip_phone_male_bg);
                sendMsgTextView.setTextColor(getResources().getColor(R.color.fc5));
                sendMsgIconView.setBackgroundResource(R.drawable.profile_tip_message_male_bg);
                break;
            case 2:

                genderIconView.setVisibility(View.VISIBLE);
                genderIconView.setBackgroundResource(R.drawable.profile_tip_female);
                callTextView.setTextColor(getResources().getColor(R.color.common_pink));
                callIconView.setBackgroundResource(R.drawable.profile_tip_phone_female_bg);
                sendMsgTextView.setTextColor(getResources().getColor(R.color.common_pink));
                sendMsgIconView.setBackgroundResource(R.drawable.profile_tip_message_female_bg);
                break;
        }
    }

    /**
     * Builds remark contacts from remarkBean: the name as type "N", and company and job title both
     * as type "C", so both are grouped in the "C" pass of renderRemarks. As side effects it sets
     * picId and replaces remarkContacts. Null info or bean returns null; a null JSON array returns
     * "". Example: name "R" and company "Co" give two contacts and a two-element array.
     */
    private String buildRemarkJson(PersonInfo info) {
        String remarkJson = null;
        if (info == null || info.remarkBean == null) {
            return remarkJson;
        }

        picId = info.picId;
        remarkContacts = new ArrayList<LoginContact>();
        RemarkBean remarkBean = info.remarkBean;

        String name = remarkBean.name;
        String companyName = remarkBean.companyName;
        String jobTitle = remarkBean.jobTitle;
        // Remark - 备注名称
        if (!StringUtils.isBlank(name)) {
            remarkContacts.add(RemarkJsonUtils.createContact(LoginContact.NameKeys.REMARK_NAME, name, "N"));
        }

        // Remark - 所属企业
        if (!StringUtils.isBlank(companyName)) {
            remarkContacts.add(RemarkJsonUtils.createContact(LoginContact.CompanyKeys.COMPANY_NAME, companyName, "C"));
        }

        // Remark - 职位信息
        if (!StringUtils.isBlank(jobTitle)) {
            remarkContacts.add(RemarkJsonUtils.createContact(LoginContact.CompanyKeys.JOB_TITLE, jobTitle, "C"));
        }

        JSONArray remarksJson = RemarkJsonUtils.toJsonArray(remarkContacts);
        return remarksJson != null ? remarksJson.toString() : "";
    }
}
