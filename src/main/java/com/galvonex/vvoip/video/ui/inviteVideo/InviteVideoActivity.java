/*
 * Screen for choosing members to invite onto video. It is opened for a result and driven by an
 * InviteVideoPresenter that is started in onCreate.
 */
package com.galvonex.vvoip.video.ui.inviteVideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.util.DataCache;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.model.MemberItem;
import com.melvenix.android.ui.presenter.Presenter;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 邀请其他人上视频
 *
 */
public class InviteVideoActivity extends MelveNixFragmentActivity {

    private Presenter presenter;

    public static void start(Activity act, int maxCount, ArrayList<String> videoOnList, List<MemberItem> memberList , int reqcode){
        // The member list travels through the DataCache singleton rather than the Intent, so it is
        // stored before the activity starts. The cap goes as extra "videoSize" and the list of
        // members already on video as "videoOnList".
        DataCache.getInstance().setData(memberList);
        Intent intent = new Intent();
        intent.setClass(act, InviteVideoActivity.class);
        intent.putExtra("videoSize", maxCount);
        intent.putStringArrayListExtra("videoOnList", videoOnList);
        // The outcome comes back to act's onActivityResult under reqcode.
        act.startActivityForResult(intent, reqcode);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTitleBgColorAndStyle(R.color.titlebar_common_background, true, true);
        getTitleBar().setTopTextColor(R.color.black);
        getTitleBar().setTopTitle(R.string.live_invite_video);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xt_live_video_invite_layout);

        initActionBar(this);

        presenter = new InviteVideoPresenter(this);
        presenter.start();
    }
}
