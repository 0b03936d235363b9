/*
 * Shows the screen-casting assistant: a connect switch, a list of found devices, an introduction
 * section, and a help link that opens a chat. The activity is the view side of
 * ProjectionPresenter. Its clicks call connect, selectDevice and disconnect, and the presenter
 * reports back through setLoading, onDevicesFound, onDeviceSelected, onDeviceConnected,
 * onDisconnected, setConnectionState and showErrorTip, several of which switch to the UI thread
 * with runOnUiThread. Connecting to a device closes the screen after a short delay unless an error
 * tip is open. A DisconnectEvent from the event bus, received only while resumed, asks the
 * presenter to disconnect.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.melvenix.android.dailog.ConfirmDialog;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.event.DisconnectEvent;
import com.melvenix.android.network.MessageLoader;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AnalyticsHelper;
import com.melvenix.android.util.ActivityNav;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.ProgressDialogHelper;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.PersonInfoRequest;
import com.dornemex.eas.eclite.message.request.PersonInfoResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.utils.ResourceHelper;
import common.StringUtils;
import com.galvonex.ui.presenter.ProjectionContract;
import com.galvonex.ui.presenter.ProjectionPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class ProjectionActivity extends SwipeBackActivity implements View.OnClickListener, ProjectionContract.ProjectionView {

    /**
     * Value of the "pos" extra. "introduction" makes onCreate scroll to the introduction section,
     * which is what ProjectionSelectActivity asks for.
     */
    private String startPosition;
    private RelativeLayout connectLayout;
    private ScrollView scrollView;
    private SwitchCompat connectSwitch;
    private TextView connectStatusText;
    private LinearLayout deviceListLayout;
    private LinearLayout introductionLayout;

    /**
     * Created in onCreate with this activity as both context and view. setPresenter ignores its
     * argument, so this field holds the presenter the screen uses.
     */
    ProjectionContract.Presenter presenter;

    /**
     * True while the dialog from showErrorTip is open. onDeviceConnected then schedules no
     * automatic finish, leaving the dialog's confirm to close the screen.
     */
    private boolean tipShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_projection);
        initSwipeBack(this);
        startPosition = getIntent().getStringExtra("pos");

        connectLayout = (RelativeLayout) findViewById(R.id.layout_connect_device);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        connectSwitch = (SwitchCompat) findViewById(R.id.sw_connect_device);
        connectStatusText = (TextView) findViewById(R.id.tv_connect);
        deviceListLayout = (LinearLayout) findViewById(R.id.ll_devices);
        introductionLayout = (LinearLayout) findViewById(R.id.ll_introduction);

        connectLayout.setOnClickListener(this);
        connectSwitch.setOnClickListener(this);
        findViewById(R.id.tv_know_more_about).setOnClickListener(this);

        presenter = new ProjectionPresenter(this,this);
        presenter.start();

        // tag_open_switch defaults to false, so only callers that set it start connecting at once.
        // Otherwise connecting waits for a tap on the switch or its row.
        boolean isOpenSwitch = getIntent().getBooleanExtra("tag_open_switch", false);
        if (isOpenSwitch){
            presenter.connect();
        }

        if (!StringUtils.isEmpty(startPosition) && startPosition.equals("introduction")) {
            // Posted so it runs after layout. Before layout, introductionLayout.getTop() is still
            // 0 and the scroll would not move.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(introductionLayout.getScrollX(), introductionLayout.getTop());
                }
            });
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The close icon and cancel text on the left button match the bottom-to-top exit animation
        // set in finish.
        titleBar.setTopTitle(R.string.projection_asistant);
        titleBar.setLeftBtnText(R.string.invite_cancel);
        titleBar.setLeftBtnIcon(R.drawable.selector_nav_btn_close_v8);
    }


    @Override
    public void finish() {
        super.finish();
        // Applied right after super.finish, so leaving uses the bottom-to-top animation pair
        // instead of the default transition.
        overridePendingTransition(R.anim.bottom_to_top_in, R.anim.bottom_to_top_out);
    }

    @Override
    public void setLoading(boolean show, String msg) {
        // The msg text is used only when showing; dismissing ignores it.
        if (show){
            ProgressDialogHelper.getInstance().show(ProjectionActivity.this,msg);
        }else {
            ProgressDialogHelper.getInstance().dismiss();
        }
    }

    @Override
    public void showToast(String toast) {
        ToastUtils.show(ProjectionActivity.this,toast);
    }

    @Override
    public void onDevicesFound(List<com.hpplay.c.a_2> devices) {
        // An empty result only shows a toast and leaves any rows already listed. Otherwise the
        // list is rebuilt on the UI thread with one inflated row per device. Each row carries its
        // device as the view tag, so the click handler and onDeviceSelected can recover it.
        if (devices.size() == 0) {
            ToastUtils.show(ProjectionActivity.this, "未检测到同一wifi下投屏设备");
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Iterates a snapshot, so later changes to the presenter's list do not affect
                    // the rows built here.
                    List<com.hpplay.c.a_2> list = new ArrayList<>(devices);
                    Collections.copy(list, devices);
                    deviceListLayout.setVisibility(View.VISIBLE);
                    connectStatusText.setVisibility(View.VISIBLE);
                    // Removes rows from an earlier scan, so repeated results do not add the same
                    // device twice.
                    deviceListLayout.removeAllViews();

                    for (com.hpplay.c.a_2 device : list) {
                        View view = LayoutInflater.from(ProjectionActivity.this).inflate(R.layout.item_projection_helper, null);
                        ((TextView) view.findViewById(R.id.tv_item)).setText(device.nS());
                        view.setTag(device);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AnalyticsHelper.trackEvent("projective_detail_choosefac");
                                // Reads the device back from the clicked row's tag and leaves the
                                // choice to the presenter. The check mark appears only when
                                // onDeviceSelected is called.
                                com.hpplay.c.a_2 d = (com.hpplay.c.a_2) v.getTag();
                                presenter.selectDevice(d);
                            }
                        });
                        deviceListLayout.addView(view);
                    }

                }
            });

        }
    }

    @Override
    public void onDeviceSelected(final com.hpplay.c.a_2 device) {
        // Each row whose tagged device equals the given one, by the device class's equals, shows
        // its iv_select mark; every other row hides it.
        for (int i = 0; i < deviceListLayout.getChildCount(); i ++){
            View deviceView = deviceListLayout.getChildAt(i);
            com.hpplay.c.a_2 dv = (com.hpplay.c.a_2) deviceView.getTag();
            if (device.equals(dv)){
                View iv = deviceView.findViewById(R.id.iv_select);
                iv.setVisibility(View.VISIBLE);
            } else{
                View iv = deviceView.findViewById(R.id.iv_select);
                iv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDeviceConnected(com.hpplay.c.a_2 device) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onDeviceSelected(device);
                // tipShowing is checked once, before scheduling. If no error tip is open, the
                // screen finishes 800 ms after showing the connected device's mark.
                if (!tipShowing)
                    deviceListLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    },800);
            }
        });
    }

    @Override
    public void onDisconnected() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Resets to the idle state: switch off, status text hidden and all device rows
                // removed, so the next scan starts from an empty list.
                connectSwitch.setChecked(false);
                connectStatusText.setVisibility(View.GONE);
                deviceListLayout.removeAllViews();
            }
        });

    }

    @Override
    public void setConnectionState(final boolean isOn) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The status text is visible exactly when the switch is on.
                connectSwitch.setChecked(isOn);
                if (isOn)
                    connectStatusText.setVisibility(View.VISIBLE);
                else
                    connectStatusText.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void setPresenter(ProjectionContract.Presenter presenter) {

    }

    /**
     * Passes every activity result, whatever its requestCode, first to the library object. It then
     * tells the presenter whether the result arrived without a data intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        com.hpplay.link.a_2.oi().b(requestCode, resultCode, data);
        presenter.handleActivityResult(data == null);
    }

    /**
     * Delivered by the Otto bus, for example after ProjectionReceiver handles its notification
     * broadcast. It only asks the presenter to disconnect.
     */
    @Subscribe
    public void onDisConnect(DisconnectEvent event){
        presenter.disconnect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Registration follows the resumed state: while this screen is paused, posted events do
        // not reach it.
        EventBus.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.register(this);
    }

    @Override
    public void onClick(View v) {
        // The row and the switch share one case, so tapping either logs the same event and calls
        // connect. The switch's final checked state is then set by setConnectionState or
        // onDisconnected.
        switch (v.getId()) {
            case R.id.layout_connect_device:
            case R.id.sw_connect_device:
                AnalyticsHelper.trackEvent("projective_detail_link");
                presenter.connect();
                break;
            case R.id.tv_know_more_about:
                requestSupportChat();
                break;
        }
    }

    @Override
    public void showErrorTip(String errorMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Set before the dialog appears, so a connect callback arriving while it is up
                // schedules no finish. Confirming clears the flag and closes the screen 500 ms
                // later.
                tipShowing = true;
                DialogUtils.showAlert(ProjectionActivity.this, ResourceHelper.getString(R.string.tip),
                        errorMsg, ResourceHelper.getString(R.string.ext_207), new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(View view) {
                                tipShowing = false;
                                deviceListLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                },500);
                            }
                        });
            }
        });
    }

    /**
     * 请求服小助聊天
     */
    private void requestSupportChat() {
        // Runs a person lookup for one fixed id through MessageLoader and keeps the matching entry
        // in the callback's person field. On success it opens a chat with that person. If no match
        // came back, or the call failed, it falls back to a locally built default contact.
        MessageLoader.execute(null, new MessageLoader.TaskCallback<Object>() {
            // Written in run and read in success, carrying the match between the two callbacks. It
            // stays null when the response has no person with that id.
            PersonDetail person = null;

            @Override
            public void run(Object param) throws AbsException {
                PersonInfoRequest request = new PersonInfoRequest();
                // The request takes its ids as a JSON array string, here holding the single fixed
                // id.
                JSONArray id = new JSONArray();
                id.put("XT-10086");
                request.personIds = id.toString();
                PersonInfoResponse response = new PersonInfoResponse();
                RequestExecutor.execute(request, response);
                if (response != null && response.persons != null && ! response.persons.isEmpty()) {
                    for (int i = 0; i < response.persons.size(); i++) {
                        if (response.persons.get(i).id.equals("XT-10086")){
                            person = response.persons.get(i);
                            break;
                        }
                    }
                }
                // Passes the whole returned list to PersonDao, not only the matched person.
                PersonDao.getInstance().savePersons(response.persons, false);
            }
            @Override
            public void success(Object result) {
                if (person != null){
                    openChat(person);
                }else{
                    openDefaultChat();
                }
            }
            @Override
            public void fail(Object result, AbsException exception) {
                openDefaultChat();
            }
        });
    }

    /**
     * 打开小助聊天页面
     */
    private void openChat(PersonDetail person) {
        // Both the found contact and the default contact end here, and each chat gets the same
        // one-item tip list holding the R.string.tv_play text.
        ArrayList<Object> tips = new ArrayList<>();
        tips.add(ResourceHelper.getString(R.string.tv_play));
        ActivityNav.openChat(this, person, "", tips);
    }

    /**
     * 默认小助
     */
    private void openDefaultChat() {
        //默认的小智
        PersonDetail contact = new PersonDetail();
        // Built locally with the same fixed id, a name from resources and fixed status and reply
        // values, so a chat can open without any server response.
        contact.id = "XT-10086";
        contact.name = getString(R.string.ext_236);
        contact.status = 3;
        contact.reply = 1;
        openChat(contact);
    }
}
