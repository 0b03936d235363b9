/*
 * The presenter registers itself with the view when built, and as listener of a_2.oi() before each
 * browse and each connect. Results then arrive through onBrowse, onConnect, onDisconnect and
 * onError, which pass them on to the view. The last browse result is kept to turn a list position
 * back into a device. start reads the connection state from getConnected() instead of keeping it
 * here.
 */
package com.galvonex.ui.presenter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.galvonex.projection.ProjectionReceiver;
import com.hpplay.link.a_2;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the projection SDK for a projection screen: looks for devices, connects to the one picked
 * and, while connected, shows a notification whose tap disconnects (ProjectionReceiver).
 */
public class ProjectionPresenter implements ProjectionContract.Presenter, a_2.Listener {
    /**
     * One value serves as the notification id, the PendingIntent request code and the "NOTICE_ID"
     * extra to ProjectionReceiver, so all three name the same notification.
     */
    public static final int NOTICE_ID = 0x1a0;
    private final Context context;
    private final ProjectionContract.ProjectionView view;
    /**
     * Positions given to selectDeviceAt must index this list, the one last delivered; an index
     * outside it throws IndexOutOfBoundsException.
     */
    private List<com.hpplay.c.a_2> devices = new ArrayList<>();

    public ProjectionPresenter(Context context, ProjectionContract.ProjectionView view) {
        this.context = context;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.setConnectionState(a_2.oi().getConnected() != null);
    }

    @Override
    public void connect() {
        a_2.oi().setListener(this);
        view.setLoading(true, context.getString(R.string.projection_searching));
        a_2.oi().browse();
    }

    @Override
    public void selectDevice(com.hpplay.c.a_2 device) {
        // The view hears of the pick before the connection is requested; success is reported only
        // later, through onConnect.
        view.onDeviceSelected(device);
        a_2.oi().setListener(this);
        a_2.oi().connect(device);
    }

    @Override
    public void selectDeviceAt(int position) {
        selectDevice(devices.get(position));
    }

    @Override
    public void disconnect() {
        // The view is not changed here; onDisconnect is what cancels the notification and resets
        // the shown state.
        a_2.oi().op();
    }

    @Override
    public void handleActivityResult(boolean cancelled) {
        if (cancelled) {
            view.showErrorTip(context.getString(R.string.projection_no_capture));
        }
    }

    @Override
    public void onBrowse(List<com.hpplay.c.a_2> found) {
        // Copied so that positions keep pointing into the list as it was delivered.
        devices = new ArrayList<>(found);
        view.setLoading(false, null);
        view.onDevicesFound(found);
    }

    @Override
    public void onConnect(com.hpplay.c.a_2 device) {
        view.setConnectionState(true);
        view.onDeviceConnected(device);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Re-creating a channel that already exists does not add a second one, so this can run on
        // every connect.
        manager.createNotificationChannel(new NotificationChannel("projection", "Projection", NotificationManager.IMPORTANCE_LOW));
        Intent disconnect = new Intent(context, ProjectionReceiver.class).putExtra("NOTICE_ID", NOTICE_ID);
        manager.notify(NOTICE_ID, new Notification.Builder(context, "projection")
                .setSmallIcon(R.drawable.selector_nav_btn_close_v8)
                .setContentTitle(context.getString(R.string.projection_on, device.nS()))
                .setContentText(context.getString(R.string.projection_tap_to_end))
                .setContentIntent(PendingIntent.getBroadcast(context, NOTICE_ID, disconnect, PendingIntent.FLAG_IMMUTABLE))
                .build());
    }

    @Override
    public void onDisconnect(com.hpplay.c.a_2 device) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTICE_ID);
        view.setConnectionState(false);
        view.onDisconnected();
    }

    @Override
    public void onError(String message) {
        view.showErrorTip(message);
    }
}
