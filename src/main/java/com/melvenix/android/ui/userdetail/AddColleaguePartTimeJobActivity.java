/*
 * Adds a part-time job for the person whose id comes in the intent. The user first picks a
 * department and then a job title, each through a child activity whose result onActivityResult
 * stores in fields and shows on screen. The job row stays disabled until a department result
 * arrives, so a title can only be picked after a department. Save checks both choices, sends a
 * SavePartTimeJobRequest, and on success returns the choices as a PartTimeJob result and closes.
 */
package com.melvenix.android.ui.userdetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.util.AnalyticsHelper;
import com.melvenix.android.util.ResUtils;
import com.melvenix.android.util.TextHelper;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.SetMyJobActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.SavePartTimeJobRequest;
import com.dornemex.eas.eclite.message.openserver.SavePartTimeJobResponse;
import com.dornemex.eas.eclite.model.job.PartTimeJob;
import com.dornemex.eas.eclite.support.net.NetHelper;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.dornemex.eas.eclite.ui.callback.NetCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;

/***
 *
 *
 * 添加兼职信息
 *    选择部门
 *    选择职位
 */

public class AddColleaguePartTimeJobActivity extends SwipeBackActivity implements View.OnClickListener{

    //选择部门 布局
    private LinearLayout deptLayout;

    //选择职位 布局
    private LinearLayout jobLayout;

    //选择职位 标签
    private TextView jobTitleLabel;

    private TextView deptNameView;

    private TextView jobTitleView;

    /**
     * The request codes tell the two child results apart in onActivityResult.
     */
    public final int jobRequestCode = 0x01;
    public final int deptRequestCode = 0x02;

    /**
     * The person id is read once in onCreate and sent unchanged with the save request. It is null
     * if the extra is absent.
     */
    private String personId;

    private String jobTitle;

    private String deptName;

    /**
     * deptId is what submit checks and sends. deptName is only shown on screen and copied into the
     * result.
     */
    private String deptId;


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setBtnStyleDark(true);
        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark,"");
        titleBar.setTopTitle(R.string.contact_colleague_add_parttime_job_deptment);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightBtnText(R.string.enterprise_save);
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current fields are passed, and each is null until its picker returns.
                submit(jobTitle,deptId);
            }
        });
    }

    private void chooseDepartment() {
        Intent  intent  = new Intent(this, DepartmentSelectActivity.class);
        startActivityForResult(intent, deptRequestCode);
    }

    private void chooseJob() {
        Intent  intent  = new Intent(this, SetMyJobActivity.class);
        // The title comes back in the intent_job_result extra, which onActivityResult reads.
        intent.putExtra("intent_only_need_result", true);
        startActivityForResult(intent, jobRequestCode);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_parttimejob_dept :
                chooseDepartment();
                break;
            case R.id.layout_parttimejob_job :
                chooseJob();
                break;
        }
    }

    /**
     * Built from the fields rather than from the request, so the result mirrors the last picks. It
     * always sets the flags to 1 and 0.
     */
    private PartTimeJob buildResult(){
        PartTimeJob partTimeJob = new PartTimeJob();
        partTimeJob.orgName = deptName;
        partTimeJob.jobTitle = jobTitle;
        partTimeJob.orgId = deptId;
        partTimeJob.isPartJob = 1;
        partTimeJob.isOrgHeader = 0;
        return partTimeJob;
    }

    private void submit(String jobTitle, String dept) {
        // 检查是否选择了部门
        if (StringUtils2.isEmpty(dept)) {
            ToastUtils.show(this, getResources().getString(R.string.setparttimedept_empty_toast));
            return;
        }else  if (StringUtils2.isEmpty(jobTitle)) {
            ToastUtils.show(this, getResources().getString(R.string.setparttimejobtitle_empty_toast));
            return;
        }else{
            final SavePartTimeJobRequest savePartTimeJobRequest = new SavePartTimeJobRequest();
            savePartTimeJobRequest.orgId = dept;
            savePartTimeJobRequest.jobTitle = jobTitle;
            savePartTimeJobRequest.personId = personId;

            NetHelper.send(this, savePartTimeJobRequest, new SavePartTimeJobResponse(), new NetCallback(){
                @Override
                public void onResult(Object object) {
                    handleResult((NetResponse) object);
                }

                public void handleResult(NetResponse res){
                    if (res.isSuccess()) {


                            AnalyticsHelper.trackEvent("contact_memcard_pluralism", getResources()
                                    .getString(R.string.parttimejob_save_success));
                            Intent data = new Intent();
                            data.putExtra("select_parttimejob_result",  buildResult());
                            setResult(RESULT_OK, data);
                            // The caller reads the new job from the select_parttimejob_result
                            // extra only when the result is RESULT_OK.
                            AddColleaguePartTimeJobActivity.this.finish();

                    } else {
                        String errorMsg = res.getError();
                        // An error with no message falls back to the generic server error text.
                        // The screen stays open so the user can save again.
                        if (StringUtils2.isEmpty(errorMsg)) {
                            errorMsg = ResUtils.getString(R.string.request_server_error);
                        }
                        ToastUtils.show(AddColleaguePartTimeJobActivity.this, errorMsg);
                    }

                }
            });
        }
    }

    private void initViews() {
        deptLayout = (LinearLayout) findViewById(R.id.layout_parttimejob_dept);
        jobLayout = (LinearLayout) findViewById(R.id.layout_parttimejob_job);
        jobTitleLabel = (TextView) findViewById(R.id.tv_parttime_jobtitle_left);

        deptNameView = (TextView) findViewById(R.id.tv_parttimejob_dept);
        jobTitleView = (TextView) findViewById(R.id.tv_parttimejob_job);

        deptLayout.setOnClickListener(this);
        jobLayout.setOnClickListener(this);

        // The job row starts disabled and its label uses fc2. The department branch in
        // onActivityResult enables it and switches the label to fc1.
        jobLayout.setEnabled(false);
        jobLayout.setFocusable(false);
        jobLayout.setClickable(false);

        jobTitleLabel.setTextColor(getResources().getColor(R.color.fc2));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one with no data, leaves every field and view as it was.
        if(data == null || resultCode != RESULT_OK){
            return;
        }

        switch (requestCode){

            case deptRequestCode:
                deptName = data.getStringExtra("department_name");
                deptId = data.getStringExtra("department_id");

                // An empty name only changes the label. deptId is still stored as returned, and it
                // is the value submit checks.
                if (StringUtils2.isEmpty(deptName)) {
                    deptNameView.setText(getString(R.string.navorg_unsetting));
                } else {
                    deptNameView.setText(deptName);
                }

                // Picking a department again keeps any job title already chosen.
                jobLayout.setEnabled(true);
                jobLayout.setFocusable(true);
                jobLayout.setClickable(true);

                jobTitleLabel.setTextColor(getResources().getColor(R.color.fc1));

                break;

            case jobRequestCode:
                jobTitle = data.getStringExtra("intent_job_result");
                if(StringUtils2.isEmpty(jobTitle)){
                    jobTitleView.setText(getString(R.string.navorg_unsetting));
                }else{
                    jobTitleView.setText(jobTitle);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because its findViewById calls need it.
        setContentView(R.layout.act_colleague_addparttime_jobandname);

        personId = getIntent().getStringExtra("add_parttime_job_personid");

        initActionBar(this);
        initViews();

    }
}
