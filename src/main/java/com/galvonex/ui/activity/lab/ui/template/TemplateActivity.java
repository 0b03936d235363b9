/*
 * Shows the lab template settings layout and opens a TemplatePresenter with the TemplateParam
 * serialized into the launching intent.
 */
package com.galvonex.ui.activity.lab.ui.template;

import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.galvonex.ui.activity.lab.ui.model.TemplateParam;

public class TemplateActivity extends SwipeBackActivity {
    private void init() {
        Intent intent = getIntent();
        TemplateParam param = (TemplateParam) intent.getSerializableExtra("template_param");
        // When the extra is missing, no presenter is created and only the bare layout is shown.
        if (param != null) {
            new TemplatePresenter(this, param).open();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_lab_setting_template);
        init();
    }

}
