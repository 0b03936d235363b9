/*
 * Shows an incoming live invitation from the intent's "xvideogroup" extra: the caller's name, the
 * title, and accept and ignore buttons. start() must run first, because it loads the group and the
 * ringtone that onResume, onPause and onRingNotify use. The default ringtone plays only while the
 * screen is resumed and stops on pause. Accepting opens the live screen. Ignoring sends a decline
 * for the invitation id without waiting for the reply. Either way the screen finishes.
 */
package com.galvonex.vvoip.video.ui.inComingLive;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Contact;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.vvoip.video.bean.XVideoGroup;
import com.galvonex.vvoip.video.ui.videoLive.TencentLiveActivity;
import com.galvonex.vvoip.av.request.AvRequest;
import com.melvenix.android.ui.presenter.Presenter;
import com.melvenix.client.R;

import org.json.JSONObject;

/** An incoming voice call ("xvideogroup"): rings while shown; accept joins it, ignore declines it. */
public class IncomingLivePresenter implements Presenter {
    private final InComingLiveActivity activity;
    private XVideoGroup group;
    private Ringtone ringtone;

    public IncomingLivePresenter(InComingLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void start() {
        group = (XVideoGroup) activity.getIntent().getSerializableExtra("xvideogroup");
        // When the cache has no contact for the uid, the raw uid is shown as the caller's label.
        Contact caller = Cache.getPerson(group.liveMasterUid);
        ((TextView) activity.findViewById(R.id.call_caller)).setText(caller != null ? caller.name : group.liveMasterUid);
        ((TextView) activity.findViewById(R.id.call_title)).setText(group.title);
        activity.findViewById(R.id.call_accept).setOnClickListener(v -> {
            TencentLiveActivity.start(activity, group);
            activity.finish();
        });
        activity.findViewById(R.id.call_ignore).setOnClickListener(v -> {
            // Both callbacks are empty because the screen closes at once, so the outcome of the
            // decline is never shown.
            new AvRequest("/videolive/decline", new Response.Listener<JSONObject>() {
                @Override
                protected void onSuccess(JSONObject result) {
                }

                @Override
                protected void onFail(NetworkException error) {
                }
            }).param("invitationId", group.invitationId).send();
            activity.finish();
        });
        // getRingtone may return null, which the null checks in onResume and onPause cover.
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

    /** The invitation stopped ringing (withdrawn or answered elsewhere): its screen closes. */
    public void onRingNotify(String inviteId) {
        // Only a notice for the invitation shown here closes the screen; notices for other
        // invitations leave it open.
        if (group.invitationId.equals(inviteId)) {
            activity.finish();
        }
    }
}
