package com.melvenix.android.util;

import android.app.Activity;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.vvoip.audio.session.VoiceSessionManager;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.client.R;

import java.util.HashMap;
import java.util.Map;

/** The file share of a voice meeting: joining a colleague's share on the server, and its end. */
public final class FileShareHelper {
    private static final FileShareHelper INSTANCE = new FileShareHelper();
    private String joinedChannelId;

    public static FileShareHelper getInstance() {
        return INSTANCE;
    }

    /** A share can be joined only from inside its voice meeting; tells the user why not when asked. */
    public static boolean checkCanJoin(Activity activity, boolean showTip) {
        boolean inMeeting = VoiceSessionManager.getInstance().getChannelId() != null;
        if (!inMeeting && showTip) {
            ToastUtils.show(activity, R.string.fileshare_join_no_meeting);
        }
        return inMeeting;
    }

    /** Joins the share of the meeting this phone is in. */
    public void join() {
        final String channelId = VoiceSessionManager.getInstance().getChannelId();
        NetManager.getInstance().sendRequest(new Request<Void>(Request.POST, UrlUtils.buildUrl("/fileshare/join"),
                new Response.Listener<Void>() {
                    @Override
                    protected void onSuccess(Void result) {
                        joinedChannelId = channelId;
                    }

                    @Override
                    protected void onFail(NetworkException error) {
                        ToastUtils.show(MelvenixApplication.getContext(), R.string.fileshare_join_failed);
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("channelId", channelId);
                return params;
            }

            @Override
            protected Void parse(String data) {
                return null;
            }
        });
    }

    /** The share of that channel ended: this phone is no longer in it. */
    public void endShare(String channelId) {
        if (channelId != null && channelId.equals(joinedChannelId)) {
            joinedChannelId = null;
        }
    }
}
