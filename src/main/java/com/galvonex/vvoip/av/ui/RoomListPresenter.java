/*
 * Shows the rooms passed in the intent under xav_room_list as rows, marking the one whose id
 * matches the session manager's current channel. The rows are rebuilt on every onResume, so the
 * mark follows the channel after returning from a meeting. A tap opens the meeting screen for that
 * room.
 */
package com.galvonex.vvoip.av.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.vvoip.audio.bean.XVoiceGroup;
import com.galvonex.vvoip.audio.session.VoiceSessionManager;
import com.galvonex.vvoip.audio.ui.voiceMeeting.AgoraVoiceActivity;
import com.melvenix.android.ui.model.RoomItem;
import com.melvenix.android.ui.presenter.Presenter;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/** The rooms one was invited to; the room this phone is in is marked; a tap joins a room. */
public class RoomListPresenter implements Presenter {
    private final RoomListActivity activity;
    private List<RoomItem> rooms;

    public RoomListPresenter(RoomListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void start() {
        rooms = (ArrayList<RoomItem>) activity.getIntent().getSerializableExtra("xav_room_list");
    }

    @Override
    public void onResume() {
        LinearLayout list = activity.findViewById(R.id.room_list);
        list.removeAllViews();
        // If this is null, equals fails for every room and no row is marked.
        String current = VoiceSessionManager.getInstance().getChannelId();
        for (final RoomItem room : rooms) {
            TextView row = new TextView(activity);
            row.setText(room.roomId.equals(current)
                    ? activity.getString(R.string.room_current, room.roomName) : room.roomName);
            row.setOnClickListener(v -> {
                // The group carries only an id and a title, with no invitees, so the meeting
                // screen fills them in from the server's join answer.
                XVoiceGroup group = new XVoiceGroup();
                group.channelId = room.roomId;
                group.title = room.roomName;
                AgoraVoiceActivity.launch(activity, group);
            });
            list.addView(row);
        }
    }
}
