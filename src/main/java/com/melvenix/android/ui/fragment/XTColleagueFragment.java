/*
 * Shows the colleague tab: a list of contacts read from a cache by a MessageLoader task, a header
 * of entry rows (search, org structure, clients, outside friends, phone contacts, recommendations,
 * the user's org list and an ad slot), and a footer with a head count. Setup follows the fragment
 * lifecycle. onCreateView registers the broadcast receiver and creates the presenter.
 * onViewCreated finds views, builds the adapter, starts the first load and then loads animations,
 * and onActivityCreated binds click listeners. The fragment implements ColleagueView, so
 * rotateArrow, showLoading and showOrgList draw the org list, and clicks on org rows go back to
 * the presenter. Broadcasts, and chat or org screens returning a result, call loadContacts again.
 */
package com.melvenix.android.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AccountManager;
import com.melvenix.android.config.prefs.AutoUploadSettings;
import com.melvenix.android.data.prefs.IntroState;
import com.melvenix.android.network.MessageLoader;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.ColleagueAdapter;
import com.melvenix.android.ui.baseview.impl.CommonAdRenderer;
import com.melvenix.android.ui.view.ClickableTextSpan;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityHelper;
import com.melvenix.android.util.ActivityNav;
import com.melvenix.android.util.AnalyticsHelper;
import com.melvenix.android.util.ContactGroupHelper;
import com.melvenix.client.R;
import com.dornemex.app.core.role.RoleManager;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.model.CurrentUserHolder;
import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.ui.widget.ScrollToTopTouchListener;
import com.galvonex.contact.dialog.FriendEntryDialog;
import com.dornemex.eas.eclite.ui.NavOrgActivity;
import com.galvonex.ui.presenter.ColleaguePresenter;
import com.galvonex.ui.presenterimpl.ColleaguePresenterImpl;
import com.galvonex.ui.search.SearchCommonActivity;
import com.galvonex.ui.search.SearchParam;
import com.galvonex.ui.view.ColleagueView;
import com.galvonex.utils.AdSizeHelper;
import com.galvonex.utils.AdUtils;
import com.galvonex.utils.ImageHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class XTColleagueFragment extends KDBaseFragment implements OnClickListener, OnItemClickListener, ColleagueView {

    TitleBar titleBar;
    private TextView searchEdit;
    private View navOrgMenu;
    private View myClientLayout;
    private RelativeLayout orgListRootLayout;
    private View outsideFriendsLayout;
    private View mobileContactsLayout;
    private ImageView manageNavOrgIcon;// 打开组织列表的小图标
    private LinearLayout mHeaderLayout;
    private TextView recommendCountText;
    private LinearLayout recommendsLayout;
    private LinearLayout orgListLayout;
    /**
     * This is the one list the adapter reads. success refills it in place rather than swapping the
     * reference, so the adapter built in initData keeps seeing current data.
     */
    private List<Contact> colleagueList;
    private LinearLayout dividerClientLayout;

    /**
     * Must run after initViews, because it uses listView and subtitleView. The adapter starts with
     * an empty index string, and success supplies the index letters later in mode A. In mode A the
     * group headers show and the subtitle row is hidden.
     */
    public void initData() {
        this.displayMode = RoleManager.getInstance().getDisplayMode();
        this.recentContacts = new ArrayList<Contact>();
        this.mainContacts = new ArrayList<Contact>();
        this.colleagueList = new ArrayList<Contact>();
        this.colleagueAdapter = new ColleagueAdapter(mActivity, colleagueList, null, true, false);
        this.colleagueAdapter.setShowIndex(true);
        this.colleagueAdapter.setData("");
        if (TextUtils.equals("A", this.displayMode)) {
            this.colleagueAdapter.setShowGroupHeader(true);
            subtitleView.setVisibility(View.GONE);
        }
        this.listView.setAdapter(colleagueAdapter);
        loadContacts();
    }

    /**
     * Stays -1 until the first load is queued; onDestroy passes it to cancelTask either way.
     */
    private int requestId = -1;

    private Animation expandAnimation;
    private Animation collapseAnimation;

    /**
     * The default "A" is replaced from RoleManager in initData. Only "A" and "B" load anything;
     * any other mode leaves result empty.
     */
    private String displayMode = "A";
    private List<Contact> recentContacts;
    private List<Contact> mainContacts;
    private AtomicBoolean isLoading = new AtomicBoolean(false);
    private boolean pendingReload = false;

    private IndexableListView listView;

    private ColleagueAdapter colleagueAdapter;

    private TextView footerCountText;
    private View loadingView = null;
    private View subtitleView;
    private TextView extFriendCountText;


    // 绑定事件
    private void bindListeners() {
        listView.setOnItemClickListener(this);
        searchEdit.setOnClickListener(this);
        navOrgMenu.setOnClickListener(this);
        myClientLayout.setOnClickListener(this);
        recommendsLayout.setOnClickListener(this);
        orgListRootLayout.setOnClickListener(this);
        outsideFriendsLayout.setOnClickListener(this);
        mobileContactsLayout.setOnClickListener(this);

    }

    private void loadContacts() {
        // isLoading is set here before the task is queued and cleared in success or fail, so a
        // call made while a task is queued or running returns without queuing another load.
        if (!isLoading.compareAndSet(false, true)) {
            return;
        }

        // The task's id is kept, so onDestroy's cancel reaches it.
        requestId = MessageLoader.execute(null, new MessageLoader.TaskCallback<Object>() {
            List<Contact> result;

            @Override
            @SuppressLint("DefaultLocale")
            public void run(Object taskParams) throws AbsException {
                isLoading.set(true);
                // result starts as an empty list. A mode A cache miss, or an unknown mode,
                // therefore reaches success with nothing to copy.
                result = new ArrayList<Contact>();
                List<Contact> contacts = new ArrayList<Contact>();
                if ("A".equals(displayMode)) {
                    // Mode A shows the cached main list as it is and also keeps it in
                    // mainContacts, which getColleagueCount reads for the footer.
                    List<Contact> cachedMain = Cache.getContacts("contact_main");
                    if (cachedMain != null) {
                        mainContacts = cachedMain;
                        result = cachedMain;
                    }
                } else if ("B".equals(displayMode)) {
                    // Mode B groups recent contacts with ContactGroupHelper. When there are none,
                    // one placeholder row with the empty-colleague label under the recent-contact
                    // heading is shown instead.
                    recentContacts = Cache.getRecentContacts(true);
                    if (recentContacts != null && recentContacts.size() > 0) {
                        contacts.addAll(recentContacts);
                        result = ContactGroupHelper.sortByGroup(contacts, displayMode);
                    } else {
                        Contact contact = new Contact();
                        contact.name = getResources().getString(R.string.colleague_fragment_empty_colleague);
                        contact.identity_postion = "5";
                        contact.stort = getResources().getString(R.string.colleague_fragment_recent_contact);
                        result.add(contact);
                    }
                }
            }

            @Override
            public void success(Object taskParams) {
                // Skips all UI work if the host activity finished while the task ran.
                if (ActivityHelper.isActivityFinished(mActivity))
                    return;
                // Only a non-empty result replaces the list; an empty one leaves the previous
                // contacts on screen.
                if (result != null && result.size() > 0 && colleagueList != null) {
                    colleagueList.clear();
                    colleagueList.addAll(result);
                }
                isLoading.set(false);
                if ("A".equals(displayMode)) { // 组织排序模式，启用序号
                    listView.setFastScrollEnabled(true);
                    // Fast scroll and the index letters built from the new list are used only in
                    // mode A.
                    colleagueAdapter.setData(ContactGroupHelper.buildIndexLetters(colleagueList));
                } else {
                    listView.setFastScrollEnabled(false);
                }
                // Setting the same adapter again makes the list redraw with the refilled
                // colleagueList and the new index data.
                listView.setAdapter(colleagueAdapter);

                // 如果是主要的联系人模式，设置Footer的人数总和
                if ("A".equals(displayMode)) {
                    int count = getColleagueCount();
                    footerCountText.setVisibility(View.VISIBLE);
                    footerCountText.setText(count + getResources().getString(R.string.colleague_fragment_person_count));
                }
            }

            @Override
            public void fail(Object taskParams, AbsException e) {
                if (ActivityHelper.isActivityFinished(mActivity))
                    return;
                isLoading.set(false);
            }
        });
    }

    /**
     * In mode A, counts mainContacts but skips any entry whose id equals the current user's id: 12
     * cached contacts including the user gives 11. In other modes it returns the size of
     * recentContacts.
     */
    private int getColleagueCount() {
        // 主要的组织结构的总人数，除去自己
        int count = 0;
        if ("A".equals(displayMode)) {
            if (mainContacts != null) {
                for (Contact contact : mainContacts) {
                    if (!CurrentUserHolder.get().id.equals(contact.id)) {
                        count++;
                    }
                }
            }
        } else { // 最近联系人总数
            count = 0 + recentContacts.size();
        }
        return count;
    }

    /**
     * Opens the shared search screen with person, group, message and org search on and selection
     * off. The from_param extra marks this tab as the caller, and a fade transition is used
     * instead of the default one.
     */
    private void openSearch() {
        Intent intent = new Intent();
        intent.setClass(mActivity, SearchCommonActivity.class);
        SearchParam sp = new SearchParam();
        sp.setSearchPerson(true);
        sp.setSearchGroup(true);
        sp.setSearchType(3);
        sp.setSearchMessage(true);
        sp.setSearchOrg(true);
        sp.setSelectMode(false);
        intent.putExtra("from_param", "from_xtcolleague_param");
        intent.putExtra("search_param", sp);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Inflated without a parent, so layout_ attributes on the row's root are ignored and addView
     * gives it default params.
     */
    private View createOrgItemView() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View orgItemView = inflater.inflate(R.layout.xt_colleague_fragment_my_orglist_item, null);
        return orgItemView;
    }

    private View createLoadingView() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View orgItemView = inflater.inflate(R.layout.xt_colleague_fragment_myorgs_loading_item, null);
        return orgItemView;
    }

    /**
     * Reads the unread count from AutoUploadSettings. Zero or less hides the badge, 1 to 98 shows
     * the number, and 99 or more shows the badge with empty text. Does nothing until initViews has
     * found the badge view.
     */
    private void refreshRecommendBadge() {
        if (extFriendCountText != null) {
            int count = AutoUploadSettings.getUnreadCount();
            if (count > 0) {
                extFriendCountText.setVisibility(View.VISIBLE);
                if (count >= 99) {
                    extFriendCountText.setText("");
                } else {
                    extFriendCountText.setText(count + "");
                }
            } else {
                extFriendCountText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs after initData, so expandAnimation stays null until then; showOrgList starts it. The
     * end of the expand animation makes orgListLayout visible. The collapse animation has no end
     * action here.
     */
    private void initAnimations() {
        expandAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.my_orglist_mexpand_animation);
        expandAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                orgListLayout.setVisibility(View.VISIBLE);
            }
        });

        collapseAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.my_orglist_collapse_animation);
        collapseAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

    }

    /**
     * Opens the cloud contact screen by class name in browse mode (not selection), flagged as
     * opened from the friends entry.
     */
    private void openCloudHubContacts() {
        Intent intent = new Intent();
        intent.setClassName(mActivity, "com.galvonex.contact.CloudHubContactActivity");
        intent.putExtra("intent_from_extfriend_activity", true);
        intent.putExtra("intent_is_selected_model", false);
        startActivity(intent);
    }

    /**
     * Touching the title bar goes through ScrollToTopTouchListener, which scrolls the list back to
     * row 0. listView is found after this method runs, but the listener only reads it on touch.
     * The title is the current company name, or the default tab label when that name is empty, and
     * the right button logs an event and opens the invite screen.
     */
    private void initTitleBar() {
        final ScrollToTopTouchListener sttt = new ScrollToTopTouchListener();
        sttt.setOnScrollTopListener(new ScrollToTopTouchListener.OnScrollTopListener() {

            @Override
            public void onScrollTop() {
                listView.smoothScrollToPosition(0);
            }
        });

        titleBar.setFullScreenBar(getActivity());
        titleBar.setVisibility(View.VISIBLE);
        titleBar.getAppStoreBtn().setVisibility(View.GONE);
        titleBar.setRightBtnText(getActivity().getResources().getString(R.string.colleatue_tab_add));
        titleBar.setTopTitle(StringUtils2.isEmpty(CurrentUserHolder.get().getCurrentCompanyName()) ? getActivity().getResources().getString(R.string.footer_menu_college) : CurrentUserHolder.get()
                .getCurrentCompanyName());
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setTopRightClickListener(new OnClickListener() {

            public void onClick(View v) {
                AnalyticsHelper.trackEvent("invite_mem_add", getResources().getString(R.string.invite_mem_add_contact_tab));
                Intent intent = new Intent();
                intent.setClassName(mActivity, "com.galvonex.contact.CommonInviteActivity");
                startActivity(intent);
            }
        });
        titleBar.setOnTouchListener(sttt);
    }

    /**
     * isOutside chooses the outside friends screen (true) or the cloud contacts screen (false).
     * The recommend choice opens the recommended users screen only while IntroState is not done,
     * marking it done first. After that it behaves like the normal choice. The extra that is added
     * tells the recommended users screen which entry opened it.
     */
    private void showFriendsOptions(final boolean isOutside) {
        new FriendEntryDialog(mActivity, new FriendEntryDialog.Callback() {
            @Override
            public void onNormalSelected() {
                if (isOutside) {
                    Intent intent = new Intent();
                    intent.putExtra("isEditModle", false);
                    intent.putExtra("fromwhere", getResources().getString(R.string.outside_friends));
                    intent.setClassName(mActivity, "com.melvenix.android.ui.fragment.OutSideFriendsActivity");
                    startActivity(intent);
                } else {
                    openCloudHubContacts();
                }
            }

            @Override
            public void onRecommendSelected() {
                // 判断是否已经点过绑定，点过了就不用再跳转到新手引导的推荐页面了
                if (!IntroState.isIntroDone()) {
                    IntroState.setIntroDone(true);
                    Intent intent = new Intent();
                    if (isOutside) {
                        intent.putExtra("intent_from_xtcolleaguef_fragment", true);
                    } else {
                        intent.putExtra("intent_from_contact_extperson", true);
                    }
                    intent.setClassName(mActivity, "com.galvonex.contact.RecommendFamousUsersActivity");
                    mActivity.startActivity(intent);
                } else {
                    if (isOutside) {
                        Intent intent = new Intent();
                        intent.putExtra("isEditModle", false);
                        intent.putExtra("fromwhere", getResources().getString(R.string.outside_friends));
                        intent.setClassName(mActivity, "com.melvenix.android.ui.fragment.OutSideFriendsActivity");
                        startActivity(intent);
                    } else {
                        openCloudHubContacts();
                    }
                }
            }
        }).show();
    }

    /**
     * Called from onResume, so the search hint and the recommendation badge are current every time
     * the tab resumes.
     */
    private void refreshTitleHint() {
        searchEdit.setHint(getResources().getString(R.string.search_common_hint));
        refreshRecommendBadge();
    }

    private ColleaguePresenter presenter;
    TextView outsideFriendContentText;
    /**
     * Registered in onCreateView and removed in onDestroy. Recent-contact and colleague-status
     * broadcasts reload the list, which is ignored while a load is pending. An org name change
     * resets the title, a recommend count change refreshes the badge, and a network connect is
     * passed to the presenter.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dornemex.xt.recent_contacts")) {
                loadContacts();
            } else if (intent.getAction().equals("define_change_orgname")) {
                if (titleBar != null) {
                    titleBar.setTopTitle(StringUtils2.isEmpty(CurrentUserHolder.get().getCurrentCompanyName()) ? mActivity.getResources().getString(R.string.footer_menu_college) : CurrentUserHolder
                            .get().getCurrentCompanyName());
                }
            } else if (intent.getAction().equals("define_change_recommendfriend_count")) {
                refreshRecommendBadge();
            } else if (intent.getAction().equals("define_colleague_status_change")) {
                loadContacts();
            } else if (intent.getAction().equals("com.dornemex.network.connect.success")) {
                if (presenter != null) {
                    presenter.onNetworkConnected();
                }
            }
        }
    };
    private View commonAdView;
    private View commonAdItem;

    private void initPresenter() {
        presenter = new ColleaguePresenterImpl(mActivity);
        presenter.setView(this);

    }

    /**
     * Request code 1 is matched in onActivityResult, where a RESULT_OK return reloads contacts.
     */
    public void openOrgStructure() {
        Intent intent = new Intent();
        intent.setClass(mActivity, NavOrgActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * The header is added as a non-selectable row and the footer text view holds the head count
     * that success sets. Both are added before initData sets the adapter. The badge is refreshed
     * as soon as its view is found. The client row and its divider are made visible only when
     * AccountManager enables it; otherwise they keep the layout's own visibility.
     */
    protected void initViews(View v) {
        titleBar = (TitleBar) v.findViewById(R.id.titlebar);
        initTitleBar();
        listView = (IndexableListView) v.findViewById(R.id.colleague_list);
        listView.setFastScrollEnabled(true);
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mHeaderLayout = (LinearLayout) inflater.inflate(R.layout.act_colleague_list_header, null);
        listView.addHeaderView(mHeaderLayout, null, false);

        this.footerCountText = new TextView(mActivity);
        this.footerCountText.setTextColor(getResources().getColor(R.color.common_textcolor_fourthary));
        this.footerCountText.setGravity(Gravity.CENTER_HORIZONTAL);
        // setPadding takes pixels: 80 above and 80 below the count text.
        this.footerCountText.setPadding(0, 80, 0, 80);
        footerCountText.setTextSize(18);
        listView.addFooterView(footerCountText, null, false);

        subtitleView = mHeaderLayout.findViewById(R.id.subtitle);
        searchEdit = (TextView) mHeaderLayout.findViewById(R.id.txtSearchedit);
        navOrgMenu = mHeaderLayout.findViewById(R.id.navOrgMenu);
        orgListRootLayout = (RelativeLayout) mHeaderLayout.findViewById(R.id.rl_show_orglist_root);
        manageNavOrgIcon = (ImageView) mHeaderLayout.findViewById(R.id.tv_manage_navorg);
        outsideFriendsLayout = mHeaderLayout.findViewById(R.id.ll_outside_friends);
        mobileContactsLayout = mHeaderLayout.findViewById(R.id.ll_item_mobile_contacts);

        commonAdView = mHeaderLayout.findViewById(R.id.common_ad);

        outsideFriendContentText = (TextView) mHeaderLayout.findViewById(R.id.tv_outsidefriend_content);
        commonAdItem = mHeaderLayout.findViewById(R.id.common_ad_item);
        recommendsLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_item_show_recommends);
        recommendCountText = (TextView) mHeaderLayout.findViewById(R.id.tv_recommend_count);
        orgListLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_myorginfo_list);
        extFriendCountText = (TextView) mHeaderLayout.findViewById(R.id.tv_extfriendView_recommend_count);
        refreshRecommendBadge();
        AdSizeHelper.adjustSize(mActivity, commonAdItem, 4, 15);
        myClientLayout = mHeaderLayout.findViewById(R.id.my_client_layout);
        dividerClientLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.divider_client_layout);
        if (AccountManager.isMyClientEnabled()) {
            myClientLayout.setVisibility(View.VISIBLE);
            dividerClientLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Logs the click, then opens the CRM contact screen by class name.
     */
    public void openCrmContacts() {
        AnalyticsHelper.trackEvent("contact_customer_click");
        Intent intent = new Intent().setClassName(mActivity, "com.dornemex.eas.eclite.ui.CrmContactActivity");
        startActivity(intent);
    }

    @Override
    public void rotateArrow(boolean isDefaultStatus, final float rotateValue) {
        RotateAnimation animation = null;
        if (isDefaultStatus) {
            animation = new RotateAnimation(0, rotateValue, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            animation = new RotateAnimation(rotateValue, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        animation.setDuration(150);
        animation.setFillAfter(true);
        animation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        manageNavOrgIcon.startAnimation(animation);
    }

    @Override
    public void showLoading(boolean isOrgstructure, boolean hasShowLoadingIcon, String message) {
        if (ActivityHelper.isActivityFinished(mActivity))
            return;
        orgListLayout.removeAllViews();
        if (isOrgstructure) {
            loadingView = createLoadingView();
            if (hasShowLoadingIcon) {
                loadingView.findViewById(R.id.lt_loading_icon).setVisibility(View.VISIBLE);
            } else {
                loadingView.findViewById(R.id.lt_loading_icon).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(message)) {
                TextView loadingTitleText = (TextView) loadingView.findViewById(R.id.tv_loading_title);
                loadingTitleText.setText(message);
                String keyMessage = message;
                SpannableStringBuilder style = new SpannableStringBuilder(keyMessage);
                // The part of the message from the first "点" through the first "试" becomes
                // clickable and calls presenter.retryLoad(true). indexOf returns -1 for a missing
                // character, which makes end 0 and skips the span. With "点" at 4 and "试" at 7, the
                // span covers 4 up to 8.
                int start = keyMessage.indexOf("点");
                int end = keyMessage.indexOf("试") + 1;
                if (start >= 0 && end > 0) {
                    ClickableTextSpan.OnSpanClickListener listener = new ClickableTextSpan.OnSpanClickListener() {
                        @Override
                        public void onSpanClick(String context) {
                            presenter.retryLoad(true);
                        }
                    };
                    style.setSpan(new ClickableTextSpan(keyMessage, getResources().getColor(R.color.fc17), listener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // LinkMovementMethod is what lets the TextView pass taps on to the clickable
                    // span.
                    loadingTitleText.setMovementMethod(LinkMovementMethod.getInstance());
                    loadingTitleText.setText(style);
                }
            }
            orgListLayout.addView(loadingView);
        }
    }

    @Override
    public void showOrgList(List<OrgInfo> orglist, boolean retry) {
        if (ActivityHelper.isActivityFinished(mActivity))
            return;
        orgListLayout.removeAllViews();
        if (orglist != null && orglist.size() > 0) {
            for (int i = 0; i < orglist.size(); i++) {
                View orgItemView = createOrgItemView();
                TextView txtOrgName = (TextView) orgItemView.findViewById(R.id.tv_orginfo_name);
                txtOrgName.setText(orglist.get(i).getName());
                final OrgInfo org = orglist.get(i);
                orgItemView.findViewById(R.id.rl_contain_root).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AccountManager.setOrgClicked(false);
                        presenter.openOrg(org.getId());
                    }
                });
                orgListLayout.addView(orgItemView);
                // The expand animation is started again for each row added, and its end handler
                // makes orgListLayout visible.
                orgListLayout.startAnimation(expandAnimation);
            }
        } else if (retry) {
            View orgItemView = createOrgItemView();
            orgItemView.findViewById(R.id.rl_contain_root).setVisibility(View.GONE);
            orgItemView.findViewById(R.id.tv_empty_orglist).setVisibility(View.VISIBLE);
            orgListLayout.addView(orgItemView);
        }
    }

    @Override
    public void onCommonAdsLoaded(List<CommonAdList> adList) {
        super.onCommonAdsLoaded(adList);
        List<CommonAd> commonAdsByModule = CommonAdList.getCommonAdsByModule(adList, "contact");
        if (commonAdsByModule == null || commonAdsByModule.isEmpty())
            return;
        for (int i = 0; i < commonAdsByModule.size(); i++) {
            CommonAd c = commonAdsByModule.get(i);
            if (c == null) {
                continue;
            }
            if (AdUtils.isValid(c)) {
                if (commonAdView == null)
                    continue;
                CommonAdRenderer.of(commonAdView).bindAd(0, c, "contact");
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 4386 && resultCode == 4386)
                || (requestCode == 1 && resultCode == -1)) {
            loadContacts();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == searchEdit) {
            openSearch();
            AnalyticsHelper.trackEvent("search_entry", "2");
            AnalyticsHelper.trackEvent("contact_total");
        } else if (v == navOrgMenu) {
            if (!NetworkStateReceiver.isNetworkAvailable()) {
                ToastUtils.show(mActivity, getResources().getString(R.string.colleague_fragment_error_network));
                return;
            }
            openOrgStructure();
            AnalyticsHelper.trackEvent("contact_org");
            AnalyticsHelper.trackEvent("contact_total");
        } else if (v == myClientLayout) {
            openCrmContacts();
        } else if (v == outsideFriendsLayout) {
            showFriendsOptions(true);
            AnalyticsHelper.trackEvent("me_ptner_open");
            AnalyticsHelper.trackEvent("exfriend_open");
        } else if (v == orgListRootLayout) {
            AccountManager.setOrgListCollapsed(false);
            presenter.toggleOrgList();
        } else if (v == recommendsLayout) {
            // 将新消息置为0
            AutoUploadSettings.setRecommendCount(0);
            recommendCountText.setVisibility(View.GONE);
            Intent intent = new Intent();
            intent.setClassName(mActivity, "com.galvonex.contact.extfriends.ExtraFriendRecommendActivity");
            startActivity(intent);
        } else if (v == mobileContactsLayout) {
            showFriendsOptions(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.dornemex.xt.recent_contacts");
        intentfilter.addAction("dfine_extcontact_apply_no_change");
        intentfilter.addAction("define_change_orgname");
        intentfilter.addAction("define_change_recommendfriend_count");
        intentfilter.addAction("define_colleague_status_change");
        intentfilter.addAction("com.dornemex.network.connect.success");
        mActivity.registerReceiver(statusReceiver, intentfilter);
        View v = inflater.inflate(R.layout.act_fag_colleague, container, false);
        initPresenter();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageLoader.getInstance().getTaskManager().cancelTask(requestId, true);
        try {
            mActivity.unregisterReceiver(statusReceiver);
        } catch (Exception e) {
            ImageHelper.d("XTColleagueFragment", e.getMessage());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            isFragmentVisible = false;
        } else {
            AnalyticsHelper.trackEvent("bottombar_contact");
            if (titleBar != null) {
                titleBar.setTopTitle(StringUtils2.isEmpty(CurrentUserHolder.get().getCurrentCompanyName()) ? mActivity.getResources().getString(R.string.footer_menu_college) : CurrentUserHolder.get()
                        .getCurrentCompanyName());
                TitleBar.setStatusBarColor(getActivity(), R.color.titlebar_common_background);
            }
            if (mActivity instanceof HomeMainFragmentActivity) {
                onCommonAdsLoaded(((HomeMainFragmentActivity) mActivity).getCommonAdList());
            }

            try {
                refreshRecommendBadge();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view != mHeaderLayout) {
            int headerViewCount = listView.getHeaderViewsCount();
            Contact contact = colleagueList.get(position - headerViewCount);
            if (contact != null && contact.id != null) {
                if (contact.id.startsWith("XT-") || contact.id.startsWith("EXT_") || contact.id.startsWith("XT_")) {
                    ActivityNav.openChat(mActivity, contact.id);
                } else {
                    ActivityNav.openChatForResult(this, colleagueList.get(position - headerViewCount), 4386);
                }
                if (recentContacts != null && !recentContacts.isEmpty()) {
                    AnalyticsHelper.trackEvent("contact_existing_session_open");
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshTitleHint();
        if (mActivity instanceof HomeMainFragmentActivity) {
            onCommonAdsLoaded(((HomeMainFragmentActivity) mActivity).getCommonAdList());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initData();
        initAnimations();
    }

}
