/*
 * Robolectric tests for the two video screens: CompleteVideoActivity fetching a server video by
 * file id or opening a local path, and PlayVideoActivity playing a local file with its size and
 * countdown. Most tests register media info or an exception with ShadowMediaPlayer for the exact
 * path the screen will open. They then start the screen, usually through its static launcher from
 * a plain host activity, and call surfaceCreated by hand so playback can begin. Time-based checks
 * advance the main looper by fixed durations. The playing controller is shared with the After
 * method, which tears down any PlayVideoActivity a test left open.
 */
package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.SurfaceView;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.utils.FileInfoUtils;
import com.melvenix.android.domain.KDFileInfo;
import com.melvenix.android.util.FileUtils;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import com.google.gson.JsonElement;
import com.melvenix.testing.MediaStoreImages;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoTest extends AppTest {

    /**
     * Launches CompleteVideoActivity the way a chat would, through startToPlayFile with a duration
     * label of 0:15 and a size of 24, then starts the intent it fired and hands the play surface's
     * holder to surfaceCreated. Only fileId and the mp4 extension are set on the file info, so the
     * video has to come from the server by id.
     */
    private CompleteVideoActivity openServerVideo(String fileId) {
        KDFileInfo info = new KDFileInfo();
        info.fileId = fileId;
        info.fileExt = "mp4";
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        CompleteVideoActivity.startToPlayFile(chat, info, "0:15", "24", null);
        CompleteVideoActivity player = start(nextStarted(chat));
        player.surfaceCreated(((SurfaceView) player.findViewById(R.id.surface_play)).getHolder());
        return player;
    }

    @Test
    public void downloadsAServerVideoThenPlaysIt() {
        String path = new File(FileUtils.VIDEO_DIR, "f_video_1.mp4").getPath();
        // The media info is keyed by the path the download lands at and lasts 15000 ms, so the
        // shadow player can prepare the file once it exists there.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(15000, 0));
        CompleteVideoActivity player = openServerVideo("f_video_1");
        // The play button appearing marks the end of the download and preparation.
        waitFor(() -> player.findViewById(R.id.iv_play_video).isShown());
        // 24 bytes matches the size passed to startToPlayFile.
        assertEquals(24, new File(path).length());
        assertEquals(android.view.View.GONE, player.findViewById(R.id.iv_preview_bitmap).getVisibility());
        assertEquals("0:15", ((TextView) player.findViewById(R.id.tv_video_record_time)).getText().toString());
        // A fresh info carrying only the id resolves to the same local path, so the saved file is
        // found again by id alone.
        KDFileInfo again = new KDFileInfo();
        again.fileId = "f_video_1";
        assertEquals(path, FileInfoUtils.getLocalPath(again));
    }

    @Test
    public void aMissingServerFileSaysTheDownloadFailed() {
        // No media info is registered for this id; the test expects the fetch to fail, ending in a
        // toast and a hidden spinner.
        CompleteVideoActivity player = openServerVideo("nope");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The file could not be downloaded", ShadowToast.getTextOfLatestToast());
        assertTrue(player.findViewById(R.id.loading_circle_view).getVisibility() != android.view.View.VISIBLE);
    }

    @Test
    public void leavingWhileTheVideoDownloadsCancelsIt() throws IOException {
        java.util.concurrent.CountDownLatch rest = new java.util.concurrent.CountDownLatch(1);
        // Binds a local HTTP server to a free port (0) that declares 16384 bytes but sends only
        // the first 8192, then waits on the latch for up to 10 s before the rest, holding the
        // download half done.
        com.sun.net.httpserver.HttpServer slow = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 16384);
            try (java.io.OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[8192]);
                out.flush();
                rest.await(10, java.util.concurrent.TimeUnit.SECONDS);
                out.write(new byte[8192]);
            } catch (InterruptedException e) {
                // Restores the interrupt flag if the server thread is interrupted while waiting.
                Thread.currentThread().interrupt();
            }
        });
        slow.start();
        try {
            // Points the app at the slow server so the video request goes there.
            com.melvenix.android.data.prefs.AppPrefs.setServerUrl("http://127.0.0.1:" + slow.getAddress().getPort());
            // The test waits for this partial file to appear, which shows the download has started
            // writing.
            File part = new File(FileUtils.VIDEO_DIR, "f_video_2.mp4.part");
            String path = new File(FileUtils.VIDEO_DIR, "f_video_2.mp4").getPath();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(15000, 0));
            KDFileInfo info = new KDFileInfo();
            info.fileId = "f_video_2";
            info.fileExt = "mp4";
            Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
            CompleteVideoActivity.startToPlayFile(chat, info, "0:15", "16384", null);
            // The controller is kept so the test can drive the screen through pause, stop and
            // destroy while the download is still open.
            org.robolectric.android.controller.ActivityController<CompleteVideoActivity> screen =
                    Robolectric.buildActivity(CompleteVideoActivity.class, nextStarted(chat)).setup();
            CompleteVideoActivity player = screen.get();
            player.surfaceCreated(((SurfaceView) player.findViewById(R.id.surface_play)).getHolder());
            waitFor(part::exists);

            // The screen is destroyed before the latch releases the rest of the bytes; the checks
            // that follow expect no play button, no finished file and no toast.
            screen.pause().stop().destroy();
            rest.countDown();
            waitFor(() -> player.findViewById(R.id.loading_circle_view).getVisibility() != android.view.View.VISIBLE);
            assertFalse(player.findViewById(R.id.iv_play_video).getVisibility() == android.view.View.VISIBLE);
            assertFalse(new File(path).exists());
            assertEquals(null, ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopping with delay 0 closes the server at once, even when an assertion failed.
            slow.stop(0);
        }
    }

    @Test
    public void aWideVideoKeepsItsPictureOnScreen() throws IOException {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        // MediaInfo here gives a duration of 12000 ms and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(12000, 0));
        // The create listener sets the shadow's video size to 1280x720 on each new player.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
            org.robolectric.util.ReflectionHelpers.setField(shadow, "videoWidth", 1280);
            org.robolectric.util.ReflectionHelpers.setField(shadow, "videoHeight", 720);
        });
        Activity files = Robolectric.buildActivity(Activity.class).setup().get();
        CompleteVideoActivity.startToViewLocal(files, video.getPath(), 3);
        CompleteVideoActivity player = start(nextStarted(files));
        SurfaceView surface = player.findViewById(R.id.surface_play);
        player.surfaceCreated(surface.getHolder());
        // Idling runs pending main-thread work before the surface size is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // 1280:720 scaled to a width of 320 gives a height of 180, so the 16:9 picture keeps its
        // shape.
        assertEquals(320, surface.getWidth());
        assertEquals(180, surface.getHeight());
    }

    @Test
    public void aVideoThatCannotBeOpenedSaysSo() {
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.mp4").getPath();
        // addException makes setting this path as a data source throw, so both screens fail when
        // opening it.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("no such file"));
        Activity files = Robolectric.buildActivity(Activity.class).setup().get();
        CompleteVideoActivity.startToViewLocal(files, path, 3);
        CompleteVideoActivity player = start(nextStarted(files));
        SurfaceView surface = player.findViewById(R.id.surface_play);
        player.surfaceCreated(surface.getHolder());
        assertEquals("The video could not be played", ShadowToast.getTextOfLatestToast());
        // The review screen's surface is torn down and 2000 ms pass before the second screen opens
        // the same path.
        player.surfaceDestroyed(surface.getHolder());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class).putExtra("source", path);
        // Stored in playing so leavePlayer destroys it after the test.
        playing = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup();
        playing.get().surfaceCreated(((SurfaceView) playing.get().findViewById(R.id.play_surfaceView)).getHolder());
        assertEquals(2, ShadowToast.shownToastCount()); // the plain player says so too
    }

    /**
     * Controller of the PlayVideoActivity a test opened, or null; leavePlayer tears it down so it
     * is destroyed even when an assertion fails.
     */
    private org.robolectric.android.controller.ActivityController<PlayVideoActivity> playing;

    /**
     * Runs after every test; the null check covers tests that never opened PlayVideoActivity.
     */
    @org.junit.After
    public void leavePlayer() {
        if (playing != null) {
            playing.pause().stop().destroy();
        }
    }

    /**
     * Writes 2048 bytes to the given file, registers it as a 12000 ms video, opens
     * PlayVideoActivity on it through the source extra and creates its surface. The controller
     * goes into playing for teardown.
     */
    private PlayVideoActivity playLocalVideo(File video) throws IOException {
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(12000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class);
        intent.putExtra("source", video.getPath());
        playing = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup();
        PlayVideoActivity player = playing.get();
        player.surfaceCreated(((SurfaceView) player.findViewById(R.id.play_surfaceView)).getHolder());
        return player;
    }

    @Test
    public void playsAVideoFileWithItsSizeAndCountdown() throws IOException {
        PlayVideoActivity player = playLocalVideo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4"));
        // 2048 bytes is shown as 2.0K.
        assertEquals("2.0K", ((TextView) player.findViewById(R.id.size_text)).getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        // 12 s of video less 3.5 s played leaves 8.5 s, shown as 0:09.
        assertEquals("0:09", ((TextView) player.findViewById(R.id.time_text)).getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        // After 13.5 s in all, the 12 s video has run out and the screen finishes.
        assertTrue(player.isFinishing());
    }

    @Test
    public void aScreenshotWhilePlayingOffersAutoUploadAndUploadsIt() throws IOException {
        signIn();
        MediaStoreImages.install();
        PlayVideoActivity player = playLocalVideo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4"));
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Screenshot_1.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Adding the PNG under the Screenshots entry and notifying the external images URI is what
        // the playing screen reacts to with its auto-upload prompt.
        MediaStoreImages.add(shot.getPath(), 1, "Screenshots", 3);
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the prompt uploads the file and turns on screenshot auto-upload; both are
        // checked here.
        waitFor(() -> uploaded("Screenshot_1.png"));
        assertTrue(com.melvenix.android.config.prefs.AutoUploadSettings.isAutoUploadScreenshot());
    }

    /**
     * Scans the server's media_files array for an entry whose fileName equals name; returns false
     * when none match.
     */
    private boolean uploaded(String name) {
        for (JsonElement e : server.getData().getAsJsonArray("media_files")) {
            if (e.getAsJsonObject().get("fileName").getAsString().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
