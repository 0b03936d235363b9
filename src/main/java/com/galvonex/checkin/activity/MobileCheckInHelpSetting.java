package com.galvonex.checkin.activity;

import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/** Not in the first commit: the check-in settings open it; it shows its title only. */
public class MobileCheckInHelpSetting extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkin_sub_screen);
        initActionBar(this);
    }

    @Override
    protected void initTitleBar() {
        titleBar.setTopTitle(R.string.sign_help_setting);
    }
}
