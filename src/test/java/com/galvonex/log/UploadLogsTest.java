/*
 * Exercises the three upload paths of XlogLocalFileUploader: upload now, upload in the background
 * and upload automatically on Wi-Fi. Before each test, four log files are written: an older-dated
 * file and one dated today, in the process's log directory and in the ":imservice" one. uploads
 * reads what reached the server, and zipped decodes an upload's Base64 content into the sorted
 * names of the zip entries. The Wi-Fi test fakes the active network with network.
 */
package com.galvonex.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.galvonex.xlog.FilePathHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvenix.android.data.prefs.LogUploadPrefs;
import com.melvenix.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class UploadLogsTest extends AppTest {
    private final String today = DateUtils.getCurrentDateString();

    private static void log(String dir, String name) throws Exception {
        // The path is the internal log dir, then the process name, then dir. An empty dir writes
        // into the process's own directory, and ":imservice" writes into a directory named by the
        // process name plus that suffix.
        File d = new File(FilePathHelper.getInternalLogDir(RuntimeEnvironment.getApplication()) + Application.getProcessName() + dir);
        d.mkdirs();
        java.nio.file.Files.write(new File(d, name).toPath(), ("lines of " + name).getBytes());
    }

    @Before
    public void logFiles() throws Exception {
        log("", "yzj_melvenix_20200101.xlog");
        log("", "yzj_melvenix_" + today + ".xlog");
        log(":imservice", "melvenix_20200101.xlog");
        log(":imservice", "melvenix_" + today + ".xlog");
    }

    private JsonArray uploads() {
        JsonArray a = server.getData().getAsJsonArray("logUploads");
        // Before the first upload the key is absent, so an empty array stands in for it and size
        // checks still work.
        return a == null ? new JsonArray() : a;
    }

    private static List<String> zipped(JsonObject upload) throws Exception {
        List<String> names = new ArrayList<>();
        // Flag 0 is Base64.DEFAULT. Sorting the names keeps the assertions independent of the
        // order of the zip entries.
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(Base64.decode(upload.get("content").getAsString(), 0)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                names.add(e.getName());
            }
        }
        java.util.Collections.sort(names);
        return names;
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks a connected network of the given ConnectivityManager type as the active one.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void uploadsAllLogsByHand() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XlogLocalFileUploader.getInstance().uploadLogsNow(activity);
        waitFor(() -> "Logs uploaded".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject upload = uploads().get(0).getAsJsonObject();
        // A manual upload is sent with saveAs "1" as logZip.zip and holds all four files, today's
        // included. It also stamps today as the last upload date, and the temporary zip is gone
        // afterwards.
        assertEquals("1", upload.get("saveAs").getAsString());
        assertEquals("logZip.zip", upload.get("fileName").getAsString());
        assertEquals(List.of("melvenix_20200101.xlog", "melvenix_" + today + ".xlog",
                "yzj_melvenix_20200101.xlog", "yzj_melvenix_" + today + ".xlog"), zipped(upload));
        assertEquals(today, LogUploadPrefs.getLastUploadDate());
        assertFalse(new File(FilePathHelper.getInternalLogDir(activity) + "logZip.zip").exists());
    }

    @Test
    public void uploadsInTheBackground() {
        // 3600_000 ms is one hour. That value must end up stored as the upload's effective time.
        XlogLocalFileUploader.getInstance().uploadLogsInBackground(3600_000L);
        waitFor(() -> uploads().size() == 1);
        waitFor(() -> LogUploadPrefs.getUploadEffectiveTime() == 3600_000L);
    }

    @Test
    public void uploadsTheDaysBeforeTodayOnWifiOnceADay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        network(ConnectivityManager.TYPE_MOBILE);
        // On mobile data no upload may happen. The pause gives any upload that did start time to
        // reach the server before zero is asserted.
        XlogLocalFileUploader.getInstance().autoUploadOnWifi(context);
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(0, uploads().size());

        network(ConnectivityManager.TYPE_WIFI);
        XlogLocalFileUploader.getInstance().autoUploadOnWifi(context);
        waitFor(() -> uploads().size() == 1);
        JsonObject upload = uploads().get(0).getAsJsonObject();
        // The automatic upload is sent with saveAs "0" and holds only the two older-dated files,
        // so today's logs are left out.
        assertEquals("0", upload.get("saveAs").getAsString());
        assertEquals(List.of("melvenix_20200101.xlog", "yzj_melvenix_20200101.xlog"), zipped(upload));
        waitFor(() -> today.equals(LogUploadPrefs.getLastUploadDate()));

        // A second Wi-Fi trigger on the same day, after the last upload date is set to today, adds
        // no upload and the count stays 1.
        XlogLocalFileUploader.getInstance().autoUploadOnWifi(context);
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(1, uploads().size());
    }
}
