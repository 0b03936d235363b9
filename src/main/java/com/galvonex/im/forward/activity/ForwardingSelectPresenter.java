/*
 * Reads pick mode from the launching intent and, when a group is chosen, returns it to the caller
 * and closes the screen. setCallback must come before start, which dereferences the callback.
 */
package com.galvonex.im.forward.activity;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.GroupModel;
import com.melvenix.android.ui.callback.PickModeCallback;
import com.melvenix.android.ui.presenter.Presenter;

/**
 * The forward picker's presenter: with "is_pick_mode" the picker only picks a chat, which goes
 * back to its caller as "group_selected_choosed".
 */
public class ForwardingSelectPresenter implements Presenter {
    private final Intent intent;
    private final Activity activity;
    private PickModeCallback callback;

    public ForwardingSelectPresenter(Intent intent, Activity activity) {
        this.intent = intent;
        this.activity = activity;
    }

    public void setCallback(PickModeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void start() {
        // A missing extra means normal forwarding, not pick mode.
        callback.setPickMode(intent.getBooleanExtra("is_pick_mode", false));
    }

    public void selectGroup(GroupModel group) {
        Intent data = new Intent();
        data.putExtra("group_selected_choosed", group);
        // The result is set before finish so that the caller receives it.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
