/*
 * Runs the video live screen for the group in "xvideogroup". start() only fills the title and
 * buttons. The room is joined when onPermissionsReady() runs: it posts /videolive/join, and on
 * success enters the engine room, records the room in MeetingState and shows the member and
 * video-on lists. Those two lists are rebuilt from each server reply and feed the invite screen,
 * whose result posts /videolive/invite. Pausing and resuming the screen pauses and resumes the
 * shared engine. Leaving posts /videolive/leave and finishes on either outcome, and onDestroyView
 * exits the room and clears MeetingState.
 */
package com.galvonex.vvoip.video.ui.videoLive;

import android.content.Intent;
import android.widget.TextView;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.vvoip.av.request.AvRequest;
import com.galvonex.vvoip.video.bean.XVideoGroup;
import com.galvonex.vvoip.video.session.LiveEngine;
import com.galvonex.vvoip.video.ui.inviteVideo.InviteVideoActivity;
import com.melvenix.android.ui.model.MemberItem;
import com.melvenix.android.ui.presenter.Presenter;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import org.json.JSONArray;
import org.json.JSONObject;

import state.MeetingState;

import java.util.ArrayList;
import java.util.List;

/**
 * A video live ("xvideogroup"): enters the room once the permissions are granted, pauses while
 * the phone rings, invites members onto video, and leaves on back.
 */
public class TencentLivePresenter implements Presenter {
    /**
     * This request code ties the invite screen's result back to onActivityResult.
     */
    private static final int REQ_INVITE = 11;
    /** At most this many members are on video at once. */
    private static final int MAX_VIDEO = 4;
    private final TencentLiveActivity activity;
    private XVideoGroup group;
    /**
     * members and videoOnList are replaced as a whole by showLive. The invite screen gets them as
     * its source of members and its list of members to leave out.
     */
    private final List<MemberItem> members = new ArrayList<>();
    private final ArrayList<String> videoOnList = new ArrayList<>();

    public TencentLivePresenter(TencentLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void start() {
        group = (XVideoGroup) activity.getIntent().getSerializableExtra("xvideogroup");
        ((TextView) activity.findViewById(R.id.live_title)).setText(group.title);
        // "Connecting" stays shown until a successful join reply replaces it with the member
        // counts.
        status(R.string.live_connecting);
        // The lists passed here hold whatever the last server reply held, and both are empty
        // before the join succeeds.
        activity.findViewById(R.id.live_invite).setOnClickListener(v ->
                InviteVideoActivity.start(activity, MAX_VIDEO, videoOnList, members, REQ_INVITE));
        activity.findViewById(R.id.live_leave).setOnClickListener(v -> onBackPressed());
    }

    /** Joins the live on the server, then enters its room. */
    public void onPermissionsReady() {
        request("/videolive/join", new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject live) {
                LiveEngine.getInstance().enterRoom(group.yzjRoomId);
                // the meeting's settings pages (attendees, mute, privacy) work on this room
                MeetingState.getInstance().setRoomId(group.yzjRoomId);
                MeetingState.getInstance().setAllMuted(live.optBoolean("allMuted"));
                group.currentTime = System.currentTimeMillis();
                showLive(live);
            }

            @Override
            protected void onFail(NetworkException error) {
                ToastUtils.show(activity, error.getMessage());
                // A failed join closes the screen, since there is no room to show.
                activity.finish();
            }
        }).send();
    }

    private AvRequest request(String path, Response.Listener<JSONObject> listener) {
        // Every request built through this helper carries the group's room id.
        return new AvRequest(path, listener).param("roomId", group.yzjRoomId);
    }

    private void showLive(JSONObject live) {
        // Clearing first makes both lists match the latest reply exactly instead of growing with
        // each reply.
        members.clear();
        videoOnList.clear();
        JSONArray list = live.optJSONArray("members");
        // The null check in the loop condition turns a reply without "members" into an empty list;
        // "videoOn" below works the same way.
        for (int i = 0; list != null && i < list.length(); i++) {
            MemberItem m = new MemberItem();
            m.personId = list.optJSONObject(i).optString("id");
            m.personName = list.optJSONObject(i).optString("name");
            members.add(m);
        }
        // Example: 5 members with videoOn ["a","b"] give live_on with the values 2 and 5.
        JSONArray on = live.optJSONArray("videoOn");
        for (int i = 0; on != null && i < on.length(); i++) {
            videoOnList.add(on.optString(i));
        }
        ((TextView) activity.findViewById(R.id.live_status))
                .setText(activity.getString(R.string.live_on, videoOnList.size(), members.size()));
    }

    private void status(int resId) {
        ((TextView) activity.findViewById(R.id.live_status)).setText(resId);
    }

    /** The members picked in InviteVideoActivity are invited onto video. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code are ignored.
        if (requestCode != REQ_INVITE) {
            return;
        }
        // The picked ids are joined with commas, so ["a","b"] is sent as "a,b". The reply's lists
        // then replace the shown ones.
        ArrayList<String> ids = data.getStringArrayListExtra("inviteIds");
        request("/videolive/invite", new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject live) {
                showLive(live);
            }

            @Override
            protected void onFail(NetworkException error) {
                ToastUtils.show(activity, error.getMessage());
            }
        }).param("userIds", String.join(",", ids)).send();
    }

    @Override
    public void onPause() {
        // Pauses only when the engine reports a room id, so there is nothing to pause before a
        // room is entered.
        if (LiveEngine.getInstance().getRoomId() != null) {
            LiveEngine.getInstance().pause();
            status(R.string.live_paused);
        }
    }

    @Override
    public void onResume() {
        // Only an engine that reports itself paused is resumed, and only then does the status
        // change.
        if (LiveEngine.getInstance().isPaused()) {
            LiveEngine.getInstance().resume();
            status(R.string.live_resumed);
        }
    }

    /** Back leaves the live. */
    public void onBackPressed() {
        // Both outcomes finish the screen, so a failed leave still closes it. The engine room
        // itself is exited in onDestroyView.
        request("/videolive/leave", new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                activity.finish();
            }

            @Override
            protected void onFail(NetworkException error) {
                activity.finish();
            }
        }).send();
    }

    @Override
    public void onDestroyView() {
        // Clearing the room id after exiting means the meeting's settings pages no longer see this
        // room.
        LiveEngine.getInstance().exitRoom();
        MeetingState.getInstance().setRoomId(null);
    }
}
