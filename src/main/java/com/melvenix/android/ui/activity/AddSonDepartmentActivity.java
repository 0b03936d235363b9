/*
 * Edits a department's name and, on Save, either posts it to the server or hands department data
 * straight back to the caller. onCreate reads the starting intent once and captures the add and
 * set-header flags in the Save listener. Set-header mode skips the name and the network and
 * returns the intent's own extras. Otherwise save validates the name and sends it with an org id
 * and a path, both chosen by the add flag. It finishes with RESULT_OK only after the server
 * reports success.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dornemex.eas.eclite.support.net.NetHelper;
import com.dornemex.eas.eclite.support.net.NetRequest;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.dornemex.eas.eclite.ui.callback.NetCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A department's name: adds a sub-department under the given parent (started through
 * startForResult), renames the department (is_from_dept_setting), or, for a light app that sets a
 * department head (intent_isfrom_lightapp_setdetp_header), hands the department and its managers
 * back as req_setdeptheader_*.
 */
public class AddSonDepartmentActivity extends SwipeBackActivity {
    private EditText nameEdit;

    /** Opens the screen to add a sub-department under parentOrgId. */
    public static void startForResult(Activity activity, boolean isAdd, String parentOrgId, String parentName,
                                      int requestCode, boolean fromLightApp) {
        Intent intent = new Intent(activity, AddSonDepartmentActivity.class);
        intent.putExtra("is_add_son_dept", isAdd);
        intent.putExtra("parent_orgid", parentOrgId);
        intent.putExtra("parent_name", parentName);
        // onCreate reads this flag under the same key; when true, Save returns the head data
        // instead of calling the server.
        intent.putExtra("intent_isfrom_lightapp_setdetp_header", fromLightApp);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_son_department);
        initActionBar(this);
        nameEdit = (EditText) findViewById(R.id.et_dept_name);
        // Defaults to false, so an intent without this extra opens the screen in rename mode.
        final boolean add = getIntent().getBooleanExtra("is_add_son_dept", false);
        final boolean setHeader = getIntent().getBooleanExtra("intent_isfrom_lightapp_setdetp_header", false);
        // Only rename mode pre-fills the field with the current name; adding starts empty.
        if (!add) {
            nameEdit.setText(getIntent().getStringExtra("is_from_dept_setting_deptname"));
        }
        getTitleBar().setTopTitle(add ? getString(R.string.org_add_sondept) : getString(R.string.org_dept_setting));
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The set-header flag is checked first, so it wins even when add is also true.
                if (setHeader) {
                    returnDeptHeader();
                } else {
                    save(add);
                }
            }
        });
    }

    private void returnDeptHeader() {
        Intent data = new Intent();
        // These values are copied from the starting intent's is_from_dept_setting_* extras;
        // startForResult puts none of those keys, so they are null unless the caller adds them.
        data.putExtra("req_setdeptheader_deptname", getIntent().getStringExtra("is_from_dept_setting_deptname"));
        data.putExtra("req_setdeptheader_orgid", getIntent().getStringExtra("is_from_dept_setting_orgid"));
        // The managers object is passed through as read; the cast only selects the Serializable
        // overload of putExtra.
        data.putExtra("req_set_deptheader_result", (Serializable) getIntent().getSerializableExtra("is_from_dept_setting_managers"));
        setResult(RESULT_OK, data);
        finish();
    }

    private void save(boolean add) {
        // Trimming makes a name of only spaces count as blank, so it is rejected here before any
        // request.
        final String name = nameEdit.getText().toString().trim();
        if (StringUtils2.isBlank(name)) {
            ToastUtils.show(this, getString(R.string.org_dept_name_empty));
            return;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("name", name);
        // When adding, orgId is the parent under which the new department goes; when renaming it
        // is the department's own id.
        params.put("orgId", add ? getIntent().getStringExtra("parent_orgid")
                : getIntent().getStringExtra("is_from_dept_setting_orgid"));
        // The same name and orgId parameters go to either path; only the path decides between
        // create and update.
        final String path = add ? "/openaccess/org/addSub" : "/openaccess/org/update";
        NetHelper.send(this, new NetRequest() {
            @Override
            public String getPath() {
                return path;
            }

            @Override
            public Map<String, String> getParams() {
                return params;
            }
        }, new NetResponse(), new NetCallback() {
            @Override
            public void onResult(Object tag) {
                NetResponse response = (NetResponse) tag;
                // On success the result intent carries no data, only RESULT_OK.
                if (response.isSuccess()) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    // On failure the screen stays open with the typed name, so Save can be pressed
                    // again.
                    ToastUtils.show(AddSonDepartmentActivity.this, response.getError());
                }
            }
        });
    }
}
