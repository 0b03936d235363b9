/*
 * Drives the incoming voice call screen from the group passed in the intent under xcallgroup.
 * start fills in the caller and title, wires accept and ignore, and loads the default ringtone.
 * onResume and onPause play and stop the ringtone, so it rings only while the screen is in front.
 * onRingNotify closes the screen when its channel's ringing ends.
 */
package com.galvonex.vvoip.audio.ui.inComingCall;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Contact;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.vvoip.audio.bean.XVoiceGroup;
import com.galvonex.vvoip.audio.ui.voiceMeeting.AgoraVoiceActivity;
import com.galvonex.vvoip.av.request.AvRequest;
import com.melvenix.android.ui.presenter.Presenter;
import com.melvenix.client.R;

import org.json.JSONObject;

/** An incoming voice call ("xcallgroup"): rings while shown; accept joins it, ignore declines it. */
public class IncomingCallPresenter implements Presenter {
    private final InComingCallActivity activity;
    private XVoiceGroup group;
    private Ringtone ringtone;

    public IncomingCallPresenter(InComingCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void start() {
        group = (XVoiceGroup) activity.getIntent().getSerializableExtra("xcallgroup");
        // Falls back to the caller's raw id when the person is not in the cache.
        Contact caller = Cache.getPerson(group.callCreator);
        ((TextView) activity.findViewById(R.id.call_caller)).setText(caller != null ? caller.name : group.callCreator);
        ((TextView) activity.findViewById(R.id.call_title)).setText(group.title);
        activity.findViewById(R.id.call_accept).setOnClickListener(v -> {
            AgoraVoiceActivity.launch(activity, group);
            activity.finish();
        });
        activity.findViewById(R.id.call_ignore).setOnClickListener(v -> {
            // The decline is sent without waiting for an answer: both outcomes are ignored and the
            // screen closes at once.
            new AvRequest("/voicemeeting/decline", new Response.Listener<JSONObject>() {
                @Override
                protected void onSuccess(JSONObject result) {
                }

                @Override
                protected void onFail(NetworkException error) {
                }
            }).param("channelId", group.channelId).send();
            activity.finish();
        });
        // Loaded after the views are wired. getRingtone can return null, which the checks in play
        // and stop cover.
        ringtone = RingtoneManager.getRingtone(activity, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
    }

    @Override
    public void onResume() {
        if (ringtone != null) {
            ringtone.play();
        }
    }

    @Override
    public void onPause() {
        if (ringtone != null) {
            ringtone.stop();
        }
    }

    /** The ringing of that channel stopped (the caller hung up): this call's screen closes. */
    public void onRingNotify(String channelId) {
        // A notice for another channel leaves this screen open. start must have set group before
        // this runs.
        if (group.channelId.equals(channelId)) {
            activity.finish();
        }
    }
}
