/*
 * Settings screen for mobile check-in that shows one of two row layouts, depending on whether the
 * user is an admin or holds the CAN_SET_ATTPOINT preference. onClick routes each row tap to
 * another screen, a web guidance page, a light app, a shortcut or a device-bind request. The
 * intelligent-sign switch depends on two server round trips: loadIntelligentSignStatus reads the
 * status when the screen is created, and setIntelligentSign writes the state the user tapped. Both
 * render the reply into the same switch, title and fail-tip views. An optional full-screen tip
 * popup is shown once after the window attaches and is dismissed by back, by its own button or on
 * resume.
 */
package com.galvonex.checkin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.SwitchCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvenix.android.data.prefs.IntroState;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.dailog.ConfirmDialog;
import com.melvenix.android.http.request.SignRequestFactory;
import com.melvenix.android.network.JsonHttpRequest;
import com.melvenix.android.network.NetworkCallback;
import com.melvenix.android.network.NetworkManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityHelper;
import com.melvenix.android.util.ActivityNav;
import com.melvenix.android.util.AnalyticsHelper;
import com.melvenix.android.util.ProgressDialogHelper;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.CurrentUserHolder;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.galvonex.checkin.config.CheckinConfig;
import com.galvonex.checkin.domain.CheckinStatusResult;
import com.galvonex.checkin.request.QueryIntelligentSignRequest;
import com.galvonex.checkin.request.SetIntelligentSignRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.request.RequestCallbacks;
import com.galvonex.networksdk.request.RequestExecutor;
import com.galvonex.utils.DeviceInfo;
import com.galvonex.utils.ShortcutUtils;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class MobileCheckInManageActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Read from the "fromWhere" extra in onCreate; handleBack compares it with "fromLightApp",
     * ignoring case.
     */
    private String fromWhere;
    /**
     * Null until showTipPopup runs; every use checks for null and isShowing first.
     */
    private PopupWindow tipPopup;
    private SwitchCompat intelligentSwitch;
    /**
     * Relative paths; UrlUtils.buildUrl turns each into the page address opened in onClick.
     */
    private final String grantGuidanceUrl = "/attendancelight/guidance/statisticsl-permissions.html";   //统计权限Url
    private final String dateGuidanceUrl = "/attendancelight/guidance/customized-attendance.html";      //特殊考勤日期Url
    private final String intelligentGuidanceUrl = "/attendancelight/guidance/Intelligent-attendance.html";  //智能签到
    /**
     * Both views are assigned in initViews and updated by the two intelligent-sign callbacks.
     */
    private TextView intelligentTitleView;
    private TextView intelligentFailTipView;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        if (CurrentUserHolder.get().isAdmin() || UserPrefs.getBoolean("CAN_SET_ATTPOINT", false)) {
            titleBar.setTopTitle(R.string.mobile_checkin_setup);
        } else {
            titleBar.setTopTitle(R.string.mobile_checkin_setting);
        }
        // The left button goes to onClick, which treats it like the back key.
        titleBar.setTopLeftClickListener(this);
        titleBar.setRightBtnStatus(4);
        titleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
        titleBar.setSystemStatusBg(this);
    }

    /**
     * Back is handled in two stages: a visible tip popup is only dismissed, so the first press
     * closes the tip and a later press leaves through overrideTransition(0, 0). When the screen
     * was opened with fromWhere "fromLightApp", leaving also starts MobileCheckInActivity.
     */
    private void handleBack() {
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        } else {
            overrideTransition(0, 0);
            if ("fromLightApp".equalsIgnoreCase(fromWhere))
                startActivity(new Intent(this, MobileCheckInActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (10 == requestCode && 11 == resultCode) {
            overrideTransition(0, 0);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Intent intent = getIntent();
        if (intent.getBooleanExtra("showTips", false)) {
            getIntent().putExtra("showTips", false);
            showTipPopup();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_left:
                handleBack();
                break;
            case R.id.sign_group_set_dismiss:
                if (tipPopup != null && tipPopup.isShowing()) {
                    tipPopup.dismiss();
                }
                break;
            case R.id.sign_group_set_tip:
                CheckinGroupManageActivity.launch(this, true);
                break;
            case R.id.sign_group_layout:

            	// The group row is blocked until CheckinConfig reports the network settings as
            	// loaded. CheckinConfig.refreshConfig is started in onCreate, so an early tap only
            	// shows the failure toast.
            	if(!CheckinConfig.networkSetLoaded) {
            		ToastUtils.show(MobileCheckInManageActivity.this, getResources().getString(R.string.sign_set_attendance_networkset_failed));
                    return ;
            	}
            	
                // CheckinConfig.useLightAppGroup chooses between the native group screen and light
                // app "10711".
                if (!CheckinConfig.useLightAppGroup){
                    CheckinGroupManageActivity.launch(this, false);
                }else {
                    LightAppLauncher.open(this, "10711", null);
                }

                break;
            case R.id.sign_state_layout:
                ActivityNav.start(MobileCheckInManageActivity.this, SignStateManageActivity.class);
                break;
            case R.id.sign_grant_layout:
                ActivityHelper.openWebPage(MobileCheckInManageActivity.this, UrlUtils.buildUrl(grantGuidanceUrl),
                        getResources().getString(R.string.sign_grant_manage));
                break;
            case R.id.sign_date_layout:
                ActivityHelper.openWebPage(MobileCheckInManageActivity.this, UrlUtils.buildUrl(dateGuidanceUrl),
                        getResources().getString(R.string.sign_date_manage));
                break;
            case R.id.sign_machine_layout:
                LightAppLauncher.open(MobileCheckInManageActivity.this, "10612", null);
                break;
            case R.id.sign_sign_adv_set_layout:
                CheckinGroupSetupActivity.launch(MobileCheckInManageActivity.this);
                break;
            case R.id.sign_remind_layout:
            case R.id.sign_remind_layout_1:
                ActivityNav.start(MobileCheckInManageActivity.this, MobileSignReminderActivity.class);
                break;
            // On every tap, the shortcut pair creates the home-screen shortcut, records it in
            // IntroState, confirms with a toast and logs an analytics event, in that order.
            case R.id.shortcut_layout:
            case R.id.shortcut_layout_1:
                ShortcutUtils.createSignShortcut();
                IntroState.setSignShortcutCreated(true);
                ToastUtils.show(MobileCheckInManageActivity.this, R.string.sign_has_shorcut);
                AnalyticsHelper.trackEvent("sendsignshortcut");
                break;
            // The device-id pair only opens a confirmation dialog; binding starts when the user
            // confirms it.
            case R.id.deviceid_layout:
            case R.id.deviceid_layout_1:
                showBindDialog(DeviceInfo.getInstance().getDeviceId());
                break;
            case R.id.rl_checkin_sdk_change:
            case R.id.rl_checkin_sdk_change_1:
                ActivityNav.start(MobileCheckInManageActivity.this, MobileCheckInHelpSetting.class);
                break;
            case R.id.iv_intelligent_sign_question:
                //去查看签到帮助
                ActivityHelper.openWebPage(MobileCheckInManageActivity.this, UrlUtils.buildUrl(intelligentGuidanceUrl),
                        getResources().getString(R.string.mobile_check_in_intelligent_sign));
                break;
            // SwitchCompat toggles itself before the click listener runs, so isChecked here is the
            // state the user just asked for: tapping an off switch sends open true. Because this
            // is a click listener and not a checked-change listener, the setChecked calls in the
            // request callbacks do not send another request.
            case R.id.switch_intelligent_sign:
                if (intelligentSwitch.isChecked()) {
                    AnalyticsHelper.trackEvent("intelligentSignOperation", "open");
                } else {
                    AnalyticsHelper.trackEvent("intelligentSignOperation", "close");
                }
                setIntelligentSign(intelligentSwitch.isChecked());
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_checkin_manage);
        Intent intent = getIntent();
        fromWhere = intent.getStringExtra("fromWhere");
        // routeToPoint opens the group management screen straight away on top of this one, which
        // still finishes its own setup below.
        if (intent.getBooleanExtra("routeToPoint", false)) {
            CheckinGroupManageActivity.launch(this, false);
        }
        initActionBar(this);
        // initViews must come before loadIntelligentSignStatus, because the status callback writes
        // to intelligentSwitch and to the tip views that initViews looks up.
        initViews();
        loadIntelligentSignStatus();

        CheckinConfig.refreshConfig();

    }

    @Override
    protected void onResume() {
        // On first start onResume runs before the window is attached, so the tip shown in
        // onAttachedToWindow is not dismissed here. It is dismissed on later resumes, such as
        // returning from the group screen opened by the tip.
        super.onResume();
        if (null != tipPopup && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
    }

    /**
     * Builds a full-screen, non-focusable, transparent popup whose two buttons route to onClick,
     * with a bouncing pointer image. setLayoutInScreenEnabled is looked up and called by
     * reflection so the popup can lay out over the whole screen. If any step throws, the catch
     * prints the trace and the popup is not shown.
     */
    private void showTipPopup() {
        try {
            View popupView = LayoutInflater.from(this).inflate(R.layout.dialog_sign_group_manage_tip, null);
            popupView.findViewById(R.id.sign_group_set_tip).setOnClickListener(MobileCheckInManageActivity.this);
            popupView.findViewById(R.id.sign_group_set_dismiss).setOnClickListener(MobileCheckInManageActivity.this);

            TranslateAnimation pointerAnimation = createPointerAnimation();
            popupView.findViewById(R.id.im_pointer).startAnimation(pointerAnimation);

            tipPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tipPopup.setFocusable(false);
            tipPopup.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));

            Method popupWindow_setLayoutInScreenEnabledMethod = PopupWindow.class.getMethod("setLayoutInScreenEnabled", boolean.class);
            popupWindow_setLayoutInScreenEnabledMethod.invoke(tipPopup, true);

            tipPopup.showAtLocation(getRootView(), Gravity.TOP | Gravity.LEFT, 0, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private TranslateAnimation createPointerAnimation() {
        // Moves the pointer vertically between -8 and 6 pixels (a 14-pixel travel) with no
        // horizontal change. Repeat count -1 repeats forever and REVERSE makes it bounce, so one
        // down-and-up cycle takes 2 × 250 = 500 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, -8.0f, Animation.ABSOLUTE, 6.0f);
        animation.setRepeatCount(-1);

        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(250);

        return animation;
    }

    /**
     * 绑定当前设备
     */
    private void bindSign() {

        // Shows a progress dialog that both callbacks dismiss before doing anything else.
        ProgressDialogHelper.getInstance().show(MobileCheckInManageActivity.this, R.string.please_waiting);
        JsonHttpRequest httpRequest = SignRequestFactory.createBindDeviceRequest();
        NetworkManager.getInstance().getHttpEngine().execute(httpRequest, getApplicationContext(), new NetworkCallback<JsonHttpRequest>() {
            @Override
            public void onSuccess(int reqId, JsonHttpRequest httpResponse) {
                ProgressDialogHelper.getInstance().dismiss();
                final JSONObject params = httpResponse.responseJson;
                // A response whose JSON is null only closes the progress dialog, with no toast.
                // Otherwise the "data" boolean picks the toast, and a missing or false value
                // counts as failure.
                if (params != null) {
                    if (params.optBoolean("data", false)) {
                        ToastUtils.show(MobileCheckInManageActivity.this, R.string.sign_bind_success);
                    } else {
                        ToastUtils.show(MobileCheckInManageActivity.this, R.string.sign_bind_failed);
                    }
                }
            }

            @Override
            public void onFail(int reqId, JsonHttpRequest httpResponse, AbsException exception) {
                ProgressDialogHelper.getInstance().dismiss();
                ToastUtils.show(MobileCheckInManageActivity.this, R.string.sign_bind_failed);
            }
        });
    }

    //查询智能签到状态,并且刷新UI
    private void loadIntelligentSignStatus() {
        QueryIntelligentSignRequest request = new QueryIntelligentSignRequest(new RequestCallbacks.RoleRequestCallback<CheckinStatusResult>() {
            @Override
            protected void onSuccess(CheckinStatusResult result) {
                handleResult(result);
            }

            // On failure nothing changes, so the switch keeps its state from the layout.
            @Override
            protected void onFail(NetworkException error) {
            }

            // Status 0 checks the switch and any other value unchecks it. Status 1 also shows the
            // fail tip and recolours the title; for other statuses the tip is hidden and a
            // non-empty message is toasted. Example: status 1 gives an unchecked switch with the
            // tip shown and no toast. A null result just unchecks the switch.
            protected void handleResult(CheckinStatusResult result) {
                if (result != null) {
                    int status = result.getStatus();
                    String errorMsg = result.getMsg();
                    //刷新UI
                    intelligentSwitch.setChecked(status == 0);
                    if (status == 1) {//高亮显示失败提示文案
                        intelligentFailTipView.setVisibility(View.VISIBLE);
                        intelligentTitleView.setTextColor(getResources().getColor(R.color.fc1_5p));
                    } else {
                        intelligentFailTipView.setVisibility(View.GONE);
                        if (!StringUtils2.isEmpty(errorMsg)) {
                            ToastUtils.show(MobileCheckInManageActivity.this, errorMsg);
                        }
                    }
                } else {
                    intelligentSwitch.setChecked(false);
                }
            }
        });

        RequestExecutor.getInstance().execute(request);
    }

    /**
     * Sends the requested state and lets the server reply decide the final switch state. On
     * failure the switch goes back to !isOpen, the state before the tap, and the error message is
     * toasted.
     */
    private void setIntelligentSign(final boolean isOpen) {
        SetIntelligentSignRequest request = new SetIntelligentSignRequest(new RequestCallbacks.RoleRequestCallback<CheckinStatusResult>() {
            @Override
            protected void onSuccess(CheckinStatusResult result) {
                handleResult(result);
            }

            @Override
            protected void onFail(NetworkException error) {
                intelligentSwitch.setChecked(!isOpen);
                ToastUtils.show(MobileCheckInManageActivity.this,error.getErrorMessage());
            }

            protected void handleResult(CheckinStatusResult result) {
                // Runs on every successful reply before the result is inspected, so the UserPrefs
                // changed flag is cleared even when the result is null.
                UserPrefs.setIntelligentSignChanged(false);
                if (result != null) {
                    int status = result.getStatus();
                    String errorMsg = result.getMsg();
                    //刷新UI
                    intelligentSwitch.setChecked(status == 0);
                    if (status == 1) {//高亮显示失败提示文案
                        intelligentFailTipView.setVisibility(View.VISIBLE);
                        intelligentTitleView.setTextColor(getResources().getColor(R.color.fc1_5p));
                    } else {
                        intelligentFailTipView.setVisibility(View.GONE);
                    }
                    // Unlike the status query, the message here is toasted for every status,
                    // including 1.
                    if (!StringUtils2.isEmpty(errorMsg)) {
                        ToastUtils.show(MobileCheckInManageActivity.this, errorMsg);
                    }
                } else {
                    intelligentSwitch.setChecked(false);
                }
            }
        });
        // The open flag is set after construction and before execute, so the request sent carries
        // the tapped state.
        request.setOpen(isOpen);
        RequestExecutor.getInstance().execute(request);
    }

    private void initViews() {
        // Users who are neither admins nor holders of CAN_SET_ATTPOINT get the normal layout.
        // Everyone else gets the admin layout, where the group row is clickable.
        if (!CurrentUserHolder.get().isAdmin() && !UserPrefs.getBoolean("CAN_SET_ATTPOINT", false)) {
            findViewById(R.id.sign_admin_layout).setVisibility(View.GONE);
            findViewById(R.id.sign_normal_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.sign_admin_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.sign_normal_layout).setVisibility(View.GONE);
            // Within the admin layout only real admins get the five admin-only rows; a user
            // allowed only through CAN_SET_ATTPOINT sees them hidden.
            if (CurrentUserHolder.get().isAdmin()) {
                findViewById(R.id.sign_grant_layout).setOnClickListener(this);
                findViewById(R.id.sign_state_layout).setOnClickListener(this);
                findViewById(R.id.sign_date_layout).setOnClickListener(this);
                findViewById(R.id.sign_machine_layout).setOnClickListener(this);
                findViewById(R.id.sign_sign_adv_set_layout).setOnClickListener(this);
            } else {
                findViewById(R.id.sign_grant_layout).setVisibility(View.GONE);
                findViewById(R.id.sign_state_layout).setVisibility(View.GONE);
                findViewById(R.id.sign_date_layout).setVisibility(View.GONE);
                findViewById(R.id.sign_machine_layout).setVisibility(View.GONE);
                findViewById(R.id.sign_sign_adv_set_layout).setVisibility(View.GONE);
            }

            findViewById(R.id.sign_group_layout).setOnClickListener(this);
        }

        // Each plain row and its "_1" twin get the same listener, and onClick handles each pair in
        // a single case.
        findViewById(R.id.sign_remind_layout).setOnClickListener(this);
        findViewById(R.id.shortcut_layout).setOnClickListener(this);
        findViewById(R.id.deviceid_layout).setOnClickListener(this);
        findViewById(R.id.sign_remind_layout_1).setOnClickListener(this);
        findViewById(R.id.shortcut_layout_1).setOnClickListener(this);
        findViewById(R.id.deviceid_layout_1).setOnClickListener(this);

        findViewById(R.id.rl_checkin_sdk_change).setOnClickListener(this);
        findViewById(R.id.rl_checkin_sdk_change_1).setOnClickListener(this);

        //初始化智能签到
        //判断一下是否开启智能签到
        if (1 != UserPrefs.getInt("isLocationReporting")) {
            findViewById(R.id.rl_intelligent_sign).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rl_intelligent_sign).setVisibility(View.VISIBLE);
        }
        intelligentTitleView = (TextView) findViewById(R.id.tv_intelligent_title);
        intelligentFailTipView = (TextView) findViewById(R.id.tv_intelligent_fail_tip);

        findViewById(R.id.iv_intelligent_sign_question).setOnClickListener(this);
        intelligentSwitch = (SwitchCompat) findViewById(R.id.switch_intelligent_sign);
        intelligentSwitch.setOnClickListener(this);


    }

    /**
     * Static starter. onCreate reads both extras, and routeToPoint true opens the group management
     * screen at once.
     */
    public static void launchWithRoute(Context context, String fromWhere, boolean routeToPoint) {

        Intent intent = new Intent();
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("routeToPoint", routeToPoint);
        intent.setClass(context, MobileCheckInManageActivity.class);
        context.startActivity(intent);
    }

    /**
     * Static starter. onAttachedToWindow reads the "showTips" extra once to decide whether to show
     * the tip popup.
     */
    public static void launchWithTips(Context context, boolean showTips) {

        Intent intent = new Intent();
        intent.putExtra("showTips", showTips);
        intent.setClass(context, MobileCheckInManageActivity.class);
        context.startActivity(intent);
    }

    /**
     * The device id is inserted into the sign_bind_tip message. The cancel button has no listener,
     * and only confirm calls bindSign.
     */
    private void showBindDialog(final String deviceId) {
        DialogUtils.showTwoButtonDialog(this,
                getResources().getString(R.string.kind_tip),
                getResources().getString(R.string.sign_bind_tip, deviceId),
                getResources().getString(R.string.cancel),
                null,
                getResources().getString(R.string.sign_bind),
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(View v) {
                        bindSign();
                    }
                }, true, true);
    }
}
