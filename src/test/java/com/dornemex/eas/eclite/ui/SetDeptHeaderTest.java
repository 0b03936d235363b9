/*
 * Tests the light-app path for setting a department's heads. NavOrgActivity opens the setting
 * screen for the department with its name and current manager, and hands the org id back once that
 * screen returns. AddSonDepartmentActivity, started this way, returns its result instead of
 * saving.
 */
package com.dornemex.eas.eclite.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.melvenix.android.ui.activity.AddSonDepartmentActivity;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SetDeptHeaderTest extends AppTest {

    @Test
    public void aLightAppGetsTheDepartmentAndItsHeadsBack() {
        signIn();
        Intent intent = new Intent().setClassName("com.melvenix.client", NavOrgActivity.class.getName());
        intent.putExtra(NavOrgActivity.extraFromLightappSetdeptHeader, true);
        intent.putExtra(NavOrgActivity.extraFromLightappOrgId, "d1");
        NavOrgActivity nav = start(intent);
        // Lets the delayed load run; the screen then starts the setting screen without any click.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        Intent setting = BrowseOrgTreeTest.started(nav, AddSonDepartmentActivity.class.getName());
        assertEquals("Engineering", setting.getStringExtra("is_from_dept_setting_deptname"));
        AddSonDepartmentActivity head = start(setting);
        head.findViewById(R.id.tv_save).performClick();
        // Passes head's own result code and intent back, so nav can answer its light-app caller.
        Shadows.shadowOf(nav).receiveResult(setting, Shadows.shadowOf(head).getResultCode(),
                Shadows.shadowOf(head).getResultIntent());

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(nav).getResultCode());
        Intent result = Shadows.shadowOf(nav).getResultIntent();
        assertEquals("d1", result.getStringExtra("req_setdeptheader_orgid"));
        // The manager's name is read from the intent that started the setting screen, not from the
        // result.
        assertEquals("Zhou Ming", setting.getStringExtra("is_from_dept_setting_managerName"));
    }

    @Test
    public void theDepartmentScreenStartedForALightAppHandsBackInsteadOfSaving() {
        signIn();
        // A bare Activity acts as the caller, so the test only checks the result head sets on
        // itself.
        Activity caller = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        AddSonDepartmentActivity.startForResult(caller, true, "d1", "Engineering", 12, true);
        AddSonDepartmentActivity head = start(Shadows.shadowOf(caller).getNextStartedActivity());
        head.findViewById(R.id.tv_save).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(head).getResultCode());
        assertEquals(true, Shadows.shadowOf(head).getResultIntent().hasExtra("req_setdeptheader_orgid"));
    }
}
