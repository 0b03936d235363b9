/*
 * Checks the log screen. Picking a tag in its list stores the tag in LogTagPreferences and in
 * LogManager, and the next open of the screen shows that row checked. The title bar's pop-up
 * button empties the log directory and shows a toast. open starts the screen from a throwaway
 * activity.
 */
package com.galvonex.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.ListView;

import com.galvonex.logsdk.LogConfig;
import com.melvenix.android.config.prefs.LogTagPreferences;
import com.melvenix.android.logging.LogManager;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PickLogTagTest extends AppTest {
    private LogActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LogActivity.start(caller);
        return start(Shadows.shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void picksATagAndTheNextOpenShowsItChecked() {
        ListView list = open().findViewById(R.id.log_list);
        // The list has four entries, the same count as LogConfig's tagKeys. Position 1 reads "im:
        // socket" and position 2 maps to the "web" tag.
        assertEquals(4, list.getCount());
        assertEquals("im: socket", list.getItemAtPosition(1));
        Shadows.shadowOf(list).performItemClick(2);
        assertEquals("web", LogTagPreferences.getTag());
        assertEquals("web", LogManager.getInstance().getTag());

        ListView again = open().findViewById(R.id.log_list);
        assertEquals(4, LogConfig.getInstance().tagKeys.size());
        assertEquals(2, again.getCheckedItemPosition());
    }

    @Test
    public void clearsTheLogFiles() throws Exception {
        // The directory is logDirPath with the process name appended. One file is created first,
        // so the clear has something to delete and the count can drop to zero.
        File dir = new File(LogConfig.logDirPath + android.app.Application.getProcessName());
        dir.mkdirs();
        new File(dir, "yzj_a.xlog").createNewFile();
        LogActivity screen = open();
        screen.getTitleBar().getPopUpBtn().performClick();
        assertEquals(0, dir.listFiles().length);
        assertEquals("日志已清除", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(dir, "yzj_a.xlog").exists());
    }
}
