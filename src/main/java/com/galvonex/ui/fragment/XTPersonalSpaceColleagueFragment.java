/*
 * Builds the colleague/contacts tab: it inflates the layout, finds its views, configures the title
 * bar, sizes the ad item and routes every clickable row to onClick. onClick dispatches on the view
 * id to search, the friend entry dialog, team creation or organisation navigation. The dialog's
 * two choices lead to the outside-friends list or the contacts page, except that the first
 * "recommend" choice opens a recommendation page once, guarded by the IntroState flag. Each time
 * the tab is shown again or resumed, it pulls the host activity's common ad list, and showing it
 * also resets the status bar color and logs an event.
 */
package com.galvonex.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.IntroState;
import com.melvenix.android.util.ActivityNav;
import com.melvenix.android.util.AnalyticsHelper;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.ui.NavOrgActivity;
import com.galvonex.contact.dialog.FriendEntryDialog;
import com.galvonex.ui.search.SearchCommonActivity;
import com.galvonex.ui.search.SearchParam;
import com.galvonex.utils.AdSizeHelper;

import java.util.List;

public class XTPersonalSpaceColleagueFragment extends KDBaseFragment
        implements View.OnClickListener {

    private TitleBar titleBar;
    private View commonAd;
    private ImageView bannerDivider;
    private LinearLayout orgMenu;
    private LinearLayout outsideFriendsLayout;
    private LinearLayout mobileContactsLayout;
    private TextView searchEdit;
    private TextView createEnterpriseText;

    /**
     * Opens the shared search screen set to cover people, discussion groups, organisations and
     * external people, with search type 3, and uses a fade transition.
     */
    private void openSearch() {
        Intent intent = new Intent();
        intent.setClass(mActivity, SearchCommonActivity.class);
        SearchParam searchParam = new SearchParam();
        searchParam.setSearchPerson(true);//搜索联系人
        searchParam.setSearchGroup(true);//搜索讨论组
        searchParam.setSearchType(3);
        searchParam.setSearchOrg(true);
        searchParam.setSearchPerson(true);
        searchParam.setSearchExtPerson(true);
        intent.putExtra("search_param", searchParam);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personspace_colleague, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because bindClickListeners sets listeners on the fields that it
        // fills.
        initViews(view);
        bindClickListeners();
    }

    private void openContacts() {
        Intent intent = new Intent();
        // The target is named by a class-name string. The extras mark the entry as coming from
        // external friends and not in selection mode.
        intent.setClassName(mActivity, "com.galvonex.contact.CloudHubContactActivity");
        intent.putExtra("intent_from_extfriend_activity", true);
        intent.putExtra("intent_is_selected_model",false);
        startActivity(intent);
    }

    private void initViews(View rootView) {
        titleBar = (TitleBar) rootView.findViewById(R.id.titlebar);
        // Called only after titleBar has been found, because setupTitleBar dereferences it.
        setupTitleBar();
        commonAd = rootView.findViewById(R.id.common_ad);
        bannerDivider = (ImageView) rootView.findViewById(R.id.iv_banner_divider);
        orgMenu = (LinearLayout) rootView.findViewById(R.id.navOrgMenu);
        outsideFriendsLayout = (LinearLayout) rootView.findViewById(R.id.ll_outside_friends);
        mobileContactsLayout = (LinearLayout) rootView.findViewById(R.id.ll_item_mobile_contacts);
        searchEdit = (TextView) rootView.findViewById(R.id.txtSearchedit);
        createEnterpriseText = (TextView) rootView.findViewById(R.id.tv_goto_create_enterprise);

        View commonAdView = rootView.findViewById(R.id.common_ad_item);
        // The ad item is resized here, when the views are created, not each time ads arrive.
        AdSizeHelper.adjustSize(mActivity, commonAdView, 4, 15);
    }

    private void setupTitleBar() {
        titleBar.getAppStoreBtn().setVisibility(View.GONE);
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setTopTitle(getActivity().getResources().getString(R.string.footer_menu_college));
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setFullScreenBar(getActivity());
    }

    @Override
    public void onCommonAdsLoaded(List<CommonAdList> obj) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding only clears isFragmentVisible. Showing does not set it back to true; it restyles
        // the status bar, passes the host's ads and records the tab click.
        if (hidden) {
            isFragmentVisible = false;
        } else {
            TitleBar.setStatusBarColor(getActivity(), R.color.titlebar_common_background);
            if (mActivity instanceof HomeMainFragmentActivity) onCommonAdsLoaded(((HomeMainFragmentActivity) mActivity).getCommonAdList());
            AnalyticsHelper.trackEvent("perspace_contactTab_click");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ads are passed only when the host is HomeMainFragmentActivity, which is the only host
        // that supplies getCommonAdList.
        if (mActivity instanceof HomeMainFragmentActivity) onCommonAdsLoaded(((HomeMainFragmentActivity) mActivity).getCommonAdList());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * 绑定点击监听
     */
    private void bindClickListeners() {
        orgMenu.setOnClickListener(this);
        outsideFriendsLayout.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        createEnterpriseText.setOnClickListener(this);
        mobileContactsLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both friend rows open the same dialog; the boolean tells it whether the outside-friends
        // list or the contacts page is meant.
        switch (v.getId()) {
            case R.id.ll_outside_friends: {
                openFriendEntry(true);
            }
            break;
            case R.id.ll_item_mobile_contacts: {
                openFriendEntry(false);
            }
            break;
            case R.id.txtSearchedit:
                openSearch();
                break;
            case R.id.tv_goto_create_enterprise:
                // The click is logged before navigation, so it is counted even if the open call
                // fails.
                AnalyticsHelper.trackEvent("space_contact_createteam_button_click");
                ActivityNav.open(mActivity, "", "16");
                break;
            case R.id.navOrgMenu:
                startActivity(new Intent(mActivity, NavOrgActivity.class));
                break;

        }
    }

	/**
	 * Captures isOutside in the dialog callback. Both options end at the same two destinations,
	 * except for the first-time recommendation page.
	 */
	private void openFriendEntry(final boolean isOutside) {
		FriendEntryDialog dialog = new FriendEntryDialog(mActivity, new FriendEntryDialog.Callback() {
			@Override
			public void onNormalSelected() {
				if (isOutside) {
					Intent intent = new Intent();
					intent.putExtra("isEditModle", false);
					intent.putExtra("fromwhere",
							getResources().getString(R.string.outside_friends));
					intent.setClassName(mActivity, "com.melvenix.android.ui.fragment.OutSideFriendsActivity");
					startActivity(intent);
				} else {
					openContacts();
				}
			}

			@Override
			public void onRecommendSelected() {
				// The flag is set before launching, so the recommendation page appears only on the
				// first recommend choice. Later choices behave exactly like onNormalSelected.
				if (!IntroState.isIntroDone()) {
					IntroState.setIntroDone(true);
					Intent intent = new Intent();
					// The extra tells the recommendation page which entry point opened it.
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
						intent.putExtra("fromwhere",
								getResources().getString(R.string.outside_friends));
						intent.setClassName(mActivity, "com.melvenix.android.ui.fragment.OutSideFriendsActivity");
						startActivity(intent);
					} else {
						openContacts();
					}
				}
			}
		});
		dialog.show();


	}


}
