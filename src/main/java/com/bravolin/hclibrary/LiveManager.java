/*
 * Declares what the library offers: SDK setup, device login and logout by address and credentials,
 * channel lookups by session key, and starting the preview and playback screens.
 */
package com.bravolin.hclibrary;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public interface LiveManager {
    boolean init();

    /** Whether init() has set the SDK up (the operations check it first). */
    boolean isInitialized();

    List<ShowLiveParam> fillChannelNames(Context context, ArrayList<ShowLiveParam> params);

    void startPlayback(Context context, int loginId, int channel, String name, String startTime, String endTime);

    void startMultiPreview(Context context, ArrayList<ShowLiveParam> params, String title);

    DeviceSession login(String ip, int port, String userName, String password);

    boolean logout(String ip, int port, String userName, String password);

    /**
     * In LiveManagerImpl, the key is the string DeviceSession.buildKey produces for the session.
     */
    int getStartChannel(String key);

    JSONArray getChannelList(String key);
}
