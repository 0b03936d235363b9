/*
 * Incoming-call screen that wakes the device over the lock screen, hands its lifecycle to an
 * IncomingCallPresenter and relays ring notifications that arrive on the event bus.
 */
package com.galvonex.vvoip.audio.ui.inComingCall;

import android.os.Bundle;
import android.view.WindowManager;

import com.squareup.otto.Subscribe;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.client.R;
import com.galvonex.vvoip.av.event.CallMsgEvent;

/**
 * 来电Activity
 */

public class InComingCallActivity extends MelveNixFragmentActivity {

    private IncomingCallPresenter incomingPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_call_incoming);
        // These flags let the screen show above the keyguard, turn the display on and keep it on
        // while the call rings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The presenter is created and started before bus registration, so onRingNotifyEvent never
        // runs with a null presenter.
        incomingPresenter = new IncomingCallPresenter(this);
        incomingPresenter.start();
        EventBus.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        incomingPresenter.onDestroyView();
        // Unregistering here pairs with the registration in onCreate, so the bus holds no
        // reference to the activity after it is destroyed.
        EventBus.unregister(this);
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
            // Only event type 1 is forwarded, and its payload must be a String or the cast throws;
            // every other type is ignored.
            case 1:
                incomingPresenter.onRingNotify((String) event.getPayload());
                break;
            default:
                break;
        }
    }
}
