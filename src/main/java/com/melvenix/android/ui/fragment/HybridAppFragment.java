/*
 * Hosts a hybrid light app in a web view, sets up its title bar, progress bar and pop-up menu, and
 * shows warnings when the app has expired or will expire soon. onCreateView calls initViews, which
 * builds the title bar, initializes the web view with the callback objects held in fields, loads
 * the app's URL, and registers the event bus handler, the notice manager listener, a keyboard
 * watcher and a broadcast receiver. A PortalPresenter then checks the app's status, and this
 * fragment, as its PortalView, receives the expiry callbacks. Broadcast, keyboard and visibility
 * changes are passed to the page as EventDispatcher or web view events. onDestroy unregisters the
 * receiver, event bus and notice listeners and destroys the web view.
 */
package com.melvenix.android.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import androidx.core.util.Pair;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.base.AppEvent;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.ConfirmDialog;
import com.melvenix.android.dailog.TitlePopupWindow;
import com.melvenix.android.data.prefs.AccountManager;
import com.melvenix.android.data.prefs.IntroState;
import com.melvenix.android.service.callback.AppCallback;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.activity.appstore.AppExpiredActivity;
import com.melvenix.android.ui.baseview.impl.PopupMenuItem;
import com.melvenix.android.ui.app.AppNoticeManager;
import com.melvenix.android.ui.app.portal.AppPortalUtils;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.ResUtils;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.ShareMessage;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.PortalPresenter;
import com.dornemex.eas.eclite.ui.PortalView;
import com.melvenix.android.ui.swipe.SwipeNotifier;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.HybridModule;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.TitleButtonProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.TitleBarController;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.WebViewController;
import com.dornemex.xuntong.lightapp.runtime.sa.common.EventDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.common.EventDispatcher.EventType;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsBridgeRegistry;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridManager;
import com.dornemex.xuntong.lightapp.runtime.sa.device.KeyboardWatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.KeyboardEventData;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.LightAppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.SimpleWebView;
import com.galvonex.account.login.AccountHelper;
import com.galvonex.im.chat.event.ChatMessageEvent;

import java.util.LinkedHashMap;

public class HybridAppFragment extends KDBaseFragment implements PortalView, AppNoticeManager.Listener, SwipeNotifier.SwipeListener {
    private String mAppId;

    private AppNoticeManager noticeDispatcher = new AppNoticeManager();
    private View lastDayBanner;
    private MessageEventHandler messageListener = new MessageEventHandler();
    /**
     * Passes connectivity changes and selected broadcasts to the web page; the receiver is
     * registered in initViews for two actions and unregistered in onDestroy.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        // Connectivity as it was when the fragment was built; it is compared with each new reading
        // so that only real changes are reported.
        private boolean networkConnected = NetworkStateReceiver.isNetworkAvailable();

        @Override
        public void onReceive(Context context, Intent intent) {
            // For a network-state broadcast whose connectivity has not changed, the method returns
            // here, so that intent is never forwarded to onNewIntent below.
            if (intent.getAction().equals("com.dornemex.xt.net_state")) {
                boolean connected = NetworkStateReceiver.isNetworkAvailable();
                if (connected == networkConnected) {
                    return;
                }

                networkConnected = connected;
                // Example: offline then a broadcast reports online, so NETWORK_AVAILABLE is sent
                // once and the stored flag becomes true.
                EventType eventType = networkConnected ? EventType.NETWORK_AVAILABLE : EventType.NETWORK_DIS_AVAILABLE;
                EventDispatcher.getInstance().onEvent(webView.getWebView(), eventType, null);
            }

            // Every other intent, including the group-invite action, and each network-state intent
            // that changed the state reaches the web view here.
            if (webView != null) {
                webView.onNewIntent(context, intent);
            }
        }
    };

    /**
     * Receives page load progress and page titles from the web view, which gets this object in
     * initialize.
     */
    private HybridModule progressListener = new HybridModule() {
        @Override
        public void onProgressChanged(int newProgress) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                // Values from 0 to 99 show the bar at that value; 100 or a negative value hides
                // it, for example 45 keeps the bar at 45 and 100 hides it.
                if (newProgress >= 0 && newProgress < 100)
                    progressBar.setProgress(newProgress);
                else
                    progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTitleChanged(String title) {
            // A page title is applied only when the fragment was created without a title, so a
            // title given to newInstance is never replaced.
            if (TextUtils.isEmpty(HybridAppFragment.this.title) && titleBar != null) {
                titleBar.setTopTitle(title);
            }
        }
    };

    private TitleButtonProvider titleButtonProvider = new TitleButtonProvider() {
        @Override
        public TextView getTopLeftButton() {
            return titleBar != null ? (TextView) titleBar.getTopLeftBtn() : null;
        }

        @Override
        public TextView getTopRightButton() {
            return titleBar != null ? (TextView) titleBar.getTopRightBtn() : null;
        }
    };

    /**
     * Lets the web view style and drive the title bar; initViews calls applyTitleBarStyle and
     * setupPopUpMenu after titleBar, containerLayout and progressBar have been found.
     */
    private TitleBarController titleBarController = new TitleBarController() {
        @Override
        public void applyTitleBarStyle() {
            // Color.WHITE is -1 as an int, so this branch runs only when the intent asked for a
            // title color other than white.
            if (getTitleBarColor() != -1) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    containerLayout.setFitsSystemWindows(true);
                }

                titleBar.setTitleBgARGBColorAndStyle(getTitleBarColor(), false, true);
                titleBar.setSystemStatusBg(getActivity());
            }

            // Replaces the layer whose id is read at index 2 with a left-anchored, horizontally
            // clipped drawable in the progress color, so the filled part of the bar is drawn in
            // that color.
            LayerDrawable progressDrawable = (LayerDrawable) progressBar.getProgressDrawable();
            ClipDrawable clipDrawable = new ClipDrawable(new ColorDrawable(getProgressBarColor()), Gravity.LEFT, ClipDrawable.HORIZONTAL);
            progressDrawable.setDrawableByLayerId(progressDrawable.getId(2), clipDrawable);
        }

        @Override
        public void setupPopUpMenu() {
            // A colored title bar gets the white more and close icons; the default white bar keeps
            // the dark more icon.
            if (getTitleBarColor() != -1) {
                titleBar.setPopUpBtnIcon(R.drawable.selector_nav_white_btn_more);
                titleBar.setLeftBtnIcon(R.drawable.selector_nav_btn_close_white);
            } else {
                titleBar.setPopUpBtnIcon(R.drawable.selector_nav_btn_more);
            }
            // LinkedHashMap keeps the insertion order, so the menu lists refresh, optional
            // forward, share and open-in-browser in that order; the values are left null.
            LinkedHashMap<Integer, Integer> popMenu = new LinkedHashMap<>();
            popMenu.put(R.string.webview_refresh, null);
            if (AccountHelper.isForwardEnabled())
                popMenu.put(R.string.webview_foward, null);
            popMenu.put(R.string.webview_share, null);
            popMenu.put(R.string.webview_open_browser, null);
            // The click handler only dismisses the pop-up, whatever item is chosen.
            titleBar.getPopUpWindow().setMenuItems(getActivity(), popMenu, new TitlePopupWindow.OnItemClickListener() {
                @Override
                public void onItemClick(PopupMenuItem item, int posi) {
                    titleBar.getPopUpWindow().dismiss();
                }
            });
        }

        @Override
        public int getTitleBarColor() {
            // Reads the "titleBgcolor" intent extra; an empty or missing extra keeps white.
            String color = null;
            if (getActivity() != null && getActivity().getIntent() != null)
                color = getActivity().getIntent().getStringExtra("titleBgcolor");

            int titleColor = Color.WHITE;
            try {
                if (!StringUtils2.isBlank(color)) {
                    // Color.parseColor accepts forms such as "#3366FF"; text it cannot parse
                    // throws, and the catch falls back to white.
                    titleColor = Color.parseColor(color);
                }
            } catch (Exception e) {
                titleColor = Color.WHITE;
            }
            return titleColor;
        }

        @Override
        public void onTitleBarClick(int pointerCount) {
        }

        @Override
        public void setTopTitle(String title) {
            if (getTitleBar() != null) {
                getTitleBar().setTopTitle(title);
            }
        }

        @Override
        public TitleBar getTitleBar() {
            return titleBar;
        }
    };

    /**
     * Gives the web runtime back, URL and reload control over this fragment's web view; it is only
     * usable after initViews has assigned webView.
     */
    private WebViewController webViewController = new WebViewController() {
        @Override
        public void goBack() {
            webView.onBackPressed();
        }

        @Override
        public String getUrl() {
            return webView.getUrl();
        }

        @Override
        public void onPageLoaded() {
        }

        @Override
        public void reload() {
            webView.reload();
        }
    };

    private String appUrl;
    /** The caller's URL parameters (a query), added to the app's URL when it loads. */
    private String urlParam;

    /**
     * Must be called before onCreateView, because initViews passes the value to
     * HybridManager.loadApp only once, while loading.
     */
    public void setUrlParam(String urlParam) {
        this.urlParam = urlParam;
    }

    /**
     * Share message sent by the remind-admin action; MessageEventHandler compares incoming chat
     * messages with it by msgId.
     */
    private ShareMessage noticeMessage;

    private String title;
    private TitleBar titleBar;
    private RelativeLayout containerLayout;
    private SimpleWebView webView;
    private ProgressBar progressBar;

    private PortalPresenter portalPresenter;
    private AppCallback appInfo;

    /**
     * Shown to users who are not app managers when the app has expired; hasNoticeAdmin true gives
     * a single alert, otherwise a quit or remind-admin choice.
     */
    private void showAppExpiredDialog(boolean hasNoticeAdmin, int status, String msg) {
        if (hasNoticeAdmin) {
            DialogUtils.showAlert(getActivity(), null,
                    getString(R.string.already_notify_app_manager), getString(R.string.got_it), new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(View v) {
                            getActivity().finish();
                        }
                    });
        } else {
            String warmMsg = getString(R.string.app_expire_warm_msg_to_user);

            // Statuses 4, 5 and 6 replace the default text, and status 6 also appends msg; any
            // other status keeps the default text.
            switch (status) {
                case 4:
                    warmMsg = ResUtils.getString(R.string.app_expired_4);
                    break;
                case 5:
                    warmMsg = ResUtils.getString(R.string.app_expired_3);
                    break;
                case 6:
                    warmMsg = ResUtils.getString(R.string.app_expired_5) + msg;
                    break;
            }

            DialogUtils.showTwoButtonDialog(getActivity(), null,
                    warmMsg, getString(R.string.quit), new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(View v) {
                            getActivity().finish();
                        }
                    }, getString(R.string.remind_admin), new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(View v) {
                            //APP过期，点击了通知管理员
                            portalPresenter.onRemindAdmin();
                            // The callback stores the sent message so that a later chat event with
                            // the same msgId can mark the notice; the activity finishes right
                            // after the call.
                            AccountHelper.remindAdmin(getActivity(), portalPresenter.getPortalModel(), getString(R.string.apply_postpone_content_user),
                                    new AccountHelper.RemindCallback() {
                                        @Override
                                        public void onSent(ShareMessage message) {
                                            noticeMessage = message;
                                        }
                                    });
                            getActivity().finish();
                        }
                    }
                    , false, false);
        }
    }

    /**
     * Shows the banner of days left before expiry; the wording depends on whether the current
     * account is an app manager.
     */
    private void showRemainingDaysBanner(long remainingDays) {
        lastDayBanner.setVisibility(View.VISIBLE);

        String bannerText;
        if (AccountManager.isAppManager()) {
            // Example: remainingDays 3 becomes the string "3" placed into the format text.
            bannerText = getString(R.string.app_out_of_date_app_manager, "" + remainingDays);
        } else {
            bannerText = getString(R.string.app_out_of_date_user, "" + remainingDays);
        }
        TextView tv = (TextView) lastDayBanner.findViewById(R.id.tv_last_day);
        tv.setText(bannerText);

        lastDayBanner.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastDayBanner.setVisibility(View.GONE);
                // Closing stores -1 as the expire reminder for this app id, after hiding the
                // banner.
                AccountManager.setExpireRemind(mAppId, -1);
            }
        });


        lastDayBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the banner itself opens AppExpiredActivity with the presenter's portal
                // model as an extra.
                Intent i = new Intent();
                i.setClass(getActivity(), AppExpiredActivity.class);
                i.putExtra("extra_app_portal_model", portalPresenter.getPortalModel());
                startActivity(i);
            }
        });
    }

    /**
     * Sets the fields directly on the new instance; the title, app id, URL and callback are read
     * later by initViews.
     */
    public static HybridAppFragment newInstance(String title, String appId, String appUrl, AppCallback appInfo) {
        HybridAppFragment fragment = new HybridAppFragment();
        fragment.title = title;
        fragment.mAppId = appId;
        fragment.appUrl = appUrl;
        fragment.appInfo = appInfo;
        return fragment;
    }

    /**
     * 应用过期时给管理员的提示
     */
    private void showAdminExpiredDialog(int status, String userName, String msg) {
        // Picks the text from the status: 4, 5, 6 and 7 have their own strings, and 6 appends
        // userName; other statuses keep the default admin text.
        String warmMsg = getString(R.string.app_expire_warm_msg_to_admin);

        switch (status) {
            case 4:
                warmMsg = ResUtils.getString(R.string.app_expired_7);
                break;
            case 5:
                warmMsg = ResUtils.getString(R.string.app_expired_6);
                break;
            case 6:
                warmMsg = ResUtils.getString(R.string.app_expired_8) + userName;
                break;
            case 7:
                warmMsg = ResUtils.getString(R.string.app_expired_9);
                break;
        }

        // Statuses 6 and 4 offer only a got-it button that finishes the activity; every other
        // status falls through to the two-button dialog.
        if (status == 6 ||
                status == 4) {
            DialogUtils.showSingleButtonDialog(getActivity(), null,
                    warmMsg, getString(R.string.got_it), new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(View v) {
                            getActivity().finish();
                        }
                    }, false, false);

            return;
        }

        // The second button reads app_expired_11 for status 1 and app_expired_10 otherwise; it
        // opens the app's portal URL as a light app and finishes this activity.
        DialogUtils.showTwoButtonDialog(getActivity(), null,
                warmMsg, getString(R.string.got_it), new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(View v) {
                        getActivity().finish();
                    }
                }, status == 1 ? ResUtils.getString(R.string.app_expired_11) : ResUtils.getString(R.string.app_expired_10), new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(View v) {
                        LightAppLauncher.open(getActivity(), AppPortalUtils.getPortalUrl(portalPresenter.getPortalModel()), "");
                        getActivity().finish();
                    }
                }, false, false);
    }

    /**
     * 初始化titlebar
     */
    private void initTitleBar(View v) {
        // The container is kept because applyTitleBarStyle sets fitsSystemWindows on it when a
        // title color is given.
        containerLayout = (RelativeLayout)v.findViewById(R.id.rl_container);

        titleBar = (TitleBar) v.findViewById(R.id.titlebar);
        // add back button.
        titleBar.getTopLeftBtn().setVisibility(View.VISIBLE);
        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });

        // The close icon matches the title color: dark on the default white bar, white on a
        // colored one.
        Drawable closeDrawable = getResources().getDrawable(titleBarController.getTitleBarColor() == -1 ? R.drawable.selector_nav_btn_close : R.drawable.selector_nav_btn_close_white);
        // setCompoundDrawables uses the drawable's own bounds, so they are set to the minimum size
        // first; without them the icon has no size.
        closeDrawable.setBounds(0, 0, closeDrawable.getMinimumWidth(), closeDrawable.getMinimumHeight());
        titleBar.getBtn_close().setCompoundDrawables(closeDrawable, null, null, null);
        titleBar.getBtn_close().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        titleBar.setPopUpBtnStatus(View.VISIBLE);
        titleBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The more button opens the pop-up menu filled by setupPopUpMenu, anchored at the
                // top right button.
                titleBar.getPopUpWindow().showAtAnchor(titleBar.getTopRightBtn());
            }
        });

        titleBar.setBtnClose(View.VISIBLE);
    }

    /**
     * Order matters here: the title bar and progress bar must exist before applyTitleBarStyle, and
     * the web view must be initialized before the JS methods are called and the app is loaded.
     */
    private void initViews(View v) {
        initTitleBar(v);

        titleBar.setTopTitle(title);

        webView = (SimpleWebView) v.findViewById(R.id.swv_webview);
        progressBar = (ProgressBar) v.findViewById(R.id.webview_progressbar);
        titleBarController.applyTitleBarStyle();
        titleBarController.setupPopUpMenu();
        lastDayBanner = v.findViewById(R.id.fl_last_day);

        webView.setLongPressSavePicEnable(true);//长按图片保存/分享
        webView.initialize(getActivity(), this, progressListener, titleButtonProvider, titleBarController, webViewController);

        // Calls every method name registered in JsBridgeRegistry once on the new web view.
        for (String method : JsBridgeRegistry.getInstance().getJsMethods().keySet()) {
            webView.getWebView().callJs(method);    // 初始化所有js方法
        }

        // Without an app id the given URL is loaded directly, the load start time is recorded and
        // the hybrid flag is set to false.
        if (TextUtils.isEmpty(mAppId)) {
            LightAppUtils.recordLoadStartTime(getActivity(), "" + System.currentTimeMillis());
            LightAppUtils.setHybridLoad(getActivity(), false);
            webView.loadUrl(appUrl);
        } else if (IntroState.isUrlOverrideEnabled()) {
            // When URL overrides are enabled, a stored pair whose first value is true supplies the
            // URL to load directly; a null pair or a false first value falls back to
            // HybridManager.
            Pair<Boolean, String> appIntroIsFinish = IntroState.getUrlOverride(mAppId);
            if (appIntroIsFinish != null && appIntroIsFinish.first) {
                LightAppUtils.recordLoadStartTime(getActivity(), "" + System.currentTimeMillis());
                LightAppUtils.setHybridLoad(getActivity(), false);
                webView.loadUrl(appIntroIsFinish.second);
            } else {
                HybridManager.getInstance().loadApp(webView.getWebView(), mAppId, appUrl, true, urlParam);
                LightAppUtils.setHybridLoad(getActivity(), true);
            }
        } else {
            HybridManager.getInstance().loadApp(webView.getWebView(), mAppId, appUrl, true, urlParam);
            LightAppUtils.setHybridLoad(getActivity(), true);
        }

        // These registrations are undone in onDestroy; the presenter then checks the app status,
        // which can lead to onAppExpired or onAppExpireSoon.
        EventBus.register(messageListener);
        noticeDispatcher.register(this);

        portalPresenter = new PortalPresenter();
        portalPresenter.attachView(HybridAppFragment.this);
        portalPresenter.setAppId(mAppId);
        portalPresenter.start();
        portalPresenter.checkAppStatus(getActivity(), mAppId);

        // Reports keyboard show and hide to the page as KEYBOARD_CHANGE, with visibility 1 or 0,
        // keyboard height, screen size and web view size; nothing is sent when no web view exists.
        KeyboardWatcher.getInstance().addListener(getActivity().getWindow().getDecorView(), new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardHidden() {
                KeyboardEventData data = new KeyboardEventData();
                data.visible = 0;
                data.height = 0;
                data.screenWidth = DisplayUtils.getScreenWidth(MelvenixApplication.getContext());
                data.screenHeight = DisplayUtils.getScreenHeight(MelvenixApplication.getContext());
                if (webView != null && webView.getWebView() != null) {
                    data.webViewWidth = webView.getWidth();
                    data.webViewHeight = webView.getHeight();
                    EventDispatcher.getInstance().onEvent(webView.getWebView(), EventType.KEYBOARD_CHANGE, data);
                }
            }

            @Override
            public void onKeyboardShown(int height) {
                KeyboardEventData data = new KeyboardEventData();
                data.visible = 1;
                data.height = height;
                data.screenWidth = DisplayUtils.getScreenWidth(MelvenixApplication.getContext());
                data.screenHeight = DisplayUtils.getScreenHeight(MelvenixApplication.getContext());
                if (webView != null && webView.getWebView() != null) {
                    data.webViewWidth = webView.getWidth();
                    data.webViewHeight = webView.getHeight();
                    EventDispatcher.getInstance().onEvent(webView.getWebView(), EventType.KEYBOARD_CHANGE, data);
                }
            }
        });

        // Both actions reach networkReceiver; only the network-state action is checked for
        // connectivity changes.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dornemex.xt.net_state");
        filter.addAction("com.galvonex.share.invitejoingroup");
        getActivity().registerReceiver(networkReceiver, filter);
    }

    @Override
    public void onSwipeStart() {
        // A swipe start marks the portal model as having a notice.
        portalPresenter.getPortalModel().hasNotice = true;
    }

    @Override
    public void onSwipeEnd() {
    }

    @Override
    public void onSwipeCancel() {
    }

    /**
     * Otto subscriber registered on the event bus in initViews; it does nothing until a
     * remind-admin message has been stored in noticeMessage.
     */
    public class MessageEventHandler {
        @com.squareup.otto.Subscribe
        public void onEvent(ChatMessageEvent event) {
            if (noticeMessage == null) {
                return;
            }

            // Only the chat event carrying the same msgId as the reminder marks the notice for the
            // portal's app id.
            if (event.getMessage().msgId.equals(noticeMessage.msgId)) {
                portalPresenter.getPortalModel().hasNotice = true;
                noticeDispatcher.markNotice(portalPresenter.getPortalModel().getAppId());
            }
        }
    }

    /**
     * Reads the "prograssBarBgColor" intent extra; a missing, empty or unparseable value gives the
     * fc5 color resource.
     */
    public int getProgressBarColor() {
        int color = getResources().getColor(R.color.fc5);
        String color1 = null;
        if (getActivity() != null && getActivity().getIntent() != null)
            color1 = getActivity().getIntent().getStringExtra("prograssBarBgColor");
        try {
            if (!StringUtils2.isBlank(color1)) {
                color = Color.parseColor(color1);
            }
        } catch (Exception e) {
            color = getResources().getColor(R.color.fc5);
        }
        return color;
    }

    public void onRefresh() {
        webView.reload();
    }

    @Override
    public void onResult(Object event) {
        handleAppEvent((AppEvent) event);
    }

    public void handleAppEvent(AppEvent event) {
    }

    /**
     * Managers get the admin dialog; others get the user dialog, which receives isAppAdmin as its
     * first flag and userName as the text appended for status 6.
     */
    @Override
    public void onAppExpired(boolean hasNoticeAdmin, boolean isAppAdmin, int status, String userName, String msg) {
        if (AccountManager.isAppManager()) {
            showAdminExpiredDialog(status, userName, msg);
        } else {
            showAppExpiredDialog(isAppAdmin, status, userName);
        }
    }

    @Override
    public void onAppExpireSoon(long remainingDays) {
        showRemainingDaysBanner(remainingDays);
    }

    @Override
    public void setCustomerServiceListener(View.OnClickListener listener) {
        // Parses the same "titleBgcolor" extra as getTitleBarColor, so a white bar gets the black
        // service icon and a colored bar gets the other icon.
        String color = null;
        if (getActivity() != null && getActivity().getIntent() != null)
            color = getActivity().getIntent().getStringExtra("titleBgcolor");
        int titleColor = Color.WHITE;
        try {
            if (!StringUtils2.isBlank(color)) {
                titleColor = Color.parseColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
            titleColor = Color.WHITE;
        }

        if (titleColor == Color.WHITE) {
            titleBar.setRightIcon(R.drawable.kefu_android_black, null, listener);
        } else {
            titleBar.setRightIcon(R.drawable.kefu_android, null, listener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The web view gets the result only after the fragment's own handling, and only once it
        // exists.
        if (webView != null)
            webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onBackPressed() {
        // Returns whatever the web view reports, so the caller can tell whether the back press was
        // handled there.
        return webView.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view setup, page load and listener registration happens in initViews during this
        // call.
        View v = inflater.inflate(R.layout.fag_hybrid_app, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the receiver, event bus and notice registrations made in initViews, then destroys
        // the web view.
        getActivity().unregisterReceiver(networkReceiver);
        EventBus.unregister(messageListener);
        noticeDispatcher.unregister(this);
        webView.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (webView != null) {
            // Hiding the fragment sends DISAPPEAR to the page and showing it sends APPEAR.
            EventType eventType = hidden ? EventType.DISAPPEAR : EventType.APPEAR;
            webView.onEvent(eventType, null);
        }
    }
}
