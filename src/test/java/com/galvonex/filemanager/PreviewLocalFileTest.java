/*
 * Robolectric tests of the local file preview screen, each opened through LocalFilePreviewUI.start
 * from a bare host activity whose next started intent is then launched. They cover showing a text
 * file's content, and a toast with an empty content area for a missing path. They also cover
 * handing a downloaded file to another app as a content URI, and collecting a file that has a
 * server file id, which the fake server records. The collect button is hidden when no KDFileInfo
 * is given or when its disableMoreFunc list holds 0.
 */
package com.galvonex.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvonex.filemanager.ui.activity.LocalFilePreviewUI;
import com.melvenix.android.domain.KDFileInfo;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PreviewLocalFileTest extends AppTest {
    private LocalFilePreviewUI open(String path, String name, KDFileInfo info) {
        // A bare Activity, built and set up by Robolectric, serves as the caller so start can
        // queue its intent. That queued intent is then launched directly.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LocalFilePreviewUI.start(caller, path, name, null, info, false);
        return start(Shadows.shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void showsATextFile() throws Exception {
        File file = File.createTempFile("notes", ".txt");
        Files.write(file.toPath(), "meeting at five".getBytes());
        LocalFilePreviewUI screen = open(file.getPath(), "notes.txt", null);
        assertEquals("notes.txt", screen.getTitleBar().getTopTitle());
        assertTrue(visibleText(screen.findViewById(R.id.rl_root)).contains("meeting at five"));
        // With no KDFileInfo, the collect button is gone.
        assertEquals(View.GONE, screen.findViewById(R.id.collect_file).getVisibility());
    }

    @Test
    public void aMissingFileIsToldOf() {
        LocalFilePreviewUI screen = open("/no/such/file.txt", "file.txt", null);
        assertEquals("The file does not exist", ShadowToast.getTextOfLatestToast());
        // The content area's first child under rl_root has no child views when the file is
        // missing.
        assertEquals(0, ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.rl_root)).getChildAt(0)).getChildCount());
    }

    @Test
    public void opensADownloadedFileWithAnotherAppThroughTheFileProvider() throws Exception {
        // The file is written under the app's external Movies files folder, in a video subfolder
        // whose parent is created first.
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication()
                .getExternalFilesDir(android.os.Environment.DIRECTORY_MOVIES), "video/clip.mp4");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "clip".getBytes());
        // The file provider keeps its folders for the process, and each test's app has folders of its own.
        java.lang.reflect.Field folders = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((java.util.Map<?, ?>) folders.get(null)).clear();
        LocalFilePreviewUI screen = open(file.getPath(), "clip.mp4", null);
        // The open-elsewhere button starts a chooser. The intent meant for the other app is read
        // from the chooser's EXTRA_INTENT, and its data must use the content scheme.
        screen.findViewById(R.id.open_file_else).performClick();
        android.content.Intent view = Shadows.shadowOf(screen).getNextStartedActivity()
                .getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertEquals("content", view.getData().getScheme());
        // Reading that URI through the screen's ContentResolver goes through the provider, and
        // must return exactly the bytes written.
        try (java.io.InputStream in = screen.getContentResolver().openInputStream(view.getData())) {
            assertEquals("clip", new String(org.apache.commons.io.IOUtils.toByteArray(in)));
        }
    }

    @Test
    public void collectsAServerFile() throws Exception {
        signIn();
        File file = File.createTempFile("plan", ".txt");
        // An empty temp file is enough here, and the fileId is what collecting sends to the
        // server.
        KDFileInfo info = new KDFileInfo();
        info.fileId = "f100";
        LocalFilePreviewUI screen = open(file.getPath(), "plan.txt", info);
        screen.findViewById(R.id.collect_file).performClick();
        // Collecting is asynchronous. The success toast marks its end, after which the fake
        // server's first fileCollects entry holds the id.
        waitFor(() -> "Collected".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("f100", server.getData().getAsJsonArray("fileCollects").get(0).getAsJsonObject().get("fileId").getAsString());

        // The same file opened again with 0 in disableMoreFunc has the collect button hidden.
        info.disableMoreFunc = Collections.singletonList(0);
        LocalFilePreviewUI other = open(file.getPath(), "plan.txt", info);
        assertEquals(View.GONE, other.findViewById(R.id.collect_file).getVisibility());
    }
}
