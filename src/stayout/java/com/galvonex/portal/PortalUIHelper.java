/*
 * Drives the portal workbench screen, a native header with a portal title picker, greeting text,
 * background image and a paged common-app list, drawn over a web view that shows the selected
 * portal. Portal lists arrive through PortalSetListener, which resolves the selected entry and
 * calls switchPortal. switchPortal either sends a portal-change event to the page or hands
 * third-party portals to portalListener. LiveData from PortalViewModel, observed in setupViews,
 * feeds checkUpdateUI and updateContentUI, which keep showHeader, showApp, contentType and
 * contentHeight in step with the views. Web view scrolling drives updateScrollState, and
 * scrollHelper tells the page how much top padding the header needs. The constructor looks up
 * views and registers observers on the fragment's view lifecycle owner, so the fragment's view
 * must already exist.
 */
package com.galvonex.portal;

import utils.CollectionUtils2;
import utils.DisplayUtils;
import utils.LinkOpener;
import utils.StringUtils;
import utils.ToastUtil;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.V10TipsPopWindow;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.homemain.HomeFragmentDelegateViewModel;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.TopTextShareData;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.wens.galvonex.client.R;
import com.galvonex.care.service.ICareService;
import com.galvonex.domain.HeadCaseBean;
import com.galvonex.language.LanguageManager;
import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.newappcenter.ui.home.AppCenterActivity;
import com.galvonex.portal.engine.PortalCacheBridgeHelper;
import com.galvonex.portal.js.PortalBean;
import com.galvonex.portal.js.event.PortalChangeData;
import com.galvonex.portal.js.operation.SetPortalListData;
import com.galvonex.portal.request.PortalInfoRequest;
import com.galvonex.portal.vm.PortalViewModel;
import com.galvonex.ui.adapter.AppListViewPager;
import com.galvonex.ui.view.CLoudRefreshHeader;
import com.galvonex.ui.view.EmptyRefreshHeader;
import com.galvonex.ui.view.WorkBenchTextContainerFrameLayout;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.view.SampleWebView;
import com.galvonex.web.view.WebViewScrollChangedListener;

import f10.l_2;

import h0.b_2;

import webscroll.WebViewPaddingProvider;

import statusbar.StatusBarUtils;

import log.Logger;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import thread.MainThreadHandler;

import org.apache.commons.collections.CollectionUtils;

import share.TopTextShareHandler;

import imageloader.ImageLoader;

import x00.j_2;

import console.PortalConsoleLogger;

public class PortalUIHelper {
    private static final String TAG = PortalUIHelper.class.getSimpleName();
    /**
     * Top margin of the header's mask and content block. It is set by setHeaderTopMargin and is
     * also the starting point of the padding that scrollHelper reports.
     */
    public int headerTopMargin;
    /**
     * Latest head case from the view model. It stays null until the first emission, and the share
     * and background code checks it before use, except refreshShareText, which assumes it is set.
     */
    public HeadCaseBean headCase = null;
    /**
     * Works out how far the web page content must be pushed down so that it starts below the
     * native header. The result is scaled by density and cached in PortalCacheBridgeHelper.
     */
    public WebViewPaddingProvider scrollHelper = new WebViewPaddingProvider() {
        @Override
        public float getPaddingTop() {
            // Without a header the padding is just the title bar height. With a header this value
            // is replaced, not added to.
            float webviewTopPadding = portalui.PortalViewUtils.getTitleBarHeight(activity);
            if (isShowHeader()) {
                int moreHeight = 0;
                // Worked example with the app pager shown in two rows of 80px each: the margin,
                // plus contentHeight, plus 160, plus the scaled indicator height, plus the
                // unscaled indicator bottom margin.
                webviewTopPadding = headerTopMargin + contentHeight;
                // 虽然TOP图展示的公共应用，也需要把整个内容往下偏移
                if (showApp) {
                    webviewTopPadding += getIndicatorHeight(appLayoutType);
                    webviewTopPadding += getDimenPxScaled(R.dimen.workbench_indicator_height);
                    moreHeight = getDimenPxNoScale(R.dimen.workbench_indicator_margin_bottom);
                } else {
                    moreHeight = getDimenPxScaled(R.dimen.workbench_radius_height);
                }
                webviewTopPadding += moreHeight;
            }
            // The raw pixel sum is converted with the density helper before it is stored and
            // returned, so every caller sees the same scaled value.
            float dp40 = DisplayUtils.scaleByDensity(density.DensityConfig.getInstance().normalDensity(), webviewTopPadding);
            PortalCacheBridgeHelper.setPaddingTop(dp40);
            return dp40;
        }

        @Override
        public boolean isAppHidden() {
            return !showApp;
        }
    };
    public TopTextShareHelper shareHelper = new TopTextShareHelper();
    private final FragmentActivity activity;
    private final View rootView;
    private final SampleWebView webView;
    private final Fragment fragment;
    private final jsbridge.JsEventDispatcher eventDispatcher;
    private final PortalSelectListener portalListener;
    private final PortalViewModel viewModel;
    private final PortalSetListener setListener = new PortalSetListener();
    private final HeaderShowListener headerListener = new HeaderShowListener();
    private final ImageView titleBg;
    private final WorkBenchTextContainerFrameLayout scrollContainer;
    private final TextView titleView;
    private final ImageView arrowView;
    private final LinearLayout contentLayout;
    private final TextView contentText1;
    private final TextView contentText2;
    private final View maskView;
    private final ViewGroup maskLayout;
    private final PortalRoundView roundView;
    private final ViewGroup alignLayout;
    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private final ImageView coverImage;
    private final LottieAnimationView topAnimation;
    private final ImageView contentImage;
    private final View appStoreButton;
    private final SmartRefreshLayout refreshLayout;
    private final CLoudRefreshHeader refreshHeader;
    private final ViewGroup scrollView;
    private final ViewGroup mainLayout;
    private final ViewGroup transLayout;
    private final ImageView avatarView;
    private final float smallTitleHeight = DisplayUtils.dpToPx(MelvenixApplication.getAppContext(), 44.0f);
    private final float largeTitleHeight = DisplayUtils.dpToPx(MelvenixApplication.getAppContext(), 126.0f);
    /**
     * Scroll container callbacks. Only raw touch events are used: they are passed straight to
     * webView, so gestures that start on the header scroll the page.
     */
    private final WorkBenchTextContainerFrameLayout.TouchCallback touchListener = new WorkBenchTextContainerFrameLayout.TouchCallback() {
        @Override
        public void onTouchDown() {

        }

        @Override
        public void onTouchUp() {

        }

        @Override
        public void onScrolled(float dy) {
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            webView.dispatchTouchEvent(event);
        }
    };
    private final EmptyRefreshHeader.OnHeaderListener refreshHeaderListener = new EmptyRefreshHeader.OnHeaderListener() {

        // Last header offset reported during a pull. applyTranslation reads it, and it is reset
        // only when a callback reports offset 0.
        private float translationOffset = 0;

        @Override
        public void onReleasing(float fraction, int offset, int headerHeight, int extendHeight) {
            // While the pull is being released, the translated group follows the offset back. Once
            // the offset reaches 0, both refresh-layout flags used in updateScrollState are set
            // back to true.
            translationOffset = offset;
            applyTranslation();
            // 释放下拉刷新停止时，布局偏移重置
            if (offset == 0) {
                refreshLayout.H(true);
                refreshLayout.G(true);
            }
        }

        @Override
        public void onMoving(float fraction, int offset, int headerHeight, int extendHeight) {
            translationOffset = offset;
            applyTranslation();
        }

        // Moves transLayout up by the pull offset and gives it the same negative bottom margin.
        // The group's visible bottom edge therefore stays where it was while its top slides.
        private void applyTranslation() {
            transLayout.setTranslationY(-translationOffset);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) transLayout.getLayoutParams();
            params.bottomMargin = (int) (-translationOffset);
            transLayout.setLayoutParams(params);
        }
    };
    /**
     * Image target for the head-case background. The drawable it receives replaces contentImage,
     * and the cover overlay is chosen from headCase at that moment.
     */
    private final r0.h_2<b_2> bgImageTarget = new r0.h_2<b_2>() {
        @Override
        public void f(b_2 resource, q0.c<? super b_2> glideAnimation) {
            contentImage.setImageDrawable(resource);

            // Custom images get the cover drawable at 0.7 alpha when non-blank greeting text is
            // shown and mobileType is not 1. Otherwise the cover drops to 0.15. Non-custom images
            // get a transparent cover.
            if (headCase != null && headCase.isCustomImg()) {
                coverImage.setImageResource(R.drawable.workbench_cover_img);
                if (headCase.showContentSpace()
                        && headCase.content != null
                        && headCase.content.content != null
                        && !TextUtils.isEmpty(headCase.content.content.trim())
                        && headCase.mobileType != 1) {
                    coverImage.setAlpha(0.7f);
                } else {
                    coverImage.setAlpha(0.15f); //透明样式
                }
            } else {
                coverImage.setImageResource(android.R.color.transparent);
            }
        }
    };
    /**
     * Scroll events from the web view drive all header fading and translation through
     * updateScrollState.
     */
    private final WebViewScrollChangedListener scrollChangedListener = new WebViewScrollChangedListener() {
        @Override
        public void onScrollChanged(int scrollY, int scrollX, int oldScrollY, int oldScrollX, int deltaY) {
            Logger.e(TAG, "IWebViewScrollChangedListener onScrollChanged: " + scrollY);
            // recordScrollY stores the position and returns false, so updateScrollState runs for
            // every scroll event.
            if (recordScrollY(scrollY)) {
                return;
            }

            updateScrollState(scrollY);
        }

        @Override
        public void onOverScrolled(int x, int y, boolean clampedX, boolean clampedY) {

        }
    };
    /**
     * Stays 0 until setAppLayoutType first runs. getIndicatorHeight multiplies by it, so 0 gives a
     * zero-height pager.
     */
    public int appLayoutType = 0; //0:默认 1/2:应用行数
    /**
     * Last web scroll position. setShowHeader replays it so that alphas are recomputed after the
     * header layout changes.
     */
    private int lastScrollY;
    private V10TipsPopWindow tipsPopWindow;
    private AppListViewPager appListPager;
    private PortalSelectPopupWindow popupWindow;
    private PortalBean currentPortal;
    /**
     * True from switching to a third-party portal until a normal switch, a link load callback or a
     * refresh completes. While it is set, updateScrollState keeps the refresh layout flags off.
     */
    private boolean thirdPortalLoading;
    /**
     * Cached font-zoom multiplier. 0 means not yet computed, see getContentScale.
     */
    private float contentScale = 0;
    /**
     * Header content mode copied from the view model in updateContentUI. 0, 1 and 2 are handled in
     * the no-app branch, and 2 also changes fades and heights elsewhere.
     */
    private int contentType = 0;
    private boolean showApp = true;
    private boolean showHeader = true;
    /**
     * Header visibility requested by the current portal or a header listener. showHeader follows
     * it only when updateContentUI runs.
     */
    private boolean featureShowHeader = true;
    private int contentHeight = 0;
    /**
     * Height of one app row in pixels. It is measured lazily, and 0 means not yet known.
     */
    private int defaultAppLineHeight;
    /**
     * Guards the one-time attachment of the top animation end listener, so repeated
     * playTopAnimation calls do not stack listeners.
     */
    private boolean topAnimationListenerAdded = false;

    /**
     * Binds every header view from rootView, then sets them up in a fixed order. contentHeight is
     * read before setupViews, the header margin is applied after the views are configured, and the
     * login animations come last. At that point showHeader, showApp and contentType still hold
     * their defaults true, true and 0, so both the content and pager animations play.
     */
    public PortalUIHelper(Fragment fragment, View rootView, SampleWebView webView, PortalViewModel viewModel, jsbridge.JsEventDispatcher eventDispatcher, PortalSelectListener portalListener) {
        this.activity = fragment.b();
        this.rootView = rootView;
        this.webView = webView;
        this.fragment = fragment;
        this.eventDispatcher = eventDispatcher;
        this.portalListener = portalListener;
        this.viewModel = viewModel;
        this.titleBg = rootView.findViewById(R.id.fag_workbench_title_bg);
        scrollContainer = rootView.findViewById(R.id.fag_workbench_scroll_container);
        titleView = rootView.findViewById(R.id.fra_workbench_title);
        arrowView = rootView.findViewById(R.id.fra_workbench_arrow);
        contentLayout = rootView.findViewById(R.id.fag_workbench_ly_content);
        contentText1 = rootView.findViewById(R.id.fag_workbench_tv_content1);
        contentText2 = rootView.findViewById(R.id.fag_workbench_tv_content2);
        maskView = rootView.findViewById(R.id.fag_workbench_view_mask);
        maskLayout = rootView.findViewById(R.id.fag_workbench_ly_mask);
        roundView = rootView.findViewById(R.id.fag_workbench_radius_spacing);
        alignLayout = rootView.findViewById(R.id.fag_workbench_rl_align);
        viewPager = rootView.findViewById(R.id.fag_workbench_vp);
        indicatorLayout = rootView.findViewById(R.id.fag_workbench_indicator);
        coverImage = rootView.findViewById(R.id.fag_workbench_iv_cover);
        topAnimation = rootView.findViewById(R.id.fag_workbench_lottie_top);
        contentImage = rootView.findViewById(R.id.fag_workbench_iv_img);
        appStoreButton = rootView.findViewById(R.id.fag_workbench_appstore);
        refreshLayout = rootView.findViewById(R.id.fag_workbench_refresh);
        refreshHeader = rootView.findViewById(R.id.fag_workbench_header);
        scrollView = rootView.findViewById(R.id.fag_workbench_scroll);
        mainLayout = rootView.findViewById(R.id.fag_workbench_main);
        transLayout = rootView.findViewById(R.id.fag_workbench_group_trans);
        avatarView = rootView.findViewById(R.id.fag_workbench_avatar);

        contentHeight = activity.getResources().getDimensionPixelSize(R.dimen.workbench_content_height);

        hideAssistantAnimation();

        setupViews();

        updateHeaderMargin();

        playLoginAnimations();
    }

    /**
     * Example: a title bar height of 200px with a resource offset that converts to 30px gives a
     * top margin of 170px for both maskView and contentLayout.
     */
    private void updateHeaderMargin() {
        setHeaderTopMargin(portalui.PortalViewUtils.getTitleBarHeight(activity) - DisplayUtils.dpToPxInt(activity.getResources().getInteger(R.integer.workbench_int_content_margin_top_offset)));
    }

    public boolean selectPortal(String portalId) {
        return selectPortalWithParams(portalId, null);
    }

    /**
     * Looks up portalId in the current portal tree. SUCCESS schedules the switch and returns true.
     * A portal that is found but not permitted shows a toast and returns false without fetching.
     * When the id is absent, or no list has arrived yet, the portal is fetched by link instead and
     * the method returns false.
     */
    public boolean selectPortalWithParams(String portalId, Map<String, String> params) {
        if (TextUtils.isEmpty(portalId)) {
            ToastUtil.show("No portalId");
            return false;
        }
        FindResult result = setListener.listData == null ? FindResult.ERROR
                : findAndSelectPortal(setListener.listData.getItems(), portalId, params);
        if (result == FindResult.SUCCESS) {
            return true;
        }
        if (result == FindResult.ERROR) {
            loadPortalLink(portalId, params);
        }
        return false;
    }

    public PortalSetListener getSetListener() {
        return setListener;
    }

    public HeaderShowListener getHeaderListener() {
        return headerListener;
    }

    public boolean isThirdPortalLoading() {
        return thirdPortalLoading;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    /**
     * Despite its name, this closes the share dialog when it is open. It returns true only when it
     * did close one, so callers can use it to consume a back press.
     */
    public boolean isShareShowing() {
        return shareHelper.dismissShareDialog();
    }

    public boolean recordScrollY(int scrollY) {
        lastScrollY = scrollY;
        return false;
    }

    /**
     * Moves the header with the page and fades it. Title background alpha rises from 0 to 1 over
     * largeTitleHeight, or over the alpha scroll distance when there are no apps and contentType
     * is 2. The content block fades out over smallTitleHeight. Example: a scroll of half of 44dp
     * gives content alpha 0.5.
     */
    private void updateScrollState(int scrollY) {
        Logger.e(TAG, "processScroll: " + scrollY);
        float alpha = Math.abs(scrollY) * 1.0f;

        if (scrollContainer != null) {
            scrollContainer.setScrollY(scrollY);
        }

        scrollView.setTranslationY(-scrollY);

        // The refresh layout flags are turned on only at the top of the page and never while a
        // third-party portal is loading, so a pull can only start from a resting, non-loading
        // page.
        if (scrollY <= 0 && !thirdPortalLoading) {
            refreshLayout.H(true);  //下拉刷新
            refreshLayout.G(true);  //上拉加载更多
        } else {
            refreshLayout.H(false);
            refreshLayout.G(false);
        }

        if (!showApp && contentType == 2) {
            float maxAlphaScroll = portalui.PortalViewUtils.getAlphaScrollDistance(activity) * 1.0f;
            if (alpha < maxAlphaScroll) {
                titleBg.setAlpha(alpha / maxAlphaScroll);
            } else {
                titleBg.setAlpha(1.0f);
            }
        } else {
            if (alpha < largeTitleHeight) {
                titleBg.setAlpha(alpha / largeTitleHeight);
            } else {
                titleBg.setAlpha(1.0f);
            }
        }

        // Once the content block is fully faded it stops taking clicks, and a running top
        // animation is stopped and hidden so it does not play under the title.
        if (smallTitleHeight - alpha > 0) {
            contentLayout.setAlpha((smallTitleHeight - alpha) / smallTitleHeight);
            contentLayout.setClickable(true);
        } else {
            contentLayout.setAlpha(0);
            contentLayout.setClickable(false);
            if (topAnimation.p()) {
                topAnimation.i();
                topAnimation.clearAnimation();
                topAnimation.setVisibility(View.GONE);
            }
        }
        // At exactly the top, the state is forced back to fully visible content and a transparent
        // title background, whatever the fade branches computed.
        if (scrollY == 0) {
            contentLayout.setAlpha(1);
            contentLayout.setClickable(true);
            titleBg.setAlpha(0);
        }
    }

    /**
     * Resizes the pager for one or two rows, then rebuilds the dots. Only lists with more than one
     * page get dots; a single page shows none. Finally the new apps are handed to the adapter.
     */
    private void updateAppList(PortalViewModel.AppListState s) {
        setAppLayoutType(s.isSingleLine() ? 1 : 2);

        if (s.getApps().size() > 1) {
            updateIndicators(s.getApps().size());
            selectIndicator(viewPager.getCurrentItem());
        } else {
            updateIndicators(0);
        }

        appListPager.setApps(s.getApps());
        appListPager.notifyDataSetChanged();
    }

    /**
     * 刷新ui
     */
    private void updateContentUI() {
        // Copies contentType and showApp from the view model and showHeader from
        // featureShowHeader, then sets visibility, heights and the mask for the chosen
        // combination. The page is notified at the end because the required web padding may have
        // changed.
        Logger.e(TAG, "realUpdateUI: contentType = " + viewModel.getContentType() + ",showApp=" + viewModel.isShowApp());
        contentType = viewModel.getContentType();
        showApp = viewModel.isShowApp();
        showHeader = featureShowHeader;
        if (showHeader) {
            scrollContainer.setVisibility(View.VISIBLE);
            if (showApp) {
                viewPager.setVisibility(View.VISIBLE);
                indicatorLayout.setVisibility(View.VISIBLE);
                roundView.setVisibility(View.GONE);
                maskLayout.setVisibility(View.VISIBLE);

                // With apps shown, the greeting text stays hidden in both modes. Mode 2 uses the
                // shorter placeholder height and the short mask, and the other modes use the full
                // height and the tall mask.
                if (contentType == 2) {
                    contentText1.setVisibility(View.GONE);
                    contentText2.setVisibility(View.GONE);
                    setContentHeight(activity.getResources().getDimensionPixelSize(R.dimen.workbench_content_height_placeholder));
                    updateMaskBackground(false);
                } else {
                    contentText1.setVisibility(View.GONE);
                    contentText2.setVisibility(View.GONE);
                    setContentHeight(activity.getResources().getDimensionPixelSize(R.dimen.workbench_content_height));
                    updateMaskBackground(true);
                }
                setAppLayoutType(viewModel.isSingleLineApps() ? 1 : 2);
                // 刷新应用列表
                PortalViewModel.AppListState s = (PortalViewModel.AppListState) viewModel.getAppListData().getValue();
                if (s != null) {
                    updateAppList(s);
                }
            } else {
                viewPager.setVisibility(View.GONE);
                indicatorLayout.setVisibility(View.GONE);
                roundView.setVisibility(View.VISIBLE);
                maskLayout.setVisibility(View.GONE);

                // Without apps, the rounded spacer replaces the pager. Mode 0 keeps the cover at
                // 0.7 alpha and the full content height, mode 1 hides text and cover, and mode 2
                // also collapses the content height to 0.
                switch (contentType) {
                    case 0:
                        coverImage.setAlpha(0.7f);
                        setContentHeight(activity.getResources().getDimensionPixelSize(R.dimen.workbench_content_height));
                        break;
                    case 1:
                        contentText1.setVisibility(View.GONE);
                        contentText2.setVisibility(View.GONE);
                        coverImage.setAlpha(0);
                        setContentHeight(activity.getResources().getDimensionPixelSize(R.dimen.workbench_content_height));
                        break;
                    case 2:
                        contentText1.setVisibility(View.GONE);
                        contentText2.setVisibility(View.GONE);
                        coverImage.setAlpha(0);
                        setContentHeight(0);
                        break;
                }
            }
        } else {
            viewPager.setVisibility(View.GONE);
            indicatorLayout.setVisibility(View.GONE);
            roundView.setVisibility(View.GONE);
            maskLayout.setVisibility(View.GONE);

            coverImage.setAlpha(0f);
            // With no header, the content block keeps only the small margin offset as its height.
            // That offset is the amount that updateHeaderMargin subtracts from the title bar
            // height.
            setContentHeight(DisplayUtils.dpToPxInt(activity.getResources().getInteger(R.integer.workbench_int_content_margin_top_offset)));
        }
        eventDispatcher.onEvent(JsEvent.WORK_BENCH_COMMON_APP_CHANGE, null);
    }

    /**
     * Fills the greeting lines from headCase, which must be non-null here. checkUpdateUI runs
     * first so visibility and heights match the current content mode. Only mobileType 0 with
     * non-empty text is rendered; anything else clears both lines.
     */
    private void refreshShareText() {
        checkUpdateUI();
        if (headCase.content != null && !TextUtils.isEmpty(headCase.content.content) && headCase.mobileType == 0) {

            contentText1.setVisibility(View.VISIBLE);
            String name = Me.get().name;
            // Chinese names are shortened: a name of three or more characters keeps its last two,
            // and a two-character name keeps its last one. A one-character name, or a name that is
            // not Chinese, is used whole.
            if (!TextUtils.isEmpty(name) && StringUtils.isChinese(name)) {
                if (name.length() >= 3) {
                    name = name.substring(name.length() - 2);
                } else if (name.length() >= 2) {
                    name = name.substring(name.length() - 1);
                }
            }

            String topText = headCase.content.content;

            // Only one placeholder form is replaced. Uppercase XX wins, and lowercase xx is
            // replaced only when no uppercase form exists.
            if (topText.contains("XX")) {
                topText = topText.replace("XX", name);
            } else if (topText.contains("xx")) {
                topText = topText.replace("xx", name);
            }

            String[] textGroup = topText.split("\n");

            // Only the first two newline-separated parts are shown; any further parts are dropped.
            if (textGroup.length > 1) {
                contentText2.setVisibility(View.VISIBLE);
                //计算两行文本
                contentText1.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                contentText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimenPxScaled(R.dimen.workbench_content_text_size)); //设置字体大小为1号
                // Counts the rendered lines. The count starts at 1, gains 1 if the first part
                // overflows one line at the normal size (which also shrinks it to the smaller
                // size), gains 1 for the second part, and gains 1 more if that part overflows. The
                // total is therefore 2 to 4, and a larger total gets a smaller top padding.
                int oldLine1 = getFirstLineLength(textGroup[0], contentText1.getPaint(), contentText1.getWidth());
                int newLine = 1;
                if (textGroup[0].length() > oldLine1) {
                    newLine++;
                    contentText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimenPxScaled(R.dimen.workbench_content_text_size_over2)); //设置字体大小为2号
                }
                int oldLine2 = getFirstLineLength(textGroup[1], contentText2.getPaint(), contentText2.getWidth());
                newLine++;
                if (textGroup[1].length() > oldLine2) {
                    newLine++;
                }

                Logger.e(TAG, "refreshShareText: allLine=" + newLine);
                if (newLine == 2) {
                    contentLayout.setPadding(0, getDimenPxScaled(R.dimen.v10_spacing_dz5), 0, 0);
                } else if (newLine == 3) {
                    contentLayout.setPadding(0, getDimenPxScaled(R.dimen.v10_spacing_dz2), 0, 0);
                } else {
                    contentLayout.setPadding(0, getDimenPxScaled(R.dimen.v10_spacing_dz1), 0, 0);
                }
                // Line spacing is set as an absolute extra equal to the scaled dp6 plus the
                // current text size, so it must be set after the final text size is chosen.
                contentText1.setLineSpacing(getDimenPxScaled(R.dimen.dp6) + contentText1.getTextSize(), 0);
                contentText2.setLineSpacing(getDimenPxScaled(R.dimen.dp6) + contentText2.getTextSize(), 0);

                if (PortalConfigHelper.INSTANCE.isSecondLineBold()) {
                    contentText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentText1.getTextSize());
                    contentText2.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                }
                if (!TextUtils.isEmpty(headCase.highlightKey)) {
                    // When the key equals the whole text, that text contains a newline and so can
                    // never be found inside either single line. Each line is therefore underlined
                    // in full instead.
                    if (headCase.highlightKey.equals(topText)) {
                        setHighlightText(contentText1, textGroup[0], textGroup[0]);
                        setHighlightText(contentText2, textGroup[1], textGroup[1]);
                    } else {
                        setHighlightText(contentText1, textGroup[0], headCase.highlightKey);
                        setHighlightText(contentText2, textGroup[1], headCase.highlightKey);
                    }
                } else {
                    contentText1.setText(textGroup[0]);
                    contentText2.setText(textGroup[1]);
                }
            } else {
                contentText1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                contentText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimenPxScaled(R.dimen.workbench_content_text_size)); //设置字体大小为1号
                // A single paragraph uses the top padding dz7 if it fits on one line and dz4 if it
                // fits in two. Beyond two lines it gets dz2 and the smaller font. Example: 14
                // characters fit per line and the text has 30 characters, which is more than 28,
                // so the third case applies.
                int line = getFirstLineLength(topText, contentText1.getPaint(), contentText1.getWidth());
                if (topText.length() <= line) {
                    contentLayout.setPadding(0, getDimenPxScaled(R.dimen.v10_spacing_dz7), 0, 0);
                } else if (topText.length() <= line * 2) {
                    contentLayout.setPadding(0, getDimenPxScaled(R.dimen.v10_spacing_dz4), 0, 0);
                } else {
                    contentLayout.setPadding(0, getDimenPxScaled(R.dimen.v10_spacing_dz2), 0, 0);
                    contentText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimenPxScaled(R.dimen.workbench_content_text_size_over2)); //设置字体大小为2号
                }
                contentText1.setLineSpacing(getDimenPxScaled(R.dimen.dp8) + contentText1.getTextSize(), 0);

                if (!TextUtils.isEmpty(headCase.highlightKey)) {
                    setHighlightText(contentText1, topText, headCase.highlightKey);
                } else {
                    contentText1.setText(topText);
                }

                contentText2.setVisibility(View.GONE);
            }
        } else {
            contentText1.setText("");
            contentText2.setText("");
        }
    }

    /**
     * Attaches link parameters to the portal and loads it through PortalConfigHelper. The callback
     * clears thirdPortalLoading and tells portalListener the portal list is empty.
     */
    private void applyPortalLinkParams(PortalBean portalBean, Map<String, String> params) {
        portalBean.setPortalLinkParams(params);
        PortalConfigHelper.INSTANCE.loadPortal(portalBean, new l_2<PortalBean, j_2>() {
            @Override
            public j_2 invoke(PortalBean bean) {
                thirdPortalLoading = false;
                portalListener.onEmpty();
                return null;
            }
        });
    }

    /**
     * Keeps contentHeight in step with the actual layout height, because scrollHelper reads the
     * field, not the view, when it computes web padding.
     */
    private void setContentHeight(int height) {
        contentHeight = height;
        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        params.height = height;
        contentLayout.setLayoutParams(params);
    }

    /**
     * Mask height follows width times 185/375 with content or 85/375 without. Example: width 1080
     * gives 532px or 244px after truncation. An unset or match-parent width falls back to the
     * screen width.
     */
    private void updateMaskBackground(boolean hasContent) {
        ViewGroup.LayoutParams params = maskView.getLayoutParams();
        int width = params.width;
        if (width <= 0) {
            width = DisplayUtils.getScreenWidth(activity);
        }
        int maskRealHeight = (int) (width * (hasContent ? 185f : 85f) / 375f);
        if (params.height != maskRealHeight) { //避免多次设置
            params.height = maskRealHeight;
            maskView.setLayoutParams(params);
        }
        maskView.setBackgroundResource(hasContent ? R.mipmap.portal_mask_normal : R.mipmap.portal_mask_no_content);
    }

    /**
     * Underlines only the first occurrence of highlight. Text that does not contain it is set
     * plain.
     */
    private void setHighlightText(@Nonnull TextView textView, @Nonnull String text, @Nonnull String highlight) {
        int colorIndex = text.indexOf(highlight);
        if (colorIndex != -1) {
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new UnderlineSpan(), colorIndex, colorIndex + highlight.length(), 0);
            textView.setText(spannableString);
        } else {
            textView.setText(text);
        }
    }

    /**
     * Records the requested header state, lets checkUpdateUI rebuild the layout if needed, then
     * replays the last scroll position so the alphas match the new layout.
     */
    private void setShowHeader(boolean show) {
        featureShowHeader = show;
        checkUpdateUI();
        updateScrollState(lastScrollY);
    }

    private void playLoginAnimations() {
        // Intro animations play unless the launching intent explicitly passes false for
        // LOGIN_PLAY_ANIMATION. A missing extra counts as true.
        if (activity.getIntent() != null && activity.getIntent().getBooleanExtra("LOGIN_PLAY_ANIMATION", true)) {
            maskView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.workbench_white_mask));
            rootView.findViewById(R.id.fag_workbench_view_mask_empty).startAnimation(AnimationUtils.loadAnimation(activity, R.anim.workbench_white_mask));

            Animation appStoreAnimation = AnimationUtils.loadAnimation(activity, R.anim.workbench_app_store_btn);
            Animation titleAnimation = AnimationUtils.loadAnimation(activity, R.anim.workbench_avatar);

            appStoreButton.startAnimation(appStoreAnimation);
            rootView.findViewById(R.id.fag_workbench_rl_title_bar).startAnimation(titleAnimation);

            //开场动画
            if (showHeader) {
                if (contentType == 0) {
                    Animation topAnimation = AnimationUtils.loadAnimation(activity, R.anim.workbench_share_text_content);
                    contentLayout.startAnimation(topAnimation);
                }

                if (showApp) {
                    Animation centerAnimation = AnimationUtils.loadAnimation(activity, R.anim.workbench_common_app_list);
                    viewPager.startAnimation(centerAnimation);
                    //公共应用几个小点动画
                    centerAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            //如果开始时可见，则设置为不可见
                            if (showApp) {
                                indicatorLayout.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            //如果结束时可见，则设置为可见
                            if (showApp) {
                                indicatorLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            }
        }
    }

    /**
     * Shows the switch-team tip under the avatar once per popup instance. It is posted with a
     * delay from onViewCreated, so it rechecks that the activity is alive and that the user is
     * still in personal space.
     */
    private void showTeamSwitchTip() {
        //如果出现了页面结束，就不弹框
        if (com.galvonex.utils.dialog.DialogUtils.isActivityFinishing(activity)) {
            return;
        }
        if (!UserPrefs.isPersonalSpace()) {
            return;
        }
        if (tipsPopWindow == null) {
            tipsPopWindow = new V10TipsPopWindow(activity, V10TipsPopWindow.ShowType.SHOW_TITLE_ONLY);
            tipsPopWindow.setTitle(activity.getString(R.string.pop_tips_text_switch_team));
            tipsPopWindow.setArrowPosition(0);
        }
        if (!tipsPopWindow.isShowing()) {
            tipsPopWindow.showAsDropDown(avatarView, 0, 0);
        }
    }

    /**
     * Sizes the title background to the title bar height. Any exception is printed and the default
     * layout is kept.
     */
    private void setTitleBarBackground() {
        try {
            ViewGroup.LayoutParams params = titleBg.getLayoutParams();
            params.height = portalui.PortalViewUtils.getTitleBarHeight(activity);
            titleBg.setLayoutParams(params);

            titleBg.setImageResource(R.drawable.v10_titlebar_bg_160);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts the time-of-day animation from a fresh state, choosing the file by the current
     * hour. The one-time end listener hides the view again when playback finishes.
     */
    public void playTopAnimation() {
        if (topAnimation.p()) {
            topAnimation.i();
        }
        topAnimation.setVisibility(View.VISIBLE);
        topAnimation.setImageAssetsFolder("images/");
        topAnimation.setAnimation(getTimeAnimationFile());
        topAnimation.u(false);  // 不循环
        if (!topAnimationListenerAdded) {
            topAnimationListenerAdded = true;
            topAnimation.g(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Logger.e(TAG, "onAnimationEnd: ");
                    topAnimation.clearAnimation();
                    topAnimation.setVisibility(View.GONE);
                }
            });
        }
        topAnimation.w();
    }

    public void hideAssistantAnimation() {
        LottieAnimationView alertAnimation = rootView.findViewById(R.id.fag_workbench_lottie_assistant);
        alertAnimation.setVisibility(View.GONE);
    }

    /**
     * Closes the share dialog, the tip popup and the portal popup.
     */
    public void release() {
        shareHelper.dismissShareDialog();
        dismissPopup();
        if (tipsPopWindow != null) {
            if (tipsPopWindow.isShowing()) {
                tipsPopWindow.dismiss();
            }
            tipsPopWindow = null;
        }
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (UserPrefs.isPersonalSpace()) {
            MainThreadHandler.get().postDelayed(
                    new Runnable() {

                        @Override
                        public void run() {
                            showTeamSwitchTip();
                        }
                    }, 800);
        }
    }

    /**
     * Only a change of row count resizes the pager and notifies the page. Example: switching from
     * 1 to 2 rows doubles the height to two app line heights.
     */
    private void setAppLayoutType(int appLayoutType) {
        if (this.appLayoutType != appLayoutType) {
            this.appLayoutType = appLayoutType;
            ViewGroup.LayoutParams indicatorParams = viewPager.getLayoutParams();
            indicatorParams.height = getIndicatorHeight(this.appLayoutType);
            viewPager.setLayoutParams(indicatorParams);
            eventDispatcher.onEvent(JsEvent.WORK_BENCH_COMMON_APP_CHANGE, null);
        }
    }

    /**
     * A configured soulUrl is opened as a link instead of sharing. Otherwise the greeting, with
     * the full user name (not shortened as in refreshShareText), is split into lines and shown in
     * the share dialog. Nothing happens when headCase or its content is null.
     */
    private void shareTopText() {
        if (headCase != null && !TextUtils.isEmpty(headCase.soulUrl)) {
            LinkOpener.open(activity, headCase.soulUrl, null);
        } else {
            TopTextShareData data = new TopTextShareData();
            if (headCase != null && headCase.content != null) {
                String name = Me.get().name;
                String topText = headCase.content.content;

                if (!TextUtils.isEmpty(topText)) {

                    if (topText.contains("XX")) {
                        topText = topText.replace("XX", name);
                    } else if (topText.contains("xx")) {
                        topText = topText.replace("xx", name);
                    }

                    data.text = topText.split("\n");
                }

                data.imageUrl = headCase.bgUrl;

                shareHelper.showShareDialog(data);
            }
        }
    }

    /**
     * Applies the same top margin to maskView and contentLayout so the mask and the text block
     * stay aligned.
     */
    private void setHeaderTopMargin(int topMargin) {
        headerTopMargin = topMargin;
        ViewGroup.MarginLayoutParams maskParams = (ViewGroup.MarginLayoutParams) maskView.getLayoutParams();
        maskParams.topMargin = headerTopMargin;
        maskView.setLayoutParams(maskParams);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
        layoutParams.topMargin = headerTopMargin;
        contentLayout.setLayoutParams(layoutParams);
    }

    /**
     * Walks the portal tree depth-first. The first portal whose id matches the list's selected id,
     * found while no title is set yet, becomes selectedBean. CalculateResult decides when the walk
     * stops, through the title, a permitted portal or its limit. Recursion goes only into portals
     * with children, and stops once the result reports it is finished.
     */
    private void resolveSelectedPortal(List<PortalBean> children, CalculateResult result) {
        if (CollectionUtils.isEmpty(children)) return;
        for (PortalBean portal : children) {
            if (TextUtils.isEmpty(result.getSelectedTitle())
                    && TextUtils.equals(portal.getId(), setListener.listData.getSelected())) {
                setListener.selectedBean = portal;
                if (result.setSelectedTitle(portal.getShowTitle())) return;
            }
            if (portal.isHasPermission() && result.onPermittedFound()) {
                return;
            }
            if (!portal.hasChild()) {
                continue;
            }
            if (result.isLimitReached()) break;

            resolveSelectedPortal(portal.getItems(), result);

            if (result.isFinished()) {
                break;
            }
        }
    }

    /**
     * Makes portal current in both this helper and the view model, updates the title and applies
     * the portal's header setting. Third-party portals stop web loading, disable the refresh
     * flags, add title-bar padding, reset the scroll and are handed to portalListener. An optional
     * history request is sent first. Normal portals remove the padding and either reload by link,
     * when a third-party load was pending, or send a portal-change event to the page.
     */
    private void switchPortal(PortalBean portal, Map<String, String> params) {
        currentPortal = portal;
        PortalConsoleLogger.INSTANCE.print(R.string.portal_console_switch_portal_real, portal.toString());
        viewModel.setCurrentPortal(portal);
        setTitleText(portalui.TitleFormatter.format(activity, portal.getShowTitle()));
        //是否显示头部
        setShowHeader(portal.isShowHeader());
        if (portal.isThirdPortal()) {
            if (PortalConfigHelper.INSTANCE.isHistoryEnabled() && portal.isCanHistory()) {
                NetManager.getInstance().sendRequest(
                        new PortalInfoRequest(
                                portal.getId(),
                                new com.galvonex.meeting.common.request.EmptyResponseListener(false),
                                "android",
                                portal.getOriginType()));
            }
            // Set before the page is stopped and reset, so that scroll events arriving during the
            // switch keep refresh disabled.
            thirdPortalLoading = true;
            webView.getWebControl().getWebView().stopLoading();
            refreshLayout.G(false);
            refreshLayout.H(false);

            Logger.e(TAG, "changePortal: getScrollY=" + webView.getScrollY());
            webView.setPadding(0, portalui.PortalViewUtils.getTitleBarHeight(activity), 0, 0);
            webView.scrollTo(0, 0);
            portalListener.onSelected(portal);
        } else {
            webView.setPadding(0, 0, 0, 0);
            // Coming from a third-party portal the page has to be loaded again, so an event is not
            // enough; the portal is loaded with its link parameters.
            if (thirdPortalLoading) {
                // 先停止第三方门户的加载，再切换门户
                webView.getWebControl().getWebView().stopLoading();
                applyPortalLinkParams(portal, params);
            } else {
                portal.setPortalLinkParams(params);
                PortalChangeData data = new PortalChangeData(portal);
                PortalConsoleLogger.INSTANCE.print(R.string.portal_console_switch_portal_real_event, json.GsonHolder.getGson().toJson(data));
                eventDispatcher.onEvent(JsEvent.WORK_BENCH_PORTAL_CHANGE, data);
            }
            thirdPortalLoading = false;
        }
    }

    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Returns app line height times the row count, so type 0 gives 0, 1 gives one row and 2 gives
     * two rows.
     */
    private int getIndicatorHeight(int type) {
        int height = getDefaultAppLineHeight() * type;
        return height;
    }

    /**
     * Depth-first search by id. The first id match decides the result: SUCCESS, which posts the
     * switch to the UI thread and then syncs the stored selection and popup, or FIND_NO_PERMISSION
     * with a toast. A non-matching portal is searched through its children, and any child result
     * other than ERROR ends the search.
     */
    private FindResult findAndSelectPortal(List<PortalBean> items, String portalId, Map<String, String> params) {
        for (PortalBean bean : items) {
            if (TextUtils.equals(bean.getId(), portalId)) {
                if (bean.isHasPermission()) {
                    PortalConsoleLogger.INSTANCE.print(R.string.portal_console_switch_portal_has_permission, portalId);
                    // Posted so that switchPortal runs after this search has returned. The
                    // selected id in listData and the popup are updated only after the switch
                    // itself.
                    titleView.post(new Runnable() {
                        @Override
                        public void run() {
                            switchPortal(bean, params);
                            if (setListener.listData != null) {
                                setListener.listData.setSelected(bean.getId());
                            }
                            if (popupWindow != null) {
                                popupWindow.setSelectedId(bean.getId());
                            }
                        }
                    });

                    return FindResult.SUCCESS;
                } else {
                    PortalConsoleLogger.INSTANCE.print(R.string.portal_console_switch_portal_no_permission, portalId);
                    ToastUtil.show(CollectionUtils2.getFormatString(R.string.portal_format_no_permission, bean.getShowTitle()));
                    return FindResult.FIND_NO_PERMISSION;
                }
            } else {
                FindResult ret = findAndSelectPortal(bean.getItems(), portalId, params);
                if (ret != FindResult.ERROR) {
                    return ret;
                }
            }
        }
        return FindResult.ERROR;
    }

    /**
     * Fetches a portal by id when it is not in the local tree, applies the link parameters, then
     * releases the link helper inside the same callback.
     */
    private void loadPortalLink(String portalId, Map<String, String> params) {
        PortalLinkHelper.INSTANCE.fetchPortal(portalId, new l_2<PortalBean, j_2>() {
            @Override
            public j_2 invoke(PortalBean portalBean) {
                applyPortalLinkParams(portalBean, params);
                PortalLinkHelper.INSTANCE.release();
                return null;
            }
        });
    }

    private void switchPortalBean(PortalBean selectedBean) {
        switchPortal(selectedBean, null);
    }

    private int getDimenPxNoScale(int resId) {
        return getDimenPx(resId, 1.0f);
    }

    /**
     * Scales the resource by the font-zoom multiplier from getContentScale. getDimenPxNoScale uses
     * 1.0 for margins that must not grow with text.
     */
    private int getDimenPxScaled(int resId) {
        return getDimenPx(resId, getContentScale());
    }

    private int getDimenPx(int resId, float scale) {
        return dimen.DimenUtils.getScaledPixelSize(activity.getResources(), resId, scale);
    }

    /**
     * Prefers the portal set by the last switch, then the bean resolved from the list. With
     * neither, null reaches setTitleText, which then leaves the title unchanged.
     */
    public void refreshTitle() {
        String title;
        if (currentPortal != null) {
            title = currentPortal.getShowTitle();
        } else if (setListener.selectedBean != null) {
            title = setListener.selectedBean.getShowTitle();
        } else {
            title = null;
        }
        setTitleText(title);
    }

    /**
     * Does nothing while the title view is hidden or the title is empty. When offline, the
     * no-network string is appended before formatting.
     */
    public void setTitleText(CharSequence title) {
        if (activity == null || titleView == null || titleView.getVisibility() != View.VISIBLE || TextUtils.isEmpty(title))
            return;
        if (!NetworkStateReceiver.isNetworkAvailable()) {
            title = title + CollectionUtils2.getString(R.string.msg_not_network);
        }
        CharSequence appendStr = portalui.TitleFormatter.format(activity, title.toString());
        titleView.setText(appendStr);
    }

    /**
     * Rebuilds the dot row with count image views sized to the normal dot drawable. No image is
     * set here, so selectIndicator must run afterwards to give each dot its picture. A count of 0
     * just clears the row.
     */
    private void updateIndicators(int count) {
        indicatorLayout.removeAllViews();
        int marginHori = activity.getResources().getDimensionPixelSize(R.dimen.workbench_indicator_child_margin);

        Drawable drawable = ContextCompat.getDrawable(appcontext.AppContext.get(), R.drawable.icon_common_app_indicator_normal);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        for (int i = 0; i < count; i++) {
            ImageView indicator = new ImageView(activity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            layoutParams.setMarginStart(marginHori);
            layoutParams.setMarginEnd(marginHori);
            indicator.setLayoutParams(layoutParams);
            indicatorLayout.addView(indicator);
        }
    }

    /**
     * Measures one inflated app item with unspecified size specs and caches the height. If
     * measuring gives 0, the height is summed from the icon, text and margin dimensions, with the
     * icon and text scaled and the margins unscaled.
     */
    private int getDefaultAppLineHeight() {
        if (defaultAppLineHeight <= 0) {
            View inflate = LayoutInflater.from(activity).inflate(R.layout.common_app_item, null);
            inflate.measure(0, 0);
            defaultAppLineHeight = inflate.getMeasuredHeight();
            Logger.e(TAG, "getDefaultAppLineHeight1: " + defaultAppLineHeight);
            if (defaultAppLineHeight <= 0) {
                defaultAppLineHeight = getDimenPxScaled(R.dimen.workbench_app_icon_size)
                        + getDimenPxNoScale(R.dimen.workbench_app_text_margin_top)
                        + getDimenPxScaled(R.dimen.workbench_app_text_height)
                        + getDimenPxNoScale(R.dimen.workbench_app_text_margin_bottom);
            }
            Logger.e(TAG, "getDefaultAppLineHeight2: " + defaultAppLineHeight);
        }
        return defaultAppLineHeight;
    }

    /**
     * Marks the dot at position as active and every other dot as normal. A position outside the
     * range leaves every dot normal.
     */
    public void selectIndicator(int position) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            if (i == position) {
                ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(R.drawable.icon_common_app_indicator_active);
            } else {
                ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(R.drawable.icon_common_app_indicator_normal);
            }
        }
    }

    /**
     * Returns how many characters of oldStr fit on the first line at width, using StaticLayout.
     * Empty text or a zero text size returns 16. A view that has not been laid out yet uses the
     * screen width minus 24dp instead.
     */
    private int getFirstLineLength(String oldStr, TextPaint paint, int width) {
        if (TextUtils.isEmpty(oldStr) || paint.getTextSize() <= 0) {
            return 16;
        }
        if (width <= 0) {
            width = DisplayUtils.getScreenWidth(activity) - DisplayUtils.dpToPxInt(24);
        }
        if (width <= 0) {
            width = DisplayUtils.getScreenWidth(activity);
        }
        StaticLayout sl = new StaticLayout(oldStr, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        return sl.getLineEnd(0);
    }

    /**
     * Builds the portal picker on first use from the list data current at that moment. Later lists
     * reach it through setData in onPortalListSet. Picking a portal switches to it without link
     * parameters.
     */
    private PortalSelectPopupWindow getPortalPopup() {
        if (popupWindow == null) {
            popupWindow = new PortalSelectPopupWindow(activity, setListener.listData,
                    new PortalSelectPopupWindow.OnPortalClickListener() {
                        @Override
                        public void onPortalClick(PortalBean portal) {
                            PortalConsoleLogger.INSTANCE.print(R.string.portal_console_switch_portal_hand, portal.getId());
                            switchPortalBean(portal);
                        }
                    }
            );
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // When the popup closes, the visible arrow animates back down. A hidden arrow
                    // has its rotation reset directly.
                    if (arrowView.getVisibility() == View.VISIBLE) {
                        arrowView.startAnimation(portalui.PortalViewUtils.createArrowDownAnimation());
                    } else {
                        arrowView.setRotation(0f);
                    }
                }
            });
        }
        return popupWindow;
    }

    /**
     * Computed once and then cached, so zoom changes made later are not picked up. A zoom below
     * 1.1 gives 1, below 1.2 gives 1.2, and anything higher gives 1.3.
     */
    private float getContentScale() {
        if (contentScale <= 0) {
            //1:2   1.1:2.2   1.2:2.4   3:6  3.5:7
            if (ICareService.Companion.getInstance().currentZoom() < 1.1) {
                contentScale = 1;
            } else if (ICareService.Companion.getInstance().currentZoom() < 1.2) {
                contentScale = 1.2f;
            } else {
                contentScale = 1.3f;
            }
        }
        return contentScale;
    }

    private void hideArrow() {
        if (arrowView != null) {
            arrowView.clearAnimation();
            arrowView.setVisibility(View.GONE);
        }
    }

    private void setupViews() {
        // Below API 23 the main layout is pulled up by the status bar height through a negative
        // top margin.
        if (Build.VERSION.SDK_INT < 23) {
            ((FrameLayout.LayoutParams) mainLayout.getLayoutParams()).setMargins(0, -StatusBarUtils.getStatusBarHeight(activity), 0, 0);
        }

        setTitleBarBackground();
        contentImage.setImageResource(viewModel.getDefaultImageRes());
        coverImage.setImageResource(viewModel.getDefaultCoverRes());

        RelativeLayout titleBar = rootView.findViewById(R.id.fag_workbench_rl_title_bar);
        portalui.PortalViewUtils.adjustTitleBar(titleBar);

        // An empty click listener makes the title bar consume taps, so they do not pass to views
        // underneath.
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        updateIndicators(0);

        // Dot selection must follow updateIndicators because new dots have no image until
        // selectIndicator sets one.
        selectIndicator(0);

        refreshLayout.P(new se.c() {

            @Override
            public void b(oe.j_2 refreshLayout) {
                // The refresh is finished immediately while the portal is reloaded. The portal
                // used is the current one, otherwise the resolved selected bean, otherwise a
                // normal bean built from the selected id. With none of these, portalListener is
                // told the list is empty.
                refreshLayout.e(true);
                PortalBean bean = currentPortal;
                if (bean == null && setListener.listData != null) {
                    String selectId = setListener.listData.getSelected();
                    if (!TextUtils.isEmpty(selectId)) {
                        //处理当前的门户
                        bean = setListener.selectedBean;
                        if (bean == null) {
                            //新建普通门户
                            bean = PortalBean.createNormalBean(selectId);
                        }
                    }
                }
                if (bean != null) {
                    webView.getWebControl().getWebView().stopLoading();
                    applyPortalLinkParams(bean, null);
                    viewModel.updateRefreshPortal(bean);
                    viewModel.refreshHeadCase();
                    webView.scrollTo(0, 0);
                } else if (portalListener != null) {
                    //通知配置门户
                    portalListener.onEmpty();
                }

                refreshTitle();
            }

        });

        refreshLayout.H(true);  //下拉刷新
        refreshLayout.G(true);  //上拉加载更多
        refreshLayout.I(0);
        refreshLayout.F(false);

        // The 53 and title-bar-minus-12 values are passed unchanged to the refresh layout; the
        // first is density-scaled.
        refreshLayout.K(DisplayUtils.scaleByDensity(density.DensityConfig.getInstance().normalDensity(), 53)); //实际加载高度
        refreshLayout.M(portalui.PortalViewUtils.getTitleBarHeight(activity) - 12);  //下拉高度
        refreshLayout.N(0.7f);  //顶部准备圖片动画拉伸比例

        scrollContainer.setListener(touchListener);

        refreshHeader.setOnHeaderListener(refreshHeaderListener);

        //获取主动滑动事件
        webView.getWebControl().setWebViewScrollChangedListener(scrollChangedListener);

        String avatarUrl = ImageLoader.getSizedUrl(Me.get().photoUrl, 180);
        ImageLoader.loadImage(activity, avatarUrl, avatarView, R.drawable.common_img_people, false);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof HomeMainFragmentActivity) {
                    ((HomeMainFragmentActivity) activity).openDrawer();
                }
            }
        });

        appStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserPrefs.isPersonalSpace()) {
                    LightAppUIHelper.goToApp(activity, "10801");
                } else if (appconfig.AppConfig.isRouterAppCenter()) {
                    com.galvonex.framework.router.Router.build(activity, "cloudhub://lightApp/appCenter").navigate();
                } else {
                    AppCenterActivity.start(activity);
                }
            }
        });

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareTopText();
            }
        });

        // Hides the app store button whenever the shared home view model reports it hidden, scoped
        // to the fragment's view lifecycle.
        HomeFragmentDelegateViewModel
                .get(activity)
                .getAppStoreHidden()
                .observeOnThread(fragment.getViewLifecycleOwner(), new ThreadMutableLiveData.ThreadObserver<Boolean>() {
                    @Override
                    public void onChanged(@NonNull Boolean s) {
                        appStoreButton.setVisibility(s ? View.GONE : View.VISIBLE);
                    }
                });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The pager adapter is created empty; apps arrive through updateAppList or the app list
        // observer.
        appListPager = new AppListViewPager(activity);
        viewPager.setAdapter(appListPager);

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPortalPopup().show(titleBg);
                arrowView.startAnimation(portalui.PortalViewUtils.createArrowUpAnimation());
            }
        });

        // Each head case update either clears any pending image load and restores the default
        // images, or loads the target image into bgImageTarget. The greeting text is refreshed in
        // both cases. headCase is set before refreshShareText runs, which depends on it.
        viewModel.getHeadCaseData().observeOnThread(fragment.getViewLifecycleOwner(), new ThreadMutableLiveData.ThreadObserver<PortalViewModel.HeadCaseState>() {
            @Override
            public void onChanged(@NonNull PortalViewModel.HeadCaseState state) {
                headCase = state.getHeadCase();
                Logger.e(TAG, "onChanged: " + headCase.isCrossDay());

                if (TextUtils.isEmpty(headCase.getTargetBgImg())) {
                    com.bumptech.glide.Glide.clear(bgImageTarget);    //释放引用
                    contentImage.setImageResource(state.getDefaultImageRes());
                    coverImage.setImageResource(state.getDefaultCoverRes());
                    coverImage.setAlpha(1f);
                } else {
                    com.bumptech.glide.Glide.with(fragment).load(headCase.getTargetBgImg()).into(bgImageTarget);
                }
                refreshShareText();
            }
        });

        viewModel.getAppListData().observe(fragment.getViewLifecycleOwner(), new ThreadMutableLiveData.EntityObserver<PortalViewModel.AppListState>() {
            @Override
            protected void onEntityChanged(@NonNull PortalViewModel.AppListState s) {
                // Updates that arrive while the header or apps are hidden are skipped.
                // updateContentUI reads the latest value when they become visible.
                if (showHeader && showApp) {
                    setAppLayoutType(s.isSingleLine() ? 1 : 2);

                    if (s.getApps().size() > 1) {
                        updateIndicators(s.getApps().size());
                        selectIndicator(viewPager.getCurrentItem());
                    } else {
                        updateIndicators(0);
                    }
                    appListPager.setApps(s.getApps());
                    appListPager.notifyDataSetChanged();
                }
            }
        });
        // APP_VISIBLE rebuilds the header only if something changed, and SPACING_COLOR recolors
        // the rounded spacer. Other update types are ignored.
        viewModel.getUIUpdateData().observe(fragment.getViewLifecycleOwner(), new Observer<PortalViewModel.UIUpdateType>() {
            @Override
            public void onChanged(PortalViewModel.UIUpdateType t) {
                switch (t) {
                    case APP_VISIBLE:
                        //判断是否需要更新
                        checkUpdateUI();
                        break;
                    case SPACING_COLOR:
                        roundView.setRoundBackgroundColor(viewModel.getSpacingColor());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Picks the animation by local hour: 6 to 9, 10 to 13 and 14 to 17 each map to their own file.
     * Every other hour, including the hours past midnight, uses the evening file.
     */
    private String getTimeAnimationFile() {

        String file = "";
        int hour = new Date().getHours();
        if (hour >= 6 && hour < 10) {
            file = "workbench_time_6_10.json";
        } else if (hour >= 10 && hour < 14) {
            file = "workbench_time_10_14.json";
        } else if (hour >= 14 && hour < 18) {
            file = "workbench_time_14_18.json";
        } else {
            file = "workbench_time_18_6.json";
        }
        return file;
    }

    /**
     * Rebuilds the header only when needed. A change in header visibility always triggers it; with
     * the header shown, a change in content type or app visibility does too. While the header
     * stays hidden, changes to those two are ignored.
     */
    public void checkUpdateUI() {
        Logger.e(TAG, "checkUpdateUI: " + ("currentShowHeader=" + showHeader + ",featureShowHeader=" + featureShowHeader + ",currentContentType="
                + contentType + ",getContentType=" + viewModel.getContentType() + ",currentShowApp=" + showApp + ",showApp=" + viewModel.isShowApp()));
        if (showHeader != featureShowHeader) {
            updateContentUI();
            return;
        }

        if (showHeader) {
            if (contentType != viewModel.getContentType() || showApp != viewModel.isShowApp()) {
                updateContentUI();
            }
        }
    }

    public interface PortalSelectListener {
        void onEmpty();

        void onSelected(PortalBean portal);
    }

    enum FindResult {
        SUCCESS, //找到了，且有权限
        FIND_NO_PERMISSION,  //找到了，但无权限
        ERROR //未找到
    }

    /**
     * Forwards header visibility changes to setShowHeader. Its private constructor means only the
     * outer helper creates it.
     */
    public class HeaderShowListener implements portallistener.ShowHeaderListener {

        private HeaderShowListener() {
        }

        @Override
        public void onShowHeaderChanged(boolean show) {
            setShowHeader(show);
        }

    }

    public class PortalSetListener implements portallistener.PortalListListener {
        /**
         * Last portal list received. It is null until the first onPortalListSet, and
         * selectPortalWithParams treats null as nothing found.
         */
        private SetPortalListData listData;
        /**
         * Portal resolved from the list. It is set during the tree walk or from the list's
         * fallback, and it is kept across later lists unless the walk replaces it.
         */
        private PortalBean selectedBean;

        private PortalSetListener() {
        }

        @Override
        public void onPortalListSet(SetPortalListData setEvent) {
            Logger.e(TAG, "onSet: " + setEvent);
            PortalConfigHelper helper = PortalConfigHelper.INSTANCE;
            helper.setPortalCacheKey(setEvent.getPortalCacheKey());
            listData = setEvent;
            if (setEvent.getPortalType() == 0) {
                dismissPopup();
                hideArrow();
                titleView.setVisibility(View.GONE);
                helper.setCacheDefaultPortalId(null);
                viewModel.setCurrentPortal(null);
                return;
            }
            if (CollectionUtils.isEmpty(listData.getItems())) {
                titleView.setVisibility(View.GONE);
                dismissPopup();
                hideArrow();
            } else {
                CalculateResult ret = new CalculateResult();
                resolveSelectedPortal(listData.getItems(), ret);
                switch (ret.getResultType()) {
                    case EMPTY:
                        titleView.setVisibility(View.GONE);
                        dismissPopup();
                        hideArrow();
                        break;
                    case ONE:
                        dismissPopup();
                        hideArrow();
                        titleView.setVisibility(View.VISIBLE);
                        // With a single result the title is shown without arrow or click, so the
                        // picker cannot open.
                        setTitleText(ret.getTitle(listData.getSelectedTitleIfError()));
                        arrowView.setVisibility(View.GONE);
                        titleView.setClickable(false);
                        break;
                    default:
                        titleView.setVisibility(View.VISIBLE);
                        setTitleText(ret.getTitle(listData.getSelectedTitleIfError()));
                        arrowView.setVisibility(View.VISIBLE);
                        titleView.setClickable(true);
                        // An existing popup gets the new list; a popup not yet built reads
                        // listData when it is created.
                        if (popupWindow != null) {
                            popupWindow.setData(setEvent);
                        }
                        break;
                }

                Logger.e(TAG, "onSet: selectedPortalBean before " + selectedBean);
                if (selectedBean == null) {
                    selectedBean = listData.getSelectedPortalIfError();
                }
                Logger.e(TAG, "onSet: selectedPortalBean after " + selectedBean);
                // Third-party portals are switched to at once. A normal portal that hides the
                // header has its header turned off here, because its page is driven by the web
                // layer.
                if (selectedBean != null) {
                    if (selectedBean.isThirdPortal()) {
                        switchPortalBean(selectedBean);
                    } else if (!selectedBean.isShowHeader()) {
                        setShowHeader(false);
                    }
                }
            }
            // Both lines run for every non-zero portal type, including an empty list. The view
            // model's current portal becomes a normal bean for the list's selected id.
            helper.setCacheDefaultPortalId(setEvent.getCacheDefaultPortalId());
            viewModel.setCurrentPortal(PortalBean.createNormalBean(setEvent.getSelected()));
        }

        @Override
        public void onSelectPortal(String portalId) {
            selectPortal(portalId);
        }

    }

    /**
     * Owns the full-screen share popup for the greeting text. The popup is built on first use,
     * sized to the drawer layout's height, and shown at that layout's screen position.
     */
    public class TopTextShareHelper implements TopTextShareHandler {
        private sharepopup.TopTextSharePopupWindow shareDialog;
        private boolean shareDialogDismissed = false;

        @Override
        public void showShareDialog(TopTextShareData shareData) {
            // Sharing is skipped while the activity is finishing or the fragment is detached,
            // since the popup needs a live window.
            if (activity == null || activity.isFinishing() || !fragment.isAdded()) {
                return;
            }

            if (shareDialog == null) {
                int height = activity.getWindow().getDecorView().findViewById(R.id.drawer_layout).getHeight();
                shareDialog = new sharepopup.TopTextSharePopupWindow(activity, ViewGroup.LayoutParams.MATCH_PARENT, height);
                shareDialog.setClippingEnabled(false);
            }

            shareDialog.setImageUrl(shareData.imageUrl);

            shareDialog.setShareData(shareData);

            String shareIntroduce = CollectionUtils2.getString(R.string.top_text_share_from) + getShareTitle();
            shareDialog.setIntroduce(shareIntroduce);

            shareDialog.setOnDismissListener(
                    new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // The rating dialog appears only after the first dismissal handled by
                            // this helper. The flag is never reset, so later shares close without
                            // it.
                            if (!shareDialogDismissed) {
                                shareDialogDismissed = true;
                                //调用评论弹框
                                rating.RatingDialog.create(activity).show();
                            }
                        }
                    }
            );
            if (!shareDialog.isShowing()) {
                int[] location = new int[2];
                activity.getWindow().getDecorView().findViewById(R.id.drawer_layout)
                        .getLocationOnScreen(location);
                int y = location[1];
                shareDialog.showAtLocation(activity.getWindow().getDecorView().findViewById(R.id.drawer_layout),
                        Gravity.TOP | Gravity.LEFT, 0, y);
            }
        }

        /**
         * Returns true only when a showing dialog was actually dismissed while the fragment was
         * attached.
         */
        boolean dismissShareDialog() {
            if (shareDialog != null && shareDialog.isShowing() && fragment.isAdded()) {
                shareDialog.dismiss();
                return true;
            }
            return false;
        }

        /**
         * Chinese locales build a personal title from the user's name, unless in personal space or
         * the name equals the default phone, in which case the default title is used. A configured
         * app tab name can change the suffix unless the flavor is custom. Other locales use the
         * plain cloud hub string.
         */
        private String getShareTitle() {
            String defaultTitle = CollectionUtils2.getString(R.string.work_bench_cloudhub_title_1);
            String personTitle = UserPrefs.isPersonalSpace() || Me.get().name.equals(Me.get().defaultPhone) ? defaultTitle : Me.get().name;
            String strTitle = CollectionUtils2.getString(R.string.work_bench_cloudhub_title_2);
            if (!flavor.FlavorUtils.isCustom() && !TextUtils.isEmpty(appconfig.AppConfig.getString("appTabName"))) {
                strTitle = CollectionUtils2.getString(R.string.work_bench_cloudhub_title_3) + appconfig.AppConfig.getString("appTabName");
            }
            return LanguageManager.isChinese() ? personTitle + strTitle : CollectionUtils2.getString(R.string.cloud_hub);
        }

    }
}
