package com.hikvision.netsdk;

import android.view.SurfaceHolder;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Hikvision net SDK (com.hikvision.netsdk, a native device SDK that is not
 * served). It connects to nothing: the devices are simulated from the table below (address, port,
 * user, password, analog or IP channels and their names, handed out in GBK as the SDK does). A
 * login succeeds only with a device's own credentials; live view and playback open handles on a
 * logged-in device's channels and play nothing (the surface stays blank).
 */
public class HCNetSDK {
    /** A simulated device: analog channels from startChan, or IP channels from startDChan. */
    static final class Device {
        final String ip;
        final int port;
        final String user;
        final String password;
        final boolean analog;
        final int startChan;
        final List<String> names;

        Device(String ip, int port, String user, String password, boolean analog, int startChan, String... names) {
            this.ip = ip;
            this.port = port;
            this.user = user;
            this.password = password;
            this.analog = analog;
            this.startChan = startChan;
            this.names = Arrays.asList(names);
        }

        boolean hasChannel(int channel) {
            return channel >= startChan && channel < startChan + names.size();
        }
    }

    /** The simulated devices: a DVR with analog channels and an NVR with IP channels. */
    static final List<Device> DEVICES = Arrays.asList(
            new Device("127.0.0.1", 8000, "admin", "dvr12345", true, 1, "大门", "停车场", "前台", "仓库"),
            new Device("127.0.0.1", 8001, "admin", "nvr12345", false, 33, "一楼走廊", "二楼会议室"));

    private static final HCNetSDK INSTANCE = new HCNetSDK();

    private boolean initialized;
    private int nextId;
    private final Map<Integer, Device> logins = new HashMap<>();
    private final Set<Integer> realPlays = new HashSet<>();
    private final Set<Integer> playbacks = new HashSet<>();

    public static HCNetSDK getInstance() {
        return INSTANCE;
    }

    public synchronized boolean NET_DVR_Init() {
        initialized = true;
        return true;
    }

    /** The login id, or -1 when no device has these address, port and credentials. */
    public synchronized int NET_DVR_Login_V30(String ip, int port, String user, String password, NET_DVR_DEVICEINFO_V30 info) {
        if (!initialized) {
            return -1;
        }
        for (Device d : DEVICES) {
            if (d.ip.equals(ip) && d.port == port && d.user.equals(user) && d.password.equals(password)) {
                if (d.analog) {
                    info.byChanNum = (byte) d.names.size();
                    info.byStartChan = (byte) d.startChan;
                } else {
                    info.byIPChanNum = (byte) d.names.size();
                    info.byHighDChanNum = (byte) (d.names.size() >> 8);
                    info.byStartDChan = (byte) d.startChan;
                }
                int id = nextId++;
                logins.put(id, d);
                return id;
            }
        }
        return -1;
    }

    public synchronized boolean NET_DVR_Logout_V30(int loginId) {
        return logins.remove(loginId) != null;
    }

    /** Command 1002 (picture settings): the channel's name. */
    public synchronized boolean NET_DVR_GetDVRConfig(int loginId, int command, int channel, NET_DVR_PICCFG_V30 cfg) {
        Device d = logins.get(loginId);
        if (command != 1002 || d == null || !d.hasChannel(channel)) {
            return false;
        }
        byte[] name = d.names.get(channel - d.startChan).getBytes(Charset.forName("GBK"));
        Arrays.fill(cfg.sChanName, (byte) 0);
        System.arraycopy(name, 0, cfg.sChanName, 0, Math.min(name.length, cfg.sChanName.length));
        return true;
    }

    /** A live-view handle, or -1 for a device not logged in or a channel it does not have. */
    public synchronized int NET_DVR_RealPlay_V40(int loginId, NET_DVR_PREVIEWINFO info, Object callback) {
        Device d = logins.get(loginId);
        if (d == null || !d.hasChannel(info.lChannel)) {
            return -1;
        }
        int handle = nextId++;
        realPlays.add(handle);
        return handle;
    }

    public synchronized boolean NET_DVR_StopRealPlay(int handle) {
        return realPlays.remove(handle);
    }

    public synchronized boolean NET_DVR_RealPlaySurfaceChanged(int handle, int index, SurfaceHolder holder) {
        return realPlays.contains(handle);
    }

    /** A playback handle, or -1 for a device not logged in or a channel it does not have. */
    public synchronized int NET_DVR_PlayBackByTime_V40(int loginId, NET_DVR_VOD_PARA para) {
        Device d = logins.get(loginId);
        if (d == null || !d.hasChannel(para.struIDInfo.dwChannel)) {
            return -1;
        }
        int handle = nextId++;
        playbacks.add(handle);
        return handle;
    }

    /** Start (1), pause (3), resume (4) ...: true for an open playback. */
    public synchronized boolean NET_DVR_PlayBackControl_V40(int handle, int command, byte[] in, int inLength, Object out) {
        return playbacks.contains(handle);
    }

    public synchronized boolean NET_DVR_StopPlayBack(int handle) {
        return playbacks.remove(handle);
    }

    public synchronized boolean NET_DVR_PlayBackSurfaceChanged(int handle, int index, SurfaceHolder holder) {
        return playbacks.contains(handle);
    }

}
