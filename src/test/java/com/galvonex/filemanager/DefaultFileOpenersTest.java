/*
 * Robolectric tests of the screen that lists the apps chosen to open each file type and can clear
 * them. The choices are a FileOpenDefAtt stored in AppConfig under KEY, an extension-to-app map
 * that the screen groups into type rows, joining the app names of one row with 、 in map order.
 * Clearing goes through a confirm dialog and removes the stored object. It also posts an FMEvent
 * on the default EventBus, which this test class receives through its own subscriber, and then
 * closes the screen.
 */
package com.galvonex.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.galvonex.filemanager.bean.FileOpenDefAtt;
import com.galvonex.filemanager.event.FMEvent;
import com.galvonex.filemanager.ui.activity.LocalFileOpenSettingUI;
import com.galvonex.filemanager.ui.dialog.FileCommTipDialog;
import com.melvenix.android.config.AppConfig;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class DefaultFileOpenersTest extends AppTest {
    private static final String KEY = "biz_file_manager_default_app_open_file";
    /**
     * The last FMEvent seen by onEvent. It stays null until the clear posts one.
     */
    private FMEvent posted;

    @Subscribe
    public void onEvent(FMEvent event) {
        posted = event;
    }

    private static void opener(FileOpenDefAtt att, String ext, String app) {
        FileOpenDefAtt.DefApp a = new FileOpenDefAtt.DefApp();
        a.appName = app;
        att.settingMap.put(ext, a);
    }

    private static String text(LocalFileOpenSettingUI screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheOpenersByTypeAndClearsThem() {
        FileOpenDefAtt att = new FileOpenDefAtt();
        // A LinkedHashMap keeps insertion order, which sets the order of names within a row.
        att.settingMap = new LinkedHashMap<>();
        opener(att, "pdf", "WPS");
        opener(att, "ofd", "WPS");
        opener(att, "xps", "Reader");
        opener(att, "docx", "Word");
        // An extension the screen does not group lands in the other row.
        opener(att, "xyz", "Other app");
        AppConfig.getInstance().putObject(KEY, att);
        LocalFileOpenSettingUI screen = start(new Intent(RuntimeEnvironment.getApplication(), LocalFileOpenSettingUI.class));
        // The pdf, ofd and xps entries all land in the pdf row. The app named for two of them
        // appears once, followed by the third entry's app.
        waitFor(() -> text(screen, R.id.layoutPdf).equals("pdf: WPS、Reader"));
        assertEquals("word: Word", text(screen, R.id.layoutWord));
        assertEquals("other: Other app", text(screen, R.id.layoutOther));
        assertEquals("excel: ", text(screen, R.id.layoutExcel));

        // The test subscribes only now, so posted can be set only from the clear onward. It
        // unregisters at the end.
        EventBus.getDefault().register(this);
        screen.findViewById(R.id.btnClear).performClick();
        // The dialog is shown as a fragment, so pending transactions are run so that it can be
        // found by its tag at once.
        screen.getSupportFragmentManager().executePendingTransactions();
        FileCommTipDialog dialog = (FileCommTipDialog) screen.getSupportFragmentManager().findFragmentByTag(FileCommTipDialog.TAG);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> posted != null);
        assertNull(AppConfig.getInstance().getObject(KEY, FileOpenDefAtt.class));
        assertEquals(100, posted.actionType);
        // The screen closes after the clear through posted work, so 200 ms of looper time runs
        // before checking it.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        org.junit.Assert.assertTrue(screen.isFinishing());
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void withNothingStoredEveryTypeIsEmpty() {
        LocalFileOpenSettingUI screen = start(new Intent(RuntimeEnvironment.getApplication(), LocalFileOpenSettingUI.class));
        // With nothing stored, every type row shows just its label, a colon and a space.
        waitFor(() -> text(screen, R.id.layoutPdf).equals("pdf: "));
        assertEquals("video: ", text(screen, R.id.layoutVideo));
    }
}
