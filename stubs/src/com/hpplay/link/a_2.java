package com.hpplay.link;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Lelink projection SDK's link manager (com.hpplay, not served; obfuscated name:
 * oi() is the instance, op() disconnects, b(...) takes the screen-capture permission's answer).
 * It reaches no real screen: the devices on the Wi-Fi are simulated ({@link #setDevices}), a
 * connect to one of them succeeds, and the listener hears what the SDK would report.
 */
public class a_2 {
    public interface Listener {
        void onBrowse(List<com.hpplay.c.a_2> devices);

        void onConnect(com.hpplay.c.a_2 device);

        void onDisconnect(com.hpplay.c.a_2 device);

        void onError(String message);
    }

    private static final a_2 INSTANCE = new a_2();
    private List<com.hpplay.c.a_2> devices = new ArrayList<>(Arrays.asList(
            new com.hpplay.c.a_2("Meeting room TV", "192.168.1.20"),
            new com.hpplay.c.a_2("Projector 3F", "192.168.1.21")));
    private com.hpplay.c.a_2 connected;
    private Listener listener;

    public static a_2 oi() {
        return INSTANCE;
    }

    /** The simulated devices on this Wi-Fi. */
    public void setDevices(List<com.hpplay.c.a_2> list) {
        devices = new ArrayList<>(list);
    }

    public void setListener(Listener l) {
        listener = l;
    }

    public void browse() {
        if (listener != null) listener.onBrowse(Collections.unmodifiableList(devices));
    }

    public void connect(com.hpplay.c.a_2 device) {
        if (listener == null) return;
        if (!devices.contains(device)) {
            listener.onError("The device is no longer on this Wi-Fi");
            return;
        }
        connected = device;
        listener.onConnect(device);
    }

    public com.hpplay.c.a_2 getConnected() {
        return connected;
    }

    /** Disconnects from the screen. */
    public void op() {
        com.hpplay.c.a_2 was = connected;
        connected = null;
        if (was != null && listener != null) listener.onDisconnect(was);
    }

    /** The screen-capture permission's answer (nothing to do here: no real capture). */
    public void b(int requestCode, int resultCode, Intent data) {
    }
}
