/*
 * Implements LiveManager with one DeviceSession per buildKey string, held in a concurrent map, and
 * delegates each device call to that session. login creates or reuses the session and then logs it
 * in. logout logs out but leaves the entry in place, so a later login reuses the same object. The
 * key-based getters just read the map. Screens are started by putting values into Intent extras
 * under fixed names.
 */
package com.bravolin.hclibrary;

import android.content.Context;
import android.content.Intent;

import com.hikvision.netsdk.HCNetSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

public class LiveManagerImpl implements LiveManager {
    private Map<String, DeviceSession> sessions = new ConcurrentHashMap<>();
    /**
     * Volatile so a value set by init() on one thread is seen by isInitialized() on another.
     */
    private volatile boolean initialized;

    public boolean init() {
        // Stores and returns the SDK result in one step; a failed init leaves the flag false.
        return initialized = HCNetSDK.getInstance().NET_DVR_Init();
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    public void startPlayback(Context context, int loginId, int channel, String name, String startTime, String endTime) {
        Intent intent = new Intent();
        intent.setClass(context, SinglePlaybackActivity.class);
        // "loginID", "channel" and "name" are the extra keys SinglePreviewActivity also reads.
        intent.putExtra("loginID", loginId);
        intent.putExtra("channel", channel);
        intent.putExtra("start_time", startTime);
        intent.putExtra("end_time", endTime);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    public void startMultiPreview(Context context, ArrayList<ShowLiveParam> params, String title) {
        Intent intent = new Intent();
        intent.setClass(context, MultiPreviewActivity.class);
        intent.putParcelableArrayListExtra("show_live_params", params);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Changes the list in place and returns it; a null list is returned as null. Entries whose
     * device login fails keep their channel names unchanged.
     */
    public List<ShowLiveParam> fillChannelNames(Context context, ArrayList<ShowLiveParam> params) {
        if (params != null) {
            for (ShowLiveParam info : params) {
                // Goes through the provider's shared instance, so sessions land in that instance's
                // map.
                DeviceSession session = LiveManagerProvider.getInstance().login(
                        info.ip,
                        info.port,
                        info.username,
                        info.password);
                if (session.getLoginId() >= 0) {
                    if (info.channels != null) {
                        for (ChannelInfo channel : info.channels) {
                            // The upper bound excludes start + count, e.g. start 1 and count 4
                            // accept channels 1 through 4.
                            if (channel.channel >= session.getStartChannel() &&
                                    channel.channel < session.getStartChannel() + session.channelCount) {
                                channel.name = session.getChannelName(channel.channel);
                            }
                        }
                    }
                }
            }
        }
        return params;
    }

    public DeviceSession login(String ip, int port, String userName, String password) {
        DeviceSession session;
        String key = DeviceSession.buildKey(ip, port, userName, password);
        // ConcurrentHashMap stores no null values, so get returns null here only if the entry was
        // removed after containsKey.
        if (sessions.containsKey(key)) {
            session = sessions.get(key);
            if (session == null) {
                session = new DeviceSession(ip, port, userName, password);
                sessions.put(key, session);
            }
        } else {
            session = new DeviceSession(ip, port, userName, password);
            sessions.put(key, session);
        }
        // Called on every request; DeviceSession.login does nothing when a handle is already held.
        session.login();
        return session;
    }

    @Override
    public boolean logout(String ip, int port, String userName, String password) {
        String key = DeviceSession.buildKey(ip, port, userName, password);
        // Unknown credentials count as already logged out.
        if (!sessions.containsKey(key)) {
            return true;
        }
        DeviceSession session = sessions.get(key);
        if (session == null) {
            return true;
        }

        return session.logout();
    }

    @Override
    public int getStartChannel(String key) {
        DeviceSession session = sessions.get(key);
        if (session == null) {
            // -1 signals an unknown key.
            return -1;
        }
        return session.getStartChannel();
    }

    @Override
    public JSONArray getChannelList(String key) {
        DeviceSession session = sessions.get(key);
        if (session == null) {
            // null signals an unknown key.
            return null;
        }
        return session.getChannelList();
    }
}
