/*
 * Exercises recording a video with MakeVideoActivity and reviewing it in CompleteVideoActivity.
 * Before each test a back camera with orientation 90 is registered with ShadowCamera, external
 * storage is marked mounted, and a plain caller activity is built to launch the recorder.
 * Recording is driven by clicking the centre record button twice with the main looper advanced in
 * between, so elapsed time comes from the looper clock. Two shadow subclasses, applied per test
 * through Config, make the camera refuse to open without its permission and make the recorder's
 * stop throw. review builds the review screen straight from its extras.
 */
package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RecordVideoTest extends AppTest {
    /**
     * Host rebuilt before each test, from which MakeVideoActivity is started.
     */
    private Activity caller;

    @Before
    public void phoneWithACamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the recorder, with the camera and microphone granted, on a created surface. */
    private MakeVideoActivity openRecorder() {
        // Both permissions are granted before start, so the camera can open when the surface is
        // created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        MakeVideoActivity.start(caller, 7);
        MakeVideoActivity recorder = start(nextStarted(caller));
        SurfaceView surface = recorder.findViewById(R.id.surface_camera);
        recorder.surfaceCreated(surface.getHolder());
        return recorder;
    }

    @Test
    public void recordsReviewsAndUsesAVideo() {
        MakeVideoActivity recorder = openRecorder();
        recorder.findViewById(R.id.iv_logo_record_center).performClick();
        // 3.5 s on the looper clock between start and stop yields a label of 0:03 and an int time
        // of 3, so whole seconds are kept and the fraction dropped.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        recorder.findViewById(R.id.iv_logo_record_center).performClick();

        Intent review = nextStarted(recorder);
        assertEquals(CompleteVideoActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("0:03", review.getStringExtra("intent_the_time_of_video"));
        CompleteVideoActivity complete = start(review);
        complete.surfaceCreated(((SurfaceView) complete.findViewById(R.id.surface_play)).getHolder());
        assertTrue(complete.findViewById(R.id.tv_video_use).isShown());
        complete.findViewById(R.id.tv_video_use).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(complete).getResultCode());
        assertTrue(complete.isFinishing());

        // The review's OK result is fed back to the recorder, which then sets its own result with
        // the same path and the duration in seconds.
        shadowOf(recorder).receiveResult(review, Activity.RESULT_OK, null);
        Intent result = shadowOf(recorder).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        assertEquals(review.getStringExtra("intent_the_path_of_video"), result.getStringExtra("intent_the_path_of_video"));
        assertTrue(result.getStringExtra("intent_the_path_of_video").endsWith(".mp4"));
        assertEquals(3, result.getIntExtra("intent_the_time_of_video", -1));
    }

    @Test
    public void stoppedBeforeTheFirstSecondReturnsTimeZero() {
        MakeVideoActivity recorder = openRecorder();
        recorder.findViewById(R.id.iv_logo_record_center).performClick();
        // idle runs pending tasks without moving the clock, so no time passes and the duration is
        // 0.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        recorder.findViewById(R.id.iv_logo_record_center).performClick();
        shadowOf(recorder).receiveResult(nextStarted(recorder), Activity.RESULT_OK, null);
        assertEquals(0, shadowOf(recorder).getResultIntent().getIntExtra("intent_the_time_of_video", -1));
    }

    /** A camera that will not open without the camera permission, as on a phone. */
    @Implements(Camera.class)
    public static class CameraThatNeedsThePermission extends ShadowCamera {
        /**
         * Throws unless the application holds CAMERA; otherwise delegates to ShadowCamera.open for
         * the given id.
         */
        @Implementation
        protected static Camera open(int cameraId) {
            if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.CAMERA)
                    != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open(cameraId);
        }
    }

    @Test
    @Config(shadows = CameraThatNeedsThePermission.class)
    public void grantingTheCameraOnFirstLaunchStartsIt() {
        // Only the microphone is granted at first, so opening the camera on surface creation
        // fails.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MakeVideoActivity.start(caller, 7);
        MakeVideoActivity recorder = start(nextStarted(caller));
        recorder.surfaceCreated(((SurfaceView) recorder.findViewById(R.id.surface_camera)).getHolder());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A result of 0 is PERMISSION_GRANTED. After it the screen must start the camera without
        // showing any dialog.
        recorder.onRequestPermissionsResult(1002, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        recorder.findViewById(R.id.iv_logo_record_center).performClick();
        // 1.5 s of recording is enough to be offered for review.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        recorder.findViewById(R.id.iv_logo_record_center).performClick();
        assertEquals(CompleteVideoActivity.class.getName(), nextStarted(recorder).getComponent().getClassName());
    }

    /** A recorder that fails to stop, as one stopped right after it started does on a phone. */
    @Implements(MediaRecorder.class)
    public static class RecorderThatFailsToStop extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            throw new RuntimeException("stop failed");
        }
    }

    @Test
    @Config(shadows = RecorderThatFailsToStop.class)
    public void aRecordingThatFailsToStopIsNotOfferedForReview() {
        MakeVideoActivity recorder = openRecorder();
        recorder.findViewById(R.id.iv_logo_record_center).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The second click triggers the throwing stop; idling lets the screen react, and it must
        // finish without starting the review.
        recorder.findViewById(R.id.iv_logo_record_center).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(recorder.isFinishing());
        assertNull(shadowOf(recorder).getNextStartedActivity());
    }

    @Test
    public void refusedMicrophoneReturnsNoPermission() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        MakeVideoActivity.start(caller, 7);
        MakeVideoActivity recorder = start(nextStarted(caller));
        // -1 is PERMISSION_DENIED. The dialog it brings up ends the screen, through its positive
        // button, with RESULT_CANCELED and error_code no_permission.
        recorder.onRequestPermissionsResult(1001, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{-1});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(recorder::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(recorder).getResultCode());
        assertEquals("no_permission", shadowOf(recorder).getResultIntent().getStringExtra("error_code"));
    }

    @Test
    public void discardingTheSendQuestionLetsTheVideoPlayOn() throws IOException {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "VID_2.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2 * 1024 * 1024]);
        }
        // A 2 MiB file registered as 15000 ms of media.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(15000, 0));
        CompleteVideoActivity complete = review(video, "0:15");
        complete.findViewById(R.id.iv_play_video).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        // Clicking use while playing asks whether to send; the negative button keeps the screen
        // open.
        complete.findViewById(R.id.tv_video_use).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(complete.isFinishing());

        // Playback resumes: 15 s less 3.5 s and 3 s played leaves 8.5 s, shown as 0:09.
        complete.findViewById(R.id.iv_play_video).performClick();
        TextView time = complete.findViewById(R.id.tv_video_record_time);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("0:09", time.getText().toString());
    }

    @Test
    public void retakeDeletesTheVideoAndItsCover() throws IOException {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File video = new File(dir, "VID_1.mp4");
        File cover = new File(dir, "VID_1.jpg");
        // Empty video and cover files sharing the base name VID_1, both expected to be removed by
        // the retake button.
        new FileOutputStream(video).close();
        new FileOutputStream(cover).close();
        CompleteVideoActivity complete = review(video, "0:05");
        complete.findViewById(R.id.tv_rephotograph).performClick();
        assertTrue(complete.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(complete).getResultCode());
        assertFalse(video.exists());
        assertFalse(cover.exists());
    }

    /** The review screen for a just-made video, its surface up. */
    private CompleteVideoActivity review(File video, String time) {
        Intent review = new Intent(RuntimeEnvironment.getApplication(), CompleteVideoActivity.class);
        review.putExtra("intent_the_path_of_video", video.getPath());
        review.putExtra("intent_the_time_of_video", time);
        review.putExtra("view_type", 0);
        CompleteVideoActivity complete = start(review);
        complete.surfaceCreated(((SurfaceView) complete.findViewById(R.id.surface_play)).getHolder());
        return complete;
    }
}
