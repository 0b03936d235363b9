/*
 * Builds a checkbox list of the live's members from the shared DataCache, leaving out those
 * already on video, and returns the checked ids to the caller. The number of free places is
 * computed once in start() and checked when the title bar's invite button is pressed. Each
 * checkbox carries its member's personId as its tag, and the selection is read back from those
 * tags.
 */
package com.galvonex.vvoip.video.ui.inviteVideo;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.melvenix.android.ui.model.MemberItem;
import com.melvenix.android.ui.presenter.Presenter;
import com.melvenix.android.util.DataCache;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks members of the live who are not on video yet, no more than the free video places
 * ("videoSize" less those on video), and hands their ids back as "inviteIds".
 */
public class InviteVideoPresenter implements Presenter {
    private final InviteVideoActivity activity;

    public InviteVideoPresenter(InviteVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void start() {
        // The screen that opened this one must have put the member list into DataCache. The
        // element type is not checked.
        List<MemberItem> members = (List<MemberItem>) DataCache.getInstance().getData();
        List<String> videoOn = activity.getIntent().getStringArrayListExtra("videoOnList");
        // Example: videoSize 4 with 3 ids on video leaves 1 free place. A missing list counts as 0
        // on video, and a missing videoSize counts as 0.
        final int free = activity.getIntent().getIntExtra("videoSize", 0) - (videoOn == null ? 0 : videoOn.size());
        final LinearLayout list = activity.findViewById(R.id.invite_list);
        for (MemberItem member : members) {
            if (videoOn != null && videoOn.contains(member.personId)) {
                continue;
            }
            CheckBox box = new CheckBox(activity);
            box.setText(member.personName);
            box.setTag(member.personId);
            list.addView(box);
        }
        activity.getTitleBar().setRightBtnText(R.string.live_invite);
        activity.getTitleBar().setTopRightClickListener(v -> {
            ArrayList<String> ids = new ArrayList<>();
            // Every child of the list is a CheckBox added in the loop above, so the cast holds.
            for (int i = 0; i < list.getChildCount(); i++) {
                CheckBox box = (CheckBox) list.getChildAt(i);
                if (box.isChecked()) {
                    ids.add((String) box.getTag());
                }
            }
            if (ids.isEmpty()) {
                ToastUtils.show(activity, R.string.live_invite_none);
            } else if (ids.size() > free) {
                ToastUtils.show(activity, activity.getString(R.string.live_invite_max, free));
            } else {
                activity.setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("inviteIds", ids));
                activity.finish();
            }
        });
    }
}
