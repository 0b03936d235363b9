/*
 * Robolectric test of a lab setting. The first row of the cloud lab list opens a TemplateActivity
 * titled for the X5 web engine. Its switch starts off, and one click must make
 * AccountManager.isX5Enabled report true. The setting screen is started with the intent the lab
 * screen launched.
 */
package com.galvonex.ui.activity.lab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.galvonex.ui.activity.lab.ui.lab.CloudLabActivity;
import com.galvonex.ui.activity.lab.ui.template.TemplateActivity;
import com.melvenix.android.data.prefs.AccountManager;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LabSettingTest extends AppTest {

    @Test
    public void aLabSettingOpensFromTheLabAndItsSwitchTurnsItOn() {
        CloudLabActivity lab = start(new Intent(RuntimeEnvironment.getApplication(), CloudLabActivity.class));
        ListView list = lab.findViewById(R.id.lv_lab);
        // Row 0 of the lab list is the web engine setting.
        Shadows.shadowOf(list).performItemClick(0);
        TemplateActivity setting = start(nextStarted(lab));
        assertEquals("X5 web engine", setting.getTitleBar().getTopTitle());

        CompoundButton toggle = setting.findViewById(R.id.sw_lab_setting);
        assertFalse(toggle.isChecked());
        toggle.performClick();
        assertTrue(AccountManager.isX5Enabled());
    }
}
