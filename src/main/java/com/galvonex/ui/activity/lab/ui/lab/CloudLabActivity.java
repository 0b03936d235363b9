/*
 * Shows the cloud lab layout and hands this activity to a new CloudLabPresenter, whose open call
 * drives the screen.
 */
package com.galvonex.ui.activity.lab.ui.lab;

import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

public class CloudLabActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cloud_lab);
        new CloudLabPresenter(this).open();
    }

}
