/*
 * Runs the voice meeting screen for the group passed under xcallgroup. start sets the title, the
 * status and the button handlers, but joining waits for onMicPermissionGranted. A successful join
 * marks the presenter joined, records the channel with the session manager and lists the members
 * the server returns; the in-meeting ids gathered there feed the remind screen. While the
 * presenter is joined, the home key and view teardown hand the group to the floating window.
 */
package com.galvonex.vvoip.audio.ui.voiceMeeting;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Contact;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.vvoip.audio.bean.XVoiceGroup;
import com.galvonex.vvoip.audio.manager.FloatWindowManager;
import com.galvonex.vvoip.audio.session.VoiceSessionManager;
import com.galvonex.vvoip.audio.ui.remindCall.VoiceRemindActivity;
import com.galvonex.vvoip.av.request.AvRequest;
import com.melvenix.android.ui.presenter.Presenter;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The voice meeting: joins the meeting's channel once the microphone is granted, lists who is in,
 * reminds the absent and leaves. Leaving the page while in the meeting keeps it in the floating
 * window.
 */
public class AgoraVoicePresenter implements Presenter {
    private final AgoraVoiceActivity activity;
    private XVoiceGroup group;
    /**
     * True from a successful join until a successful leave; the home-key and teardown handlers
     * read it to decide on the floating window.
     */
    private boolean joined;
    /**
     * Ids of the members marked in by the last member list. showMembers rebuilds it, and the
     * remind button passes it on.
     */
    private final ArrayList<String> inList = new ArrayList<>();

    public AgoraVoicePresenter(AgoraVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void start() {
        group = (XVoiceGroup) activity.getIntent().getSerializableExtra("xcallgroup");
        activity.getTitleBar().setTopTitle(group.title);
        status(R.string.voicemeeting_joining);
        activity.findViewById(R.id.voice_leave).setOnClickListener(v -> leave());
        activity.findViewById(R.id.voice_remind).setOnClickListener(v ->
                VoiceRemindActivity.launch(activity, group, inList, group.inviteeIds));
    }

    /** Joins the meeting on the server, then its channel. */
    public void onMicPermissionGranted() {
        new AvRequest("/voicemeeting/join", new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject meeting) {
                joined = true;
                group.currentTime = System.currentTimeMillis();
                VoiceSessionManager.getInstance().enter(group.channelId, group.callCreator);
                // a meeting opened from the room list comes without its invitees: the server's meeting has them
                JSONArray invitees = meeting.optJSONArray("userIds");
                // Invitees already given by the caller are kept; only a missing list is filled.
                if (group.inviteeIds == null && invitees != null) {
                    group.inviteeIds = new ArrayList<>();
                    for (int i = 0; i < invitees.length(); i++) {
                        group.inviteeIds.add(invitees.optString(i));
                    }
                }
                showMembers(meeting.optJSONArray("members"));
            }

            @Override
            protected void onFail(NetworkException error) {
                ToastUtils.show(activity, error.getMessage());
                // A failed join closes the screen with joined still false, so no floating window
                // follows.
                activity.finish();
            }
        }).param("channelId", group.channelId).send();
    }

    /**
     * Rebuilds the in-meeting rows from the server's members array, caching every member's id and
     * name even when the member is not in.
     */
    private void showMembers(JSONArray members) {
        LinearLayout list = activity.findViewById(R.id.voice_members);
        list.removeAllViews();
        inList.clear();
        // A null array leaves an empty list, with zero members counted as in.
        for (int i = 0; members != null && i < members.length(); i++) {
            JSONObject member = members.optJSONObject(i);
            Contact person = new Contact();
            person.id = member.optString("id");
            person.name = member.optString("name");
            Cache.savePerson(person);
            if (member.optBoolean("in")) {
                inList.add(member.optString("id"));
                TextView name = new TextView(activity);
                name.setText(member.optString("name"));
                list.addView(name);
            }
        }
        // The total is the invitee count when known, else the in count. Three in of five invitees
        // passes 3 and 5; three in with no invitee list passes 3 and 3.
        int all = group.inviteeIds == null ? inList.size() : group.inviteeIds.size();
        ((TextView) activity.findViewById(R.id.voice_status))
                .setText(activity.getString(R.string.voicemeeting_in_count, inList.size(), all));
    }

    private void status(int resId) {
        ((TextView) activity.findViewById(R.id.voice_status)).setText(resId);
    }

    /** Leaves the meeting on the server and its channel, and closes the page. */
    private void leave() {
        // Clears joined only on success. A failed leave shows the error and keeps both the page
        // and the meeting.
        new AvRequest("/voicemeeting/leave", new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                joined = false;
                VoiceSessionManager.getInstance().enter(null, null);
                activity.finish();
            }

            @Override
            protected void onFail(NetworkException error) {
                ToastUtils.show(activity, error.getMessage());
            }
        }).param("channelId", group.channelId).send();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onAttachedToWindow() {
    }

    /** Back hides the page; a joined meeting goes on in the floating window. */
    public void onBackPressed() {
        // Back only closes the page and leaves joined as it is, so teardown decides on the
        // floating window.
        activity.finish();
    }

    public void onHomeKeyPressed() {
        // Leaving by the home key keeps a joined meeting in the floating window; before a join,
        // nothing shows.
        if (joined) {
            FloatWindowManager.getInstance().show(group);
        }
    }

    public void onRestart() {
    }

    @Override
    public void onDestroyView() {
        // A page torn down while joined goes on in the floating window.
        if (joined) {
            FloatWindowManager.getInstance().show(group);
        }
    }
}
