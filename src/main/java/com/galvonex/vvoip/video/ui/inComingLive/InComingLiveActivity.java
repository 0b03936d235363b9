/*
 * Shows the incoming-call screen. It turns the display on and shows over the lock screen, hands
 * its UI and lifecycle to an IncomingLivePresenter, and passes ring notifications from the event
 * bus on to that presenter.
 */
package com.galvonex.vvoip.video.ui.inComingLive;

import android.os.Bundle;
import android.view.WindowManager;

import com.squareup.otto.Subscribe;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.client.R;
import com.galvonex.vvoip.av.event.CallMsgEvent;

public class InComingLiveActivity extends KDBaseActivity {

    private IncomingLivePresenter incomingPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_call_incoming);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON //点亮屏幕
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON //保持屏幕常亮
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD //解除键盘锁
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED //锁屏时显示
        );

        incomingPresenter = new IncomingLivePresenter(this);
        incomingPresenter.start();

        // Registration comes only after the presenter exists, because onRingNotifyEvent
        // dereferences it.
        EventBus.register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before the presenter is torn down stops bus events from reaching a
        // destroyed presenter.
        EventBus.unregister(this);
        incomingPresenter.onDestroyView();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        incomingPresenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        incomingPresenter.onResume();
    }

    @Subscribe
    public void onRingNotifyEvent(CallMsgEvent event) {
        switch (event.getType()) {
            // Only event type 1 is handled, and its payload must be a String invite id or the cast
            // throws ClassCastException. All other types are ignored.
            case 1:
                final String inviteId = (String) event.getPayload();
                incomingPresenter.onRingNotify(inviteId);
                break;
            default:
                break;
        }
    }

}
