/*
 * Swipe-back screen that shows the act_push_demo layout and is registered with EventBus only while
 * it is resumed.
 */
package com.melvenix.android.push;

import android.app.Activity;
import android.os.Bundle;

import com.melvenix.android.util.EventBus;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

public class ActPushDemoActivity extends SwipeBackActivity {

    private Activity mAct = null;
    
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_push_demo);
        initActionBar(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the register call in onResume, so a paused screen keeps no subscription.
        EventBus.unregister(this);
    }

}
