/*
 * Screen that launch opens with a voice group and member lists as intent extras; a
 * RemindCallPresenter started in onCreate drives the page.
 */
package com.galvonex.vvoip.audio.ui.remindCall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.presenter.Presenter;
import com.melvenix.client.R;
import com.galvonex.vvoip.audio.bean.XVoiceGroup;

import java.util.ArrayList;
import java.util.List;

public class VoiceRemindActivity extends MelveNixFragmentActivity {

    private Presenter remindPresenter;

    public static void launch(Activity activity, XVoiceGroup voiceGroup, ArrayList<String> inList, List<String> allList) {
        Intent intent = new Intent();
        intent.setClass(activity, VoiceRemindActivity.class);
        // XVoiceGroup is Serializable, so it travels under the key xcallgroup, the same key
        // AgoraVoiceActivity uses.
        intent.putExtra("xcallgroup", voiceGroup);
        intent.putStringArrayListExtra("meetingInList", inList);

        // The full list is copied into an ArrayList because putStringArrayListExtra accepts only
        // that type; when allList is null the extra is left out.
        if (allList != null) {
            intent.putStringArrayListExtra("meetingAllList", new ArrayList<String>(allList));
        }

        activity.startActivity(intent);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTitleBgColorAndStyle(R.color.titlebar_common_background, true, true);
        getTitleBar().setTopTextColor(R.color.black);
        getTitleBar().setTopTitle(R.string.voicemeeting_notin_person);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xt_voice_remind_layout);

        initActionBar(this);
        remindPresenter = new RemindCallPresenter(this);
        remindPresenter.start();
    }
}
