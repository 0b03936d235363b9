package com.galvonex.checkin.activity;

import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/**
 * The check-in screen that the reminder and the check-in settings open (extra "mobileCheckInFrom"
 * tells who opened it).
 */
public class MobileCheckInActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_checkin);
        initActionBar(this);
    }

    @Override
    protected void initTitleBar() {
        titleBar.setTopTitle(R.string.mobile_checkin_title);
    }
}
