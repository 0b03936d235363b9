package com.galvonex.ui.presenter;

import java.util.List;

/** The projection screens and the presenter that drives the projection SDK for them. */
public interface ProjectionContract {
    interface ProjectionView {
        void setLoading(boolean show, String msg);

        void showToast(String toast);

        void onDevicesFound(List<com.hpplay.c.a_2> devices);

        void onDeviceSelected(com.hpplay.c.a_2 device);

        void onDeviceConnected(com.hpplay.c.a_2 device);

        void onDisconnected();

        void setConnectionState(boolean isOn);

        void setPresenter(Presenter presenter);

        void showErrorTip(String errorMsg);
    }

    interface Presenter {
        void start();

        /** Looks for devices on the Wi-Fi. */
        void connect();

        void selectDevice(com.hpplay.c.a_2 device);

        void selectDeviceAt(int position);

        void disconnect();

        void handleActivityResult(boolean cancelled);
    }
}
