/*
 * Signs in, opens the add-part-time-job screen for person u1003 and answers its department and job
 * pickers with ready-made results. It then saves and checks both the PartTimeJob handed back to
 * the caller and the job the server stored in that person's profile.
 */
package com.melvenix.android.ui.userdetail;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.job.PartTimeJob;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddPartTimeJobTest extends AppTest {

    @Test
    public void picksADepartmentAndATitleAndSavesThePartTimeJob() {
        signIn();
        // The component is set by package and class name; start reads only the class name to load
        // the activity.
        AddColleaguePartTimeJobActivity add = start(new Intent().setClassName("com.melvenix.client",
                AddColleaguePartTimeJobActivity.class.getName()).putExtra("add_parttime_job_personid", "u1003"));
        ShadowActivity shadow = Shadows.shadowOf(add);

        // Saving before a department is picked only asks for one.
        add.getTitleBar().getTopRightBtn().performClick();
        assertEquals(add.getString(R.string.setparttimedept_empty_toast), ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.layout_parttimejob_dept).performClick();
        // The picker is never really started: its intent is taken from the shadow, and
        // receiveResult delivers the given result to the activity as if that picker had returned
        // RESULT_OK.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("department_id", "d2").putExtra("department_name", "Sales"));
        add.findViewById(R.id.layout_parttimejob_job).performClick();
        pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("intent_job_result", "Engineer"));

        add.getTitleBar().getTopRightBtn().performClick();
        // Saving waits for the server's answer, so the test runs the main looper until the
        // activity finishes before reading its result.
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        PartTimeJob job = (PartTimeJob) shadow.getResultIntent().getSerializableExtra("select_parttimejob_result");
        assertEquals("d2", job.orgId);
        assertEquals("Engineer", job.jobTitle);
        assertEquals(1, job.isPartJob);
        // The server's data holds the saved job under profiles, then u1003, then partTimeJobs, and
        // its first entry must carry the picked department id d2.
        assertEquals("d2", server.getData().getAsJsonObject("profiles").getAsJsonObject("u1003")
                .getAsJsonArray("partTimeJobs").get(0).getAsJsonObject().get("orgId").getAsString());
    }
}
