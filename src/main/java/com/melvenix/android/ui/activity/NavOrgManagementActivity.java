/*
 * Shows a single checkbox that mirrors WaterMarkHelper's watermark flag and writes the flag back
 * whenever the box is toggled.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dornemex.base.config.watermark.WaterMarkHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/** The company admin's org settings: whether the org tree shows the watermark. */
public class NavOrgManagementActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nav_org_management);
        initActionBar(this);
        getTitleBar().setTopTitle(R.string.navorg_title_setting);
        CheckBox watermark = (CheckBox) findViewById(R.id.cb_watermark);
        // The state is set before the listener is attached, so this first setChecked does not
        // write back. Each later toggle is stored at once, with no separate save step.
        watermark.setChecked(WaterMarkHelper.getInstance().isWaterMarkEnabled());
        watermark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                WaterMarkHelper.getInstance().setWaterMarkEnabled(checked);
            }
        });
    }
}
