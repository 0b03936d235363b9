/*
 * A casting device picker that starts connecting as soon as it is created. It lists found devices
 * through ProjectionDeviceAdapter and lets the user pick one by list position or disconnect. It
 * implements the same presenter view as ProjectionActivity but leaves onDisconnected,
 * setConnectionState and setPresenter empty. A connected device, the disconnect button and the
 * back key close it with RESULT_OK. Tapping the root layout, or confirming an error tip, closes it
 * without setting a result.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.melvenix.android.dailog.ConfirmDialog;
import com.melvenix.android.event.DisconnectEvent;
import com.melvenix.android.util.AnalyticsHelper;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.ProgressDialogHelper;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.dornemex.eas.eclite.ui.utils.ResourceHelper;
import com.galvonex.ui.adapter.ProjectionDeviceAdapter;
import com.galvonex.ui.presenter.ProjectionContract;
import com.galvonex.ui.presenter.ProjectionPresenter;

import java.util.List;

public class ProjectionSelectActivity extends Activity implements View.OnClickListener, ProjectionContract.ProjectionView {

    private RelativeLayout headerLayout;
    private View notFoundView;
    private ImageView askButton;
    private View knowMoreView;
    private TextView disconnectButton;
    private ListView deviceList;

    private ProjectionDeviceAdapter deviceAdapter;
    private ProjectionContract.Presenter presenter;

    /**
     * Set while the error dialog is up. The delayed finish in onDeviceConnected reads it when the
     * delay expires, so a tip shown within those 500 ms keeps the screen open.
     */
    private boolean tipShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_projectionselect);

        headerLayout = (RelativeLayout) findViewById(R.id.rl_header);
        askButton = (ImageView) findViewById(R.id.iv_ask);
        knowMoreView = findViewById(R.id.iv_know_more);
        disconnectButton = (TextView) findViewById(R.id.tv_disconnect);
        deviceList = (ListView) findViewById(R.id.listView);
        notFoundView = findViewById(R.id.ll_not_found_devices);

        askButton.setOnClickListener(this);
        disconnectButton.setOnClickListener(this);
        knowMoreView.setOnClickListener(this);
        findViewById(R.id.fl_root).setOnClickListener(this);

        // setOnClickListener makes a view clickable, so the button is disabled only after its
        // listener is attached. It stays disabled until a device is selected.
        setDisconnectEnabled(false);
        presenter = new ProjectionPresenter(this,this);
        deviceAdapter = new ProjectionDeviceAdapter(this);
        deviceList.setAdapter(deviceAdapter);
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AnalyticsHelper.trackEvent("projective_file_choosefac");
                // Only the row position is passed; the presenter resolves it to a device.
                presenter.selectDeviceAt(position);
            }
        });

        // Connecting starts at once. ProjectionActivity, by contrast, waits for a tap unless
        // tag_open_switch is set.
        presenter.connect();

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void setDisconnectEnabled(boolean isEnable){
        // Enabled uses the color state list, so pressed states show. Disabled uses one flat color
        // and turns clicks off, so taps on the button do not reach onClick.
        if (isEnable)
            disconnectButton.setTextColor(getResources().getColorStateList(R.color.selector_projection_disconnet_btn));
        else
            disconnectButton.setTextColor(getResources().getColor(R.color.un_clickable));
        disconnectButton.setClickable(isEnable);
    }

    @Override
    public void setLoading(boolean show, String msg) {
        if (show){
            ProgressDialogHelper.getInstance().show(ProjectionSelectActivity.this,msg);
        }else {
            ProgressDialogHelper.getInstance().dismiss();
        }
    }

    @Override
    public void showToast(String toast) {
        ToastUtils.show(ProjectionSelectActivity.this, toast);
    }

    @Override
    public void onDevicesFound(final List<com.hpplay.c.a_2> devices) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty result shows the not-found view and keeps the adapter's previous list.
                // A non-empty one hides that view and replaces the list.
                if (devices.size() == 0) {
                    notFoundView.setVisibility(View.VISIBLE);
                } else {
                    notFoundView.setVisibility(View.GONE);
                    deviceAdapter.setList(devices);
                    deviceAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onDeviceSelected(com.hpplay.c.a_2 device) {
        // Moves the adapter's highlight to this device and enables the disconnect button, since
        // there is now something to disconnect from.
        deviceAdapter.setSelectedDevice(device);
        deviceAdapter.notifyDataSetChanged();
        setDisconnectEnabled(true);
    }

    @Override
    public void onDeviceConnected(com.hpplay.c.a_2 device) {
        onDeviceSelected(device);
        // After 500 ms, closes with RESULT_OK unless an error tip is showing by then.
        deviceList.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!tipShowing)
                    finishWithResult();
            }
        }, 500);
    }

    private void finishWithResult(){
        // The result is set before finish, so the caller receives it when this activity closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void setConnectionState(boolean isOn) {

    }

    @Override
    public void setPresenter(ProjectionContract.Presenter presenter) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        com.hpplay.link.a_2.oi().b(requestCode, resultCode, data);
        presenter.handleActivityResult(data == null);
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_OK, like a successful connect, instead of the default canceled
        // result.
        finishWithResult();
    }

    @Subscribe
    public void onDisConnect(DisconnectEvent event){
        // Here a DisconnectEvent starts a new connect attempt, while ProjectionActivity reacts to
        // the same event by disconnecting.
        presenter.connect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same resumed-only registration as ProjectionActivity: events posted while this screen is
        // paused do not reach it.
        EventBus.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.register(this);
    }

    @Override
    public void onClick(View v) {
        // Both help icons open ProjectionActivity scrolled to its introduction, and only the
        // know-more icon is tracked. Disconnect calls the presenter and closes with RESULT_OK
        // right away, without waiting for a callback. The root layout closes with no result.
        switch (v.getId()){
            case R.id.iv_ask:
            case R.id.iv_know_more:
                if (v.getId() == R.id.iv_know_more) {
                    AnalyticsHelper.trackEvent("projective_nofac_knowmore");
                }
                Intent intent = new Intent(ProjectionSelectActivity.this,ProjectionActivity.class);
                intent.putExtra("pos","introduction");
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_to_top_in, R.anim.bottom_to_top_out);
                break;
            case R.id.tv_disconnect:
                AnalyticsHelper.trackEvent("projective_file_disconnect");
                presenter.disconnect();
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.fl_root:
                finish();
                break;
        }
    }

    @Override
    public void showErrorTip(String errorMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Confirming logs an event, clears tipShowing and closes the screen 500 ms later
                // with no result set.
                tipShowing = true;
                DialogUtils.showAlert(ProjectionSelectActivity.this, ResourceHelper.getString(R.string.tip),
                        errorMsg, ResourceHelper.getString(R.string.ext_207), new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(View view) {
                                AnalyticsHelper.trackEvent("projective_file_iknow");
                                tipShowing = false;
                                deviceList.postDelayed(new Runnable() {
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
}
