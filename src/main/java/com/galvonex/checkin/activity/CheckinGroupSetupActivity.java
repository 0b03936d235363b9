package com.galvonex.checkin.activity;

import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/** Not in the first commit: the check-in settings open it; it shows its title only. */
public class CheckinGroupSetupActivity extends SwipeBackActivity {
    public static void launch(android.content.Context context) {
        context.startActivity(new android.content.Intent(context, CheckinGroupSetupActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkin_sub_screen);
        initActionBar(this);
    }

    @Override
    protected void initTitleBar() {
        titleBar.setTopTitle(R.string.sign_adv_setup);
    }
}
