/*
 * Shows a light-app web page and manages it. It reads the launch intent, may hand off to the
 * hybrid screen, chooses the first URL, attaches a JavaScript bridge and reacts to app-expiry
 * results from a PortalPresenter. A URL comes straight from the intent or menu, or from an
 * AppRequest that returns the real URL and the colour strings. Each load passes through UrlChecker
 * in checkAndLoadUrl. When long press is enabled, links and images open a context menu; image hits
 * also download the picture so it can be saved or, if it holds a QR code, scanned. Broadcasts,
 * keyboard changes and pause/resume reach the page as EventDispatcher events, and fields such as
 * titleBgColor, imageFile, pendingSave and pendingNotice carry state between the asynchronous
 * callbacks.
 */
package com.dornemex.eas.eclite.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import androidx.core.util.Pair;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.base.BaseModel;
import com.melvenix.android.cache.CacheManager;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.ConfirmDialog;
import com.melvenix.android.dailog.TitlePopupWindow;
import com.melvenix.android.data.prefs.AccountManager;
import com.melvenix.android.data.prefs.IntroState;
import com.melvenix.android.event.AppPortalEvent;
import com.melvenix.android.image.ImageUtil;
import com.melvenix.android.network.MessageLoader;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.appstore.AppExpiredActivity;
import com.melvenix.android.ui.app.AppNoticeManager;
import com.melvenix.android.ui.app.portal.AppPortalUtils;
import com.melvenix.android.ui.baseview.impl.PopupMenuItem;
import com.melvenix.android.util.ActivityHelper;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.ProgressDialogHelper;
import com.melvenix.android.util.ResUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlChecker;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.CurrentUserHolder;
import com.dornemex.eas.eclite.model.GroupModel;
import com.dornemex.eas.eclite.model.MessageItem;
import com.dornemex.eas.eclite.model.ShareMessage;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.ActivityJsBridge;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.dornemex.xuntong.lightapp.runtime.iinterface.PageStateListener;
import com.dornemex.xuntong.lightapp.runtime.sa.common.EventDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.device.KeyboardWatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.permission.PermissionManager;
import com.dornemex.xuntong.lightapp.runtime.sa.host.LightAppHost;
import com.dornemex.xuntong.lightapp.runtime.sa.host.LightAppPage;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.KeyboardEventData;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.LightAppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.WebViewApi;
import com.tencent.smtt.sdk.WebView;
import com.galvonex.account.login.AccountHelper;
import com.galvonex.im.chat.event.ChatMessageEvent;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.qrcode.QrCodeHelper;
import com.galvonex.qrcode.QrCodeResult;
import com.galvonex.request.AppRequest;
import com.galvonex.ui.activity.app.HybridAppActivity;
import com.galvonex.utils.ImageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.commons.io.FilenameUtils;

/**
 * The presenter is attached to this activity in onCreate. The activity is also given to the
 * ActivityJsBridge as its host through setHost.
 */
public class NewsWebViewActivity extends LightAppActivity implements AppNoticeManager.Listener,
        PortalView, LightAppHost, LightAppPage {
    private final String TAG = getClass().getSimpleName();
    /**
     * Prefix test for direct loads; it also matches https URLs.
     */
    private final String HTTP = "http";
    /**
     * Start URL read from the webviewUrl extra in onCreate. A URL override may replace it before
     * loadInitialUrl uses it, which happens only when there is no xtMenu.
     */
    private String mUrl;
    /**
     * Last non-null listener passed to setCustomerServiceListener. It is kept so loadAppPortal can
     * apply it again once the portal's title colour is known, which redoes the icon choice.
     */
    private View.OnClickListener kefuClickListener;
    /**
     * messageItem, attachIndex and group come from the intent and are passed unchanged to the
     * bridge's forward and share actions in the popup menu.
     */
    private MessageItem messageItem = null;
    private int attachIndex = 0;
    private GroupModel group = null;
    private ActivityJsBridge lightAppHelper;
    /**
     * Local file of the last long-pressed image, written by the download task in
     * downloadForQrScan. It is reset to null when a new download starts, so null means the
     * download is still running or has failed.
     */
    private File imageFile = null;
    private XtMenu xtMenu = null;
    /**
     * Extra query string from extra_url_params. It is null when the extra is absent, and
     * loadAppPortal treats that like empty.
     */
    private String urlParams = "";
    /**
     * Title colour string from the portal reply. getTitleBgColor uses it only when the
     * titleBgcolor intent extra is blank.
     */
    private String titleBgColor = null;
    /**
     * Colour string taken from the portal reply's app URL field. getProgressColor parses it as the
     * progress bar colour; a prograssBarBgColor intent extra overwrites it there.
     */
    private String appUrl;
    /**
     * When true, onDestroy posts an AppPortalEvent of type 3 on the static EventBus.
     */
    private boolean postCloseEvent = false;
    /**
     * Set by the first back key press that finds web history. Once true, finished pages and
     * top-left taps no longer show the close button from this class.
     */
    private boolean backPressed = false;
    private GestureDetector mGestureDetector;
    /**
     * Text of a QR code decoded from the long-pressed image; scanQrCode hands it to QrCodeHelper
     * when the QR menu item is picked.
     */
    private String qrCodeText;
    /**
     * The context menu now on screen. It is kept so a menu shown again after QR detection replaces
     * it instead of stacking a second dialog.
     */
    private AlertDialog optionsDialog;
    private boolean longPressEnabled = true;
    /**
     * From should_show_menu, default true; false hides the popup button at the end of
     * initTitleBar.
     */
    private boolean shouldShowMenu = true;
    private PortalPresenter portalPresenter;
    /**
     * Registered in onCreate for five actions and unregistered in onDestroy. Share, share-cancel
     * and define_webview_finish close the screen, and network-state broadcasts become page events.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        // Network state when the receiver object was built. Each net_state broadcast is compared
        // with it so the page hears only real changes. Example: with this true, a broadcast while
        // the network is still up returns early; one with the network down sets it to false and
        // sends NETWORK_DIS_AVAILABLE.
        private boolean lastNetState = NetworkStateReceiver.isNetworkAvailable();

        @Override
        public void onReceive(Context context, Intent intent) {
            // The isFinishing check skips finish when the screen is already closing, for example
            // after a second closing broadcast.
            if (intent.getAction().equals("light_app_share")
                    || intent.getAction().equals(
                    "light_app_share_cancel")) {
                if (!isFinishing()) {
                    finish();
                }
            } else if (intent.getAction().equals(
                    "com.dornemex.xt.net_state")) {
                // Only a real web view that implements WebViewApi can take dispatched events;
                // otherwise lastNetState keeps its old value.
                if (webView != null
                        && webView.getRealWebView() instanceof WebViewApi) {
                    boolean currentNetState = NetworkStateReceiver.isNetworkAvailable();
                    // This early return also skips the webView.onBroadcastReceived forward below,
                    // so the web view wrapper does not see unchanged net_state broadcasts.
                    if (currentNetState == lastNetState) {
                        return;
                    }
                    lastNetState = currentNetState;
                    EventDispatcher.getInstance().onEvent(
                            ((WebViewApi) webView.getRealWebView()),
                            lastNetState ? EventDispatcher.EventType.NETWORK_AVAILABLE
                                    : EventDispatcher.EventType.NETWORK_DIS_AVAILABLE,
                            null);
                }
            } else if (intent.getAction().equals(
                    "define_webview_finish")) {
                if (!isFinishing()) {
                    finish();
                }
            }
            // Each broadcast that gets this far reaches the web view wrapper, including those that
            // have just called finish.
            if (webView != null) {
                webView.onBroadcastReceived(context, intent);
            }
        }
    };

    /**
     * MessageLoader task id of the latest image download, cancelled in onDestroy. It stays 0 until
     * the first download starts, and each new download overwrites it.
     */
    private int requestId;

    private void loadInitialUrl() {
        if (xtMenu != null) {
            if (TextUtils.isEmpty(xtMenu.getAppid())
                    && xtMenu.getUrl() != null
                    && xtMenu.getUrl().startsWith(HTTP)) {
                checkAndLoadUrl(xtMenu.getUrl());
            } else {
                loadAppPortal(xtMenu, urlParams);
            }
        } else {
            checkAndLoadUrl(mUrl);
        }
    }

    /**
     * Does nothing when no QR text was decoded. Failure shows a toast; start and success need no
     * handling here.
     */
    private void scanQrCode() {
        if (!StringUtils2.isBlank(qrCodeText)) {
            QrCodeHelper.handleText(this, qrCodeText).start(
                    new QrCodeHelper.Callback() {

                        @Override
                        public void onFail(String paramString) {
                            ToastUtils.show(NewsWebViewActivity.this,
                                    getString(R.string.toast_70));
                        }

                        @Override
                        public void onSuccess(int paramInt, Object paramObject) {

                        }

                        @Override
                        public void onStart() {

                        }
                    });
        }
    }

    /**
     * Used for users who are not app managers. Organizers get a single notice that closes the
     * screen. Others get a message chosen by expiredCode: 6 adds expireTime to its text, 4 and 5
     * have their own texts, and any other code keeps the default warning.
     */
    private void showExpiredDialog(boolean isOrganizer, int expiredCode,
                                   String expireTime) {

        if (isOrganizer) {
            DialogUtils.showAlert(this, null,
                    getString(R.string.already_notify_app_manager),
                    getString(R.string.got_it), new ConfirmDialog.ConfirmListener() {

                        @Override
                        public void onConfirm(View v) {
                            NewsWebViewActivity.this.finish();
                        }
                    });
        } else {
            String msg = getString(R.string.app_expire_warm_msg_to_user);
            switch (expiredCode) {
                case 6:
                    msg = ResUtils.getString(R.string.app_expired_5) + expireTime;
                    break;
                case 4:
                    msg = ResUtils.getString(R.string.app_expired_4);
                    break;
                case 5:
                    msg = ResUtils.getString(R.string.app_expired_3);
                    break;
            }

            DialogUtils.showTwoButtonDialog(this, null, msg,
                    getString(R.string.quit), new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(View v) {
                            NewsWebViewActivity.this.finish();
                        }
                    }, getString(R.string.remind_admin),
                    new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(View v) {
                            // Reminding the admin tells the presenter, sends the reminder through
                            // AccountHelper and closes the screen at once. The sent message
                            // arrives later in onSent.
                            NewsWebViewActivity.this.portalPresenter
                                    .onRemindAdmin();
                            AccountHelper.remindAdmin(NewsWebViewActivity.this,
                                    portalPresenter.getPortalModel(),
                                    getString(R.string.apply_postpone_content_user),
                                    new AccountHelper.RemindCallback() {
                                        @Override
                                        public void onSent(ShareMessage message) {
                                            // Stored so NoticeEventListener can match the echoed
                                            // chat message by msgId.
                                            pendingNotice = message;
                                        }
                                    });
                            NewsWebViewActivity.this.finish();
                        }
                    }, false, false);

        }
    }

    /**
     * App managers get showExpireNotice, with admin texts and a portal link; all other users get
     * showExpiredDialog.
     */
    @Override
    public void onAppExpired(boolean isExpired, boolean isOrganizer, int expiredCode,
                             String expireTime, String title) {
        if (AccountManager.isAppManager()) {
            showExpireNotice(expiredCode, expireTime, title);
        } else {
            showExpiredDialog(isOrganizer, expiredCode, expireTime);
        }
    }

    /**
     * The days left are shown in a banner, not a dialog, so the page stays usable.
     */
    @Override
    public void onAppExpireSoon(long days) {
        showOutOfDateBanner(days);
    }

    /**
     * A null listener is ignored and leaves the previous icon. The icon is dark on the default
     * title colour (-1) and light on a custom one. loadAppPortal calls this again after the colour
     * arrives, so the choice is made again.
     */
    @Override
    public void setCustomerServiceListener(View.OnClickListener listener) {
        if (listener != null) {
            this.kefuClickListener = listener;
            if (getTitleBgColor() == -1) {
                titleBar.setRightIcon(R.drawable.kefu_android_black, null, listener);
            } else {
                titleBar.setRightIcon(R.drawable.kefu_android, null, listener);
            }
        }
    }

    /**
     * Shows the banner with a manager or user message; day is formatted as plain text, so 3
     * becomes "3".
     */
    private void showOutOfDateBanner(long day) {
        lastDayView.setVisibility(View.VISIBLE);

        String msg = AccountManager.isAppManager() ? getString(
                R.string.app_out_of_date_app_manager, day + "") : getString(
                R.string.app_out_of_date_user, day + "");
        TextView tv_lastDay = (TextView) lastDayView
                .findViewById(R.id.tv_last_day);
        tv_lastDay.setText(msg);
        lastDayView.findViewById(R.id.iv_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lastDayView.setVisibility(View.GONE);
                        // Closing the banner also stores -1 for this app id through
                        // AccountManager.setExpireRemind.
                        AccountManager.setExpireRemind(mAppId, -1);
                    }
                });

        // Tapping the banner body opens AppExpiredActivity with the current portal model under
        // extra_app_portal_model.
        lastDayView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent intent = new Intent();
                intent.setClass(NewsWebViewActivity.this,
                        AppExpiredActivity.class);
                intent.putExtra("extra_app_portal_model",
                        NewsWebViewActivity.this.portalPresenter
                                .getPortalModel());
                startActivity(intent);
            }
        });
    }

    /**
     * The parameter date holds the expiry code. Codes 4 to 7 replace the default admin message,
     * and 6 adds expireTime. Codes 4 and 6 get one button that closes the screen. All other codes
     * get two buttons, and the second opens the portal URL.
     */
    private void showExpireNotice(int date, String expireTime, String title) {
        String msg = getString(R.string.app_expire_warm_msg_to_admin);
        switch (date) {
            case 4:
                msg = ResUtils.getString(R.string.app_expired_7);
                break;
            case 5:
                msg = ResUtils.getString(R.string.app_expired_6);
                break;
            case 6:
                msg = ResUtils.getString(R.string.app_expired_8) + expireTime;
                break;
            case 7:
                msg = ResUtils.getString(R.string.app_expired_9);
                break;
            default:
                break;
        }

        if (date == 6 || date == 4) {
            DialogUtils.showSingleButtonDialog(this, null, msg, getString(R.string.got_it),
                    new ConfirmDialog.ConfirmListener() {

                        @Override
                        public void onConfirm(View v) {
                            NewsWebViewActivity.this.finish();
                        }
                    }, false, false);

        } else {
            // The second button reads app_expired_11 for code 1 and app_expired_10 for any other
            // code; both open the same portal link.
            DialogUtils.showTwoButtonDialog(this, null, msg,
                    getString(R.string.got_it), new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(View v) {
                            NewsWebViewActivity.this.finish();
                        }
                    }, date == 1 ? ResUtils
                            .getString(R.string.app_expired_11)
                            : ResUtils
                            .getString(R.string.app_expired_10),
                    new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(View v) {
                            // Opens the portal URL built from the presenter's model through
                            // LightAppLauncher, then closes this screen.
                            LightAppLauncher
                                    .open(NewsWebViewActivity.this,
                                            AppPortalUtils
                                                    .getPortalUrl(NewsWebViewActivity.this.portalPresenter
                                                            .getPortalModel()),
                                            "");
                            NewsWebViewActivity.this.finish();
                        }
                    }, false, false);
        }
    }

    /**
     * Asks the server for the app's URL and colours and shows the shared progress dialog until a
     * reply comes; both reply paths dismiss it first. On success the URL is loaded with param
     * added. On failure an http menu URL is loaded directly; otherwise the retry layout is shown.
     */
    private void loadAppPortal(final XtMenu xtMenu, final String param) {
        AppRequest request = new AppRequest(
                new Response.Listener() {
                    protected void handleResponse(AppRequest.Response data) {
                        if (ProgressDialogHelper.getInstance().isShowing()) {
                            ProgressDialogHelper.getInstance().dismiss();
                        }
                        String url = data.getUrl();
                        String titlecolor = data.getTitleColor();
                        String appurl = data.getAppUrl();
                        // A blank server URL falls back to the menu's own URL. If that is empty as
                        // well, no parameter is added and checkAndLoadUrl loads nothing.
                        if (StringUtils2.isBlank(url)) {
                            url = xtMenu.getUrl();
                        }
                        if (!TextUtils.isEmpty(param)) {
                            if (!TextUtils.isEmpty(url)) {
                                if (url.indexOf("?") > 0) {
                                    url += "&" + param;
                                } else {
                                    url += "?" + param;
                                }
                            }
                        }
                        checkAndLoadUrl(url);
                        // titleBgColor must be set before initActionBar and
                        // setCustomerServiceListener, because both read it through getTitleBgColor
                        // to choose white or dark icons.
                        titleBgColor = titlecolor;
                        appUrl = appurl;
                        NewsWebViewActivity.this.initActionBar(NewsWebViewActivity.this);
                        setCustomerServiceListener(kefuClickListener);
                    }

                    @Override
                    protected void onSuccess(Object result) {
                        handleResponse((AppRequest.Response) result);
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        if (ProgressDialogHelper.getInstance().isShowing()) {
                            ProgressDialogHelper.getInstance().dismiss();
                        }
                        if (xtMenu.getUrl() != null
                                && xtMenu.getUrl().startsWith(HTTP)) {
                            checkAndLoadUrl(xtMenu.getUrl());
                        } else {
                            // With no usable fallback URL, the retry layout is shown; its click
                            // runs loadInitialUrl again.
                            refreshLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
        // The request carries the current user's open eid, the app id and, when present, the menu
        // URL as a URL parameter.
        request.setEid(CurrentUserHolder.get().open_eid);
        request.setAppid(xtMenu.getAppid());
        if (!TextUtils.isEmpty(xtMenu.getUrl())) {
            request.setUrlParam(xtMenu.getUrl());
        }
        NetManager.getInstance().sendRequest(request);
        // Reuses a progress dialog that is already showing instead of opening a second one.
        if (!ProgressDialogHelper.getInstance().isShowing()) {
            ProgressDialogHelper.getInstance().show(this, "", true, true);
        }
    }

    /**
     * Copies the downloaded image into DCIM/Camera on external storage under fileName. The menu
     * item can be picked before downloadForQrScan finishes; then pendingSave is set, and the
     * download's success callback calls this again with the file.
     */
    private void saveImageToAlbum(final String fileName, final File imageFile) {

        if (imageFile == null) {
            // The image is still downloading; it is saved once the download finishes.
            pendingSave = true;
            return;
        }
        // Cleared before the storage check, so a later end of download does not repeat the save,
        // even when this save stops for lack of storage.
        pendingSave = false;
        String status = Environment.getExternalStorageState();
        // Without mounted external storage the save stops with a toast and is not tried again.
        if (!Environment.MEDIA_MOUNTED.equals(status)) {
            ToastUtils.show(this, getString(R.string.toast_71));
            return;
        }

        // requestId keeps the download task that onDestroy cancels. The save task is not stored
        // there; its callbacks use only the application context.
        MessageLoader.execute(null,
                new MessageLoader.TaskCallback<Object>() {
                    // target and success are written in run and read in success; these fields
                    // carry the outcome from one callback to the other.
                    File target;
                    boolean success;

                    @Override
                    public void run(Object flag) throws AbsException {
                        // Example: for the file name photo.jpg the target is the external storage
                        // root followed by DCIM/Camera/photo.jpg.
                        String path = Environment.getExternalStorageDirectory()
                                + File.separator + "DCIM" + File.separator
                                + "Camera" + File.separator;
                        target = new File(path, fileName);
                        success = FileUtils.copyFile(imageFile.getAbsolutePath(), target.getAbsolutePath(), true);
                    }

                    @Override
                    public void fail(Object flag, final AbsException exception) {
                        ToastUtils.show(getApplicationContext(),
                                getString(R.string.toast_73));
                    }

                    @Override
                    public void success(Object flag) {
                        // A true copy result shows a toast with the full target path and passes
                        // the file to ImageUtil.scanFile; a false one shows the same failure toast
                        // as fail.
                        if (success) {
                            ToastUtils.show(getApplicationContext(), String
                                    .format(getString(R.string.toast_72),
                                            target.getAbsolutePath()));
                            ImageUtil.scanFile(getApplicationContext(), target);
                        } else {
                            ToastUtils.show(getApplicationContext(),
                                    getString(R.string.toast_73));
                        }
                    }
                });
    }

    /**
     * True while a save is requested but imageFile is still null. Only saveImageToAlbum sets and
     * clears it; downloadForQrScan's success checks it.
     */
    private boolean pendingSave = false;

    /**
     * Reads the launch extras. A serialized xtMenu, when present, replaces the light_app_id and
     * titleName extras with its own app id and name, so xtMenu wins when both are given.
     */
    private void readIntentExtras() {
        messageItem = (MessageItem) getIntent().getSerializableExtra("RecMessageItem");
        attachIndex = getIntent().getIntExtra("RecMessageItem_IndexAttach", 0);
        titleName = getIntent().getStringExtra("titleName");
        String groupId = getIntent().getStringExtra("Group_ID");
        if (!TextUtils.isEmpty(groupId)) {
            group = Cache.loadGroup(groupId);
        }
        shouldShowMenu = getIntent().getBooleanExtra("should_show_menu", true);
        mAppId = getIntent().getStringExtra("light_app_id");
        postCloseEvent = getIntent().getBooleanExtra("extra_post_close_event", false);
        urlParams = getIntent().getStringExtra("extra_url_params");
        xtMenu = (XtMenu) getIntent().getSerializableExtra("extra_xtmenu");
        if (xtMenu != null) {
            mAppId = xtMenu.getAppid();
            titleName = xtMenu.getName();
        }
    }

    /**
     * Sends the URL through UrlChecker. Web, local and error results are handled alike: a
     * non-blank URL resets the page's loaded flag, records the load start time in milliseconds and
     * is loaded. A blank one loads nothing.
     */
    private void checkAndLoadUrl(String url) {
        new UrlChecker(this, new UrlChecker.Callback() {
            @Override
            public void onWebUrl(String checkedUrl) {
                ImageHelper.d(TAG, "checkUrl==>openWebUrl");
                if (!StringUtils2.isBlank(checkedUrl)) {
                    LightAppUtils.setLoaded(NewsWebViewActivity.this, false);
                    LightAppUtils.recordLoadStartTime(NewsWebViewActivity.this,
                            "" + System.currentTimeMillis());
                    webView.loadUrl(checkedUrl);
                }
            }

            @Override
            public void onLocalUrl(String checkedUrl) {
                ImageHelper.d(TAG, "checkUrl==>localurl");
                if (!StringUtils2.isBlank(checkedUrl)) {
                    LightAppUtils.setLoaded(NewsWebViewActivity.this, false);
                    LightAppUtils.recordLoadStartTime(NewsWebViewActivity.this,
                            "" + System.currentTimeMillis());
                    webView.loadUrl(checkedUrl);
                }
            }

            @Override
            public void onError(String checkedUrl) {
                ImageHelper.d(TAG, "checkUrl==>Error");
                if (!StringUtils2.isBlank(checkedUrl)) {
                    LightAppUtils.setLoaded(NewsWebViewActivity.this, false);
                    LightAppUtils.recordLoadStartTime(NewsWebViewActivity.this,
                            "" + System.currentTimeMillis());
                    webView.loadUrl(checkedUrl);
                }
            }
        }).check(url);
        // The retry layout is hidden as soon as the check starts, whatever the check later
        // reports.
        refreshLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the long-press menu that fits the hit test result type.
     *
     * @param type
     */
    private void showImageLongPressMenu(int type, final String url) {
        // The list is shared with showContextMenu's click handler and, for images, with the QR
        // decode callback, which adds the QR item to this same list.
        final List<Integer> menuResultList = new ArrayList<Integer>();
        switch (type) {
            // Links offer only copy-link. Images offer save and start the download, and image
            // links also offer copy-image-URL. Other hit types show no menu. Example: IMAGE_TYPE
            // first shows [save image], and after a QR code is decoded the menu appears again as
            // [save image, QR].
            case WebView.HitTestResult.ANCHOR_TYPE:
            case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                menuResultList.add(R.string.webview_copy_link);
                showContextMenu(menuResultList, url);
                break;
            case WebView.HitTestResult.IMAGE_TYPE:
                menuResultList.add(R.string.webview_save_image);
                showContextMenu(menuResultList, url);
                // The menu appears before the download starts, so save may be picked while
                // imageFile is still null; saveImageToAlbum then waits through pendingSave.
                downloadForQrScan(menuResultList, url);
                break;
            case WebView.HitTestResult.IMAGE_ANCHOR_TYPE:
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                menuResultList.add(R.string.webview_save_image);
                menuResultList.add(R.string.webview_copy_image_url);
                showContextMenu(menuResultList, url);
                downloadForQrScan(menuResultList, url);
                break;
            default:
                break;

        }

    }

    /**
     * Turns the resource ids into labels in list order, so position which in the click maps back
     * to the same id. The id, not the position, picks the action.
     */
    private void showContextMenu(final List<Integer> menuResultList,
                                 final String url) {
        String[] resultArray = new String[menuResultList.size()];
        for (int i = 0; i < menuResultList.size(); i++) {
            resultArray[i] = getResources().getString(menuResultList.get(i));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(resultArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (menuResultList.get(which)) {
                    case R.string.btn_dialog_qrcode:
                        scanQrCode();
                        break;
                    case R.string.webview_copy_image_url:
                        ActivityHelper.copyToClipboard(
                                NewsWebViewActivity.this, url);
                        break;
                    case R.string.webview_save_image:
                        String nameString = FilenameUtils.getName(url);
                        saveImageToAlbum(nameString, imageFile);
                        break;
                    case R.string.webview_copy_link:
                        ActivityHelper.copyToClipboard(
                                NewsWebViewActivity.this, url);
                        break;
                }
            }
        });
        // Dismissing the old menu keeps a single dialog on screen when the QR callback shows the
        // longer menu.
        if (optionsDialog != null && optionsDialog.isShowing()) {
            optionsDialog.dismiss();
        }
        optionsDialog = builder.show();
    }

    /**
     * Downloads the long-pressed image through Glide. On success it completes any waiting save and
     * tries to decode a QR code from the file; a decoded code adds the QR item and shows the menu
     * again.
     */
    private void downloadForQrScan(final List<Integer> menuResultList,
                                   final String urlString) {
        // Integer.MIN_VALUE for both sizes is Glide's original-size value, so the image is not
        // scaled; run below waits for the file with get.
        final com.bumptech.glide.request.FutureTarget<File> pending = com.bumptech.glide.Glide.with(this)
                .load(urlString)
                .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
        // Cleared first so a file from an earlier press cannot be saved or decoded for this one.
        imageFile = null;
        // The returned id replaces requestId, so onDestroy cancels only the latest download.
        requestId = MessageLoader.execute(null, new MessageLoader.TaskCallback<Object>() {

            @Override
            public void run(Object flag) throws AbsException {

                try {
                    // get blocks the thread that runs this until the download ends. On
                    // interruption or failure the stack trace is printed and imageFile stays null,
                    // which makes success do nothing.
                    imageFile = pending.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void success(final Object flag) {
                if (imageFile != null && imageFile.exists()) {
                    String nameString = FilenameUtils.getName(urlString);
                    // Completes a save that was picked while the download was running.
                    if (pendingSave) {
                        saveImageToAlbum(nameString, imageFile);
                    }
                    QrCodeHelper.decodeFile(
                            NewsWebViewActivity.this, imageFile.getAbsolutePath()).start(
                            new QrCodeHelper.Callback() {

                                @Override
                                public void onFail(String paramString) {
                                    ImageHelper.d(TAG, "QRcodeImageF" + paramString);
                                }

                                @Override
                                public void onSuccess(int paramInt, Object paramObject) {
                                    // Only a non-null result adds the QR item, stores its text and
                                    // shows the menu again with the extra entry.
                                    if (paramObject != null) {
                                        menuResultList
                                                .add(Integer
                                                        .valueOf(R.string.btn_dialog_qrcode));
                                        qrCodeText = ((QrCodeResult) paramObject)
                                                .getText();
                                        showContextMenu(menuResultList,
                                                urlString);
                                    }
                                }

                                @Override
                                public void onStart() {

                                }

                            });
                }
            }

            @Override
            public void fail(Object flag, AbsException exception) {

                ImageHelper.d(TAG, "Download Picture Failed");
            }
        });
    }

    @Override
    public void onSwipeStart() {
        // Starting a swipe marks the portal model as having a notice.
        portalPresenter.getPortalModel().hasNotice = true;
    }

    @Override
    public void onSwipeEnd() {

    }

    /**
     * Returns -1 when no colour is set or parsing fails, and the titleBgcolor intent extra wins
     * over the portal's titleBgColor. -1 is also the int value of opaque white, so "#FFFFFF" and
     * no colour both lead callers to dark icons. Example: "#3CBAFF" parses to another negative
     * ARGB int, so light icons are used.
     */
    @Override
    protected int getTitleBgColor() {
        String stringExtra = getIntent().getStringExtra("titleBgcolor");
        int color = -1;
        try {
            if (!StringUtils2.isBlank(stringExtra)) {
                color = Color.parseColor(stringExtra);
            } else if (!TextUtils.isEmpty(titleBgColor)) {
                color = Color.parseColor(titleBgColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return color;
    }

    /**
     * The popup icon is white on a custom title colour and dark on the default. LinkedHashMap
     * keeps insertion order, so the menu reads refresh, forward (only when forwarding is on),
     * share, open in browser. The map values are null.
     */
    @Override
    public void setupPopupMenu() {
        if (getTitleBgColor() != -1) {
            titleBar.setPopUpBtnIcon(R.drawable.selector_nav_white_btn_more);
        } else {
            titleBar.setPopUpBtnIcon(R.drawable.selector_nav_btn_more);
        }
        LinkedHashMap<Integer, Integer> menus = new LinkedHashMap<Integer, Integer>();
        menus.put(R.string.webview_refresh, null);

        if (AccountHelper.isForwardEnabled()) {
            menus.put(R.string.webview_foward, null);
        }
        menus.put(R.string.webview_share, null);

        menus.put(R.string.webview_open_browser, null);

        titleBar.getPopUpWindow().setMenuItems(this, menus,
                new TitlePopupWindow.OnItemClickListener() {

                    @Override
                    public void onItemClick(PopupMenuItem menuItem, int index) {
                        // The popup is dismissed before any action. Items are matched by text
                        // resource id, not position, so the optional forward item does not shift
                        // the others.
                        titleBar.getPopUpWindow().dismiss();
                        switch (menuItem.textResId) {
                            case R.string.webview_refresh:
                                webView.reload();
                                break;
                            case R.string.webview_foward:
                                // Forward and share need the bridge, which is null until onCreate
                                // creates it; without it the tap does nothing.
                                if (lightAppHelper != null) {
                                    lightAppHelper.forward(messageItem, attachIndex,
                                            group);
                                }
                                break;
                            case R.string.webview_share:
                                if (lightAppHelper != null) {
                                    lightAppHelper.share(messageItem, attachIndex,
                                            group);
                                }
                                break;
                            case R.string.webview_open_browser:
                                openInBrowser();
                                break;
                        }
                    }
                });
    }

    @Override
    public void onBackClicked() {
        handleBack();
    }

    @Override
    public TextView getTopLeftButton() {
        return (TextView) titleBar.getTopLeftBtn();
    }

    @Override
    public TextView getTopRightButton() {

        return (TextView) titleBar.getTopRightBtn();
    }

    /**
     * Starts from the fc5 colour resource. When the intent has prograssBarBgColor, that string
     * replaces appUrl before parsing. A blank or unparsable string keeps the resource colour,
     * because the exception is ignored.
     */
    @Override
    public int getProgressColor() {
        int color = getResources().getColor(R.color.fc5);
        if (getIntent().hasExtra("prograssBarBgColor")) {
            appUrl = getIntent().getStringExtra("prograssBarBgColor");
        }
        try {
            if (!StringUtils2.isBlank(appUrl)) {
                color = Color.parseColor(appUrl);
            }
        } catch (Exception e) {
        }
        return color;
    }

    @Override
    public void onResult(Object paramT) {
        handleResult((BaseModel) paramT);
    }

    @Override
    public int getProgressBarId() {
        return R.id.webview_progressbar;
    }

    @Override
    public int getRootLayoutId() {
        return R.id.bottom_operation_layout;
    }

    @Override
    public int getBackButtonId() {
        return R.id.bottom_back_imageview;
    }

    @Override
    public int getForwardButtonId() {
        return R.id.bottom_ahead_imageview;
    }

    @Override
    public int getRefreshButtonId() {
        return R.id.bottom_refresh_imageview;
    }

    @Override
    public int getTitleBarId() {
        return R.id.layout_webview;
    }

    /**
     * The bridge call is posted to the UI thread; activate here and deactivate in onWebViewDestroy
     * take the same argument, so they pair up.
     */
    @Override
    public void onWebViewReady() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (lightAppHelper != null) {
                    lightAppHelper.activate(14);
                }

            }
        });

    }

    @Override
    public void onWebViewDestroy() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (lightAppHelper != null) {
                    lightAppHelper.deactivate(14);
                }

            }
        });
    }

    public void handleResult(BaseModel paramT) {

    }

    @Override
    public int getWebContainerId(boolean isTbs) {
        return R.id.app_detaill_wv;
    }

    /**
     * isTbs chooses between the two layouts, while getWebContainerId returns the same container id
     * for both.
     */
    @Override
    public int getContentLayoutId(boolean isTbs) {
        return isTbs ? R.layout.fag_xtshell_app_detail_x5
                : R.layout.fag_xtshell_app_detail;
    }

    /**
     * Whenever an app id is known, the caller gets RESULT_OK with light_app_id, also when onCreate
     * hands off to the hybrid screen. The slide animation is set after super.finish so it replaces
     * the default exit transition.
     */
    @Override
    public void finish() {
        if (!TextUtils.isEmpty(mAppId)) {
            Intent intent = new Intent();
            intent.putExtra("light_app_id", mAppId);
            setResult(RESULT_OK, intent);
        }
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class handles the result first, then the bridge receives it when it exists.
        if (lightAppHelper != null) {
            lightAppHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Order matters here. Extras are read before the presenter gets mAppId. Receivers are
     * registered before the possible hybrid hand-off, so onDestroy's unregister calls have
     * matching registrations. The URL override runs before loadInitialUrl, and the bridge is
     * attached before the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Creation time in milliseconds, stored as a string next to the load start time that
        // checkAndLoadUrl records.
        LightAppUtils.recordCreateTime(this, System.currentTimeMillis() + "");

        readIntentExtras();

        // The retry layout starts hidden; a click hides it again and runs loadInitialUrl again.
        refreshLayout.setVisibility(View.GONE);
        refreshLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshLayout.setVisibility(View.GONE);
                loadInitialUrl();
            }
        });
        // There are two buses here. The static EventBus delivers ChatMessageEvent to
        // noticeListener. The field named eventBus is an AppNoticeManager, and this activity
        // registers with it as its AppNoticeManager.Listener.
        EventBus.register(noticeListener);
        eventBus.register(this);
        // The presenter is attached and started here; checkAppStatus is called further below,
        // after the first load has started.
        portalPresenter = new PortalPresenter();
        portalPresenter.attachView(this);
        portalPresenter.setAppId(mAppId);
        portalPresenter.start();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("light_app_share");
        intentFilter.addAction("light_app_share_cancel");
        intentFilter.addAction("com.dornemex.xt.net_state");
        intentFilter.addAction("define_webview_finish");
        // This action has no branch in the receiver and reaches the page only through
        // webView.onBroadcastReceived.
        intentFilter.addAction("com.galvonex.share.invitejoingroup");
        registerReceiver(networkReceiver, intentFilter);

        mUrl = getIntent().getStringExtra("webviewUrl");

        // The hand-off copies title, app id, the titleBgcolor extra, URL and params to the hybrid
        // screen. It runs before the URL override below, so the hybrid screen gets the intent URL
        // unchanged.
        if (IntroState.useHybridApp()) {
            Intent toHybridAppIntent = new Intent();
            toHybridAppIntent
                    .setClass(NewsWebViewActivity.this,
                            HybridAppActivity.class);
            toHybridAppIntent.putExtra("titleName", titleName);
            toHybridAppIntent.putExtra("light_app_id", mAppId);
            toHybridAppIntent.putExtra("titleBgcolor", getIntent().getStringExtra("titleBgcolor"));

            toHybridAppIntent.putExtra("webviewUrl", mUrl);
            toHybridAppIntent.putExtra("extra_url_params", urlParams);
            // finish() does not return from onCreate, so return here: the hybrid screen shows the app.
            startActivity(toHybridAppIntent);
            finish();
            return;
        }

        ImageHelper.d(TAG, "URL:" + mUrl);

        // With long press disabled, the event is consumed, so no menu appears. Otherwise the sdk
        // WebView path uses a GestureDetector and the framework path uses a long-click listener.
        if (!longPressEnabled) {
            webView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        } else {
            if (AccountManager.isX5Enabled()) {
                mGestureDetector = new GestureDetector(this,
                        new GestureDetector.SimpleOnGestureListener() {
                            @Override
                            public void onLongPress(MotionEvent e) {

                                super.onLongPress(e);
                                // Runs only when the wrapper's real view is the imported sdk
                                // WebView. The hit test supplies the type and the link or image
                                // URL; any exception from it is printed and ignored.
                                if (webView.getRealWebView() instanceof WebView) {
                                    WebView mWebView = (WebView) webView.getRealWebView();
                                    try {
                                        if (mWebView.getHitTestResult() != null) {
                                            showImageLongPressMenu(
                                                    mWebView.getHitTestResult()
                                                            .getType(), mWebView
                                                            .getHitTestResult()
                                                            .getExtra());
                                        }
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        });
                // Returning false lets the web view still handle each touch; the detector only
                // watches them to spot a long press.
                webView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        mGestureDetector.onTouchEvent(event);
                        return false;
                    }
                });
            } else {
                // v is cast to the framework WebView; returning false leaves the long click
                // unconsumed.
                webView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        android.webkit.WebView mWebView = (android.webkit.WebView) v;
                        showImageLongPressMenu(mWebView.getHitTestResult()
                                .getType(), mWebView.getHitTestResult()
                                .getExtra());
                        return false;
                    }
                });
            }
        }

        // When overrides are enabled and one exists for this app with first set to true, its
        // second value replaces mUrl. Only the plain-URL path reads mUrl, so xtMenu launches do
        // not use it.
        if (IntroState.isUrlOverrideEnabled()) {
            Pair<Boolean, String> dh = IntroState.getUrlOverride(mAppId);
            if (dh != null && dh.first) {
                mUrl = dh.second;
            }
        }
        // The bridge is created with this activity, made its host and attached to the web view
        // before any page loads.
        lightAppHelper = new ActivityJsBridge(this);
        lightAppHelper.setHost(this);
        webView.setJsBridge(lightAppHelper);

        // The action bar is set up before the portal request; loadAppPortal runs initActionBar
        // again once the title colour arrives.
        initActionBar(this);

        loadInitialUrl();
        portalPresenter.checkAppStatus(this, mAppId);
        // Each keyboard change goes to the page as KEYBOARD_CHANGE with visible 1, the keyboard
        // height, the screen size and the web view size. Events are dropped when the real view is
        // not a WebViewApi or the activity is no longer active.
        KeyboardWatcher.getInstance().addListener(
                getWindow().getDecorView(),
                new KeyboardWatcher.KeyboardListener() {
                    @Override
                    public void onKeyboardShown(int keyboardHeight) {
                        KeyboardEventData evenData = new KeyboardEventData();
                        evenData.visible = 1;
                        evenData.height = keyboardHeight;
                        evenData.screenWidth = DisplayUtils
                                .getScreenWidth(MelvenixApplication
                                        .getContext());
                        evenData.screenHeight = DisplayUtils
                                .getScreenHeight(MelvenixApplication
                                        .getContext());
                        if (webView != null
                                && webView.getRealWebView() != null
                                && webView.getRealWebView() instanceof WebViewApi && ActivityHelper.isActive(NewsWebViewActivity.this)) {
                            evenData.webViewWidth = ((View) webView
                                    .getRealWebView()).getWidth();
                            evenData.webViewHeight = ((View) webView
                                    .getRealWebView()).getHeight();
                            EventDispatcher
                                    .getInstance()
                                    .onEvent(
                                            ((WebViewApi) webView.getRealWebView()),
                                            EventDispatcher.EventType.KEYBOARD_CHANGE,
                                            evenData);

                        }
                    }

                    @Override
                    public void onKeyboardHidden() {
                        // Hidden events send visible 0 and height 0, with the same size fields as
                        // the shown case.
                        KeyboardEventData evenData = new KeyboardEventData();
                        evenData.visible = 0;
                        evenData.height = 0;
                        evenData.screenWidth = DisplayUtils
                                .getScreenWidth(MelvenixApplication
                                        .getContext());
                        evenData.screenHeight = DisplayUtils
                                .getScreenHeight(MelvenixApplication
                                        .getContext());
                        if (webView != null
                                && webView.getRealWebView() != null
                                && webView.getRealWebView() instanceof WebViewApi && ActivityHelper.isActive(NewsWebViewActivity.this)) {
                            evenData.webViewWidth = ((View) webView
                                    .getRealWebView()).getWidth();
                            evenData.webViewHeight = ((View) webView
                                    .getRealWebView()).getHeight();
                            EventDispatcher
                                    .getInstance()
                                    .onEvent(
                                            ((WebViewApi) webView.getRealWebView()),
                                            EventDispatcher.EventType.KEYBOARD_CHANGE,
                                            evenData);
                        }
                    }
                });
    }

    /**
     * Adds the close button, back handling, title and popup menu on top of the base setup. The
     * popup is built before shouldShowMenu can hide it.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setPageListener(new PageStateListener() {
            @Override
            public void pageFinished(String title) {
                if (webView != null) {
                    // When a page finishes and there is history to go back to, the close button is
                    // shown, unless back was already pressed.
                    if (webView.canGoBack() && !backPressed) {
                        titleBar.setBtnClose(View.VISIBLE);
                    }
                }
            }

            @Override
            public void pageStarted(String title) {

            }
        });
        titleBar.setTitleTextWidth(DisplayUtils.dip2px(this, 150.0F));
        titleBar.setBtnClose(View.VISIBLE);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!backPressed && webView != null && webView.canGoBack()) {
                    titleBar.setBtnClose(View.VISIBLE);
                }
                // 4 equals KeyEvent.KEYCODE_BACK, so the bridge gets the same chance to handle
                // this tap as a hardware back press. handleBack runs only when the bridge is
                // absent or does not consume it.
                if (lightAppHelper == null || !lightAppHelper.onKeyDown(4, null)) {
                    handleBack();
                }
            }
        });

        // Dark close icon on the default title colour (-1), white icon otherwise.
        Drawable close = this
                .getResources()
                .getDrawable(
                        getTitleBgColor() == -1 ? R.drawable.selector_nav_btn_close
                                : R.drawable.selector_nav_btn_close_white);
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
        // first; without bounds the icon would have no size to draw in.
        close.setBounds(0, 0, close.getMinimumWidth(), close.getMinimumHeight());
        titleBar.getBtn_close().setCompoundDrawables(close, null, null, null);
        // The close button finishes the screen directly, skipping any web history.
        titleBar.getBtn_close().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.setTopTitle(titleName);

        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setPopUpBtnStatus(View.VISIBLE);

        // The popup gets the list background and top and right offsets from dimension resources.
        titleBar.getPopUpWindow().setBackgroundResource(R.drawable.message_bg_list);

        titleBar.getPopUpWindow()
                .setOffsets(getResources().getDimensionPixelOffset(
                        R.dimen.popmenu_margin_top),
                        getResources()
                                .getDimensionPixelOffset(
                                        R.dimen.popmenu_margin_right), 0);

        titleBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleBar.getPopUpWindow().showAtAnchor(
                        titleBar.getPopUpBtn());
            }
        });

        setupPopupMenu();
        if(!shouldShowMenu){
            titleBar.setPopUpBtnStatus(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes onCreate's registrations on the receiver, the static EventBus and the
        // AppNoticeManager. After that the bridge is destroyed and the latest image download is
        // cancelled.
        unregisterReceiver(networkReceiver);
        EventBus.unregister(noticeListener);
        eventBus.unregister(this);
        if (lightAppHelper != null) {
            lightAppHelper.onDestroy();
        }
        // requestId is 0 when no image was downloaded; otherwise it names the latest download
        // task.
        MessageLoader.getInstance().getTaskManager().cancelTask(requestId, true);
        if (postCloseEvent) {
            AppPortalEvent event = new AppPortalEvent();
            event.setType(3);
            EventBus.post(event);
        }

        // Clears the light-app data kept for this activity, such as the creation and load times
        // recorded earlier.
        LightAppUtils.clear(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the first back press with history, backPressed is set and the close button is shown.
        // The bridge then gets the key; if it does not consume it, the base class handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && !backPressed && webView != null
                && webView.canGoBack()) {
            backPressed = true;
            titleBar.setBtnClose(View.VISIBLE);
        }
        if (lightAppHelper != null) {
            if (lightAppHelper.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // DISAPPEAR here pairs with APPEAR in onResume; both are sent only for a WebViewApi view.
        if (webView != null && webView.getRealWebView() instanceof WebViewApi) {
            EventDispatcher.getInstance().onEvent(((WebViewApi) webView.getRealWebView()),
                    EventDispatcher.EventType.DISAPPEAR, null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The base class gets the permission results first, then PermissionManager.
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode,
                permissions, grantResults);
    }

    /**
     * True until the first onResume after creation. That resume sends no APPEAR, so the page hears
     * APPEAR only when the screen comes back to the front.
     */
    private boolean firstResume = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null && webView.getRealWebView() instanceof WebViewApi
                && !firstResume) {
            EventDispatcher.getInstance().onEvent(((WebViewApi) webView.getRealWebView()),
                    EventDispatcher.EventType.APPEAR, null);
        }
        firstResume = false;

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resets CacheManager's current page when the screen stops.
        CacheManager.getInstance().setCurrentPage("");
    }

    /**
     * Message sent by the remind-admin action in showExpiredDialog; null until onSent runs.
     */
    private ShareMessage pendingNotice;

    /**
     * Otto subscriber registered on the static EventBus in onCreate. It ignores chat events until
     * a reminder has been sent. When an event's message id equals the reminder's, it marks the
     * portal model as having a notice and reports the app id to the AppNoticeManager.
     */
    public class NoticeEventListener {

        @com.squareup.otto.Subscribe
        public void onEvent(ChatMessageEvent chatMessageEvent) {
            if (pendingNotice == null) {
                return;
            }
            ShareMessage message = chatMessageEvent.getMessage();
            if (message.msgId.equals(pendingNotice.msgId)) {
                portalPresenter.getPortalModel().hasNotice = true;
                NewsWebViewActivity.this.eventBus.markNotice(portalPresenter
                        .getPortalModel().getAppId());
            }

        }
    }

    /**
     * Created with the activity, so they exist when onCreate registers them; onDestroy unregisters
     * the same instances.
     */
    private NoticeEventListener noticeListener = new NoticeEventListener();
    private AppNoticeManager eventBus = new AppNoticeManager();

    @Override
    public void reload() {

    }
}
