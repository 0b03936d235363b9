/*
 * Adapts a voice group to the ring screen: its channel id serves as the meeting id and its title
 * as the title, the caller's name and avatar are those passed in, and every color getter returns a
 * color resource id rather than a color value. Accepting opens the voice meeting screen for the
 * group; ignoring sends a decline request carrying the channel id.
 */
package com.galvonex.meeting.common.call;

import android.app.Activity;

import com.galvonex.meeting.common.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.vvoip.audio.bean.XVoiceGroup;
import com.galvonex.vvoip.audio.ui.voiceMeeting.AgoraVoiceActivity;
import com.galvonex.vvoip.av.request.AvRequest;

import org.json.JSONObject;

/** A voice meeting ringing: accepting joins it, ignoring declines it on the server. */
public class VoiceMeetingCalling implements IMeetingCalling {
    /**
     * Its channelId is both the meeting id given to MeetingHelper and the value sent when
     * declining.
     */
    private final XVoiceGroup group;
    private final String callerName;
    private final String callerAvatar;

    public VoiceMeetingCalling(XVoiceGroup group, String callerName, String callerAvatar) {
        this.group = group;
        this.callerName = callerName;
        this.callerAvatar = callerAvatar;
    }

    @Override
    public String getMeetingId() {
        return group.channelId;
    }

    @Override
    public String getAvatar() {
        return callerAvatar;
    }

    @Override
    public String getName() {
        return callerName;
    }

    @Override
    public int getNameColor() {
        return R.color.meeting_calling_text;
    }

    @Override
    public String getTitle() {
        return group.title;
    }

    @Override
    public int getTitleColor() {
        return R.color.meeting_calling_text;
    }

    @Override
    public int getForeBackground() {
        return R.color.meeting_calling_fore;
    }

    @Override
    public int getControlTextColor() {
        return R.color.meeting_calling_text;
    }

    @Override
    public void accept(Activity activity) {
        AgoraVoiceActivity.launch(activity, group);
    }

    @Override
    public void ignore(Activity activity) {
        // Neither the decline's success nor its failure is acted on here.
        new AvRequest("/voicemeeting/decline", new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
            }

            @Override
            protected void onFail(NetworkException error) {
            }
        }).param("channelId", group.channelId).send();
    }
}
