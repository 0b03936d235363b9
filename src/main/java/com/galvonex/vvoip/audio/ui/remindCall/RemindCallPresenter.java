/*
 * Lists the meeting's invitees who are not in it and rings them again on request. start takes the
 * group, the in-meeting ids and all invitee ids from the intent. It adds a name row for each
 * absent invitee and enables the remind button only when someone is absent. A successful remind
 * shows a toast with the count and closes the screen; a failure shows the error and keeps the
 * screen open.
 */
package com.galvonex.vvoip.audio.ui.remindCall;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Contact;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.vvoip.audio.bean.XVoiceGroup;
import com.galvonex.vvoip.av.request.AvRequest;
import com.melvenix.android.ui.presenter.Presenter;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Lists the invitees who are not in the voice meeting and rings them again. */
public class RemindCallPresenter implements Presenter {
    private final VoiceRemindActivity activity;

    public RemindCallPresenter(VoiceRemindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void start() {
        final XVoiceGroup group = (XVoiceGroup) activity.getIntent().getSerializableExtra("xcallgroup");
        List<String> inList = activity.getIntent().getStringArrayListExtra("meetingInList");
        List<String> allList = activity.getIntent().getStringArrayListExtra("meetingAllList");
        final List<String> absent = new ArrayList<>();
        LinearLayout list = activity.findViewById(R.id.remind_list);
        // A missing all-list means no one is absent, and a missing in-list means every invitee is
        // absent. For example, all [a, b, c] with in [b] gives absent [a, c].
        for (String id : allList == null ? new ArrayList<String>() : allList) {
            if (inList == null || !inList.contains(id)) {
                absent.add(id);
                Contact person = Cache.getPerson(id);
                TextView name = new TextView(activity);
                // Uses the cached name, or the raw id when no name is cached.
                name.setText(person != null && person.name != null ? person.name : id);
                list.addView(name);
            }
        }
        TextView remind = activity.findViewById(R.id.remind_call);
        remind.setEnabled(!absent.isEmpty());
        remind.setOnClickListener(v -> new AvRequest("/voicemeeting/remind", new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                ToastUtils.show(activity, activity.getString(R.string.voicemeeting_reminded, absent.size()));
                activity.finish();
            }

            @Override
            protected void onFail(NetworkException error) {
                ToastUtils.show(activity, error.getMessage());
            }
        }).param("channelId", group.channelId).param("userIds", String.join(",", absent)).send());
    }
}
