/*
 * Robolectric tests, with native graphics, of the face check screen. A drawn face is stored on the
 * fake server as the signed-in user's record, and drawn pictures are pushed into the OpenCV camera
 * view as preview frames. The tests follow the status text through pass, mismatch and no face.
 * They check that the screen closes with a result on a pass, asks and closes on timeout, and
 * cancels on its cancel button. Every test signs in and grants the camera permission first, and
 * each one sets verifyTimeout through the config extra.
 */
package com.galvonex.face.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import com.galvonex.face.data.wrapper.FaceCompareWrapper;
import com.galvonex.face.manager.FaceRecognizeConfig;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceCheckTest extends AppTest {

    @Before
    public void signedInWithCamera() {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** A picture standing for a face: an oval with two eyes and a mouth, at an offset. */
    private static Bitmap face(int width, int height, int dx, boolean other) {
        // Draws gray on white. Either it draws an oval with two black eye dots and a black mouth
        // bar, centred and shifted right by dx, or, when other is set, a gray block over the left
        // half plus dx.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.GRAY);
        int cx = width / 2 + dx;
        int cy = height / 2;
        if (other) {
            canvas.drawRect(0, 0, width / 2f + dx, height, paint);
        } else {
            // For a 320 by 240 picture with dx 0, cx is 160 and cy 120, so the oval spans x 80 to
            // 240 and y 40 to 200.
            canvas.drawOval(cx - width / 4f, cy - height / 3f, cx + width / 4f, cy + height / 3f, paint);
            paint.setColor(Color.BLACK);
            canvas.drawCircle(cx - width / 10f, cy - height / 10f, width / 25f, paint);
            canvas.drawCircle(cx + width / 10f, cy - height / 10f, width / 25f, paint);
            canvas.drawRect(cx - width / 10f, cy + height / 8f, cx + width / 10f, cy + height / 7f, paint);
        }
        return bitmap;
    }

    private void storeFace() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The record is the same drawing at 320 by 240 with no offset. It is PNG-encoded and
        // Base64'd without line breaks, under the signed-in user's id in the fake server's faces
        // object.
        face(320, 240, 0, false).compress(Bitmap.CompressFormat.PNG, 100, out);
        server.getData().getAsJsonObject("faces").addProperty("u1001", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
    }

    /** The camera shows the picture (a few frames, moving), as NV21 preview frames. */
    private static void show(FaceRecognizeActV2 screen, boolean other) throws Exception {
        // The camera is a private field of OpenCV's JavaCameraView, read by reflection so the
        // shadow camera can fire preview callbacks with built frames at the size the camera
        // reports.
        java.lang.reflect.Field field = org.opencv.android.JavaCameraView.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(screen.findViewById(R.id.livePreview));
        Camera.Size size = camera.getParameters().getPreviewSize();
        for (int i = 0; i < 5; i++) {
            // Five frames alternate the offset between 0 and 6 pixels, i % 2 times 6, so the
            // picture appears to move.
            Bitmap bitmap = face(size.width, size.height, (i % 2) * 6, other);
            // An NV21 frame is width*height luma bytes followed by half as many chroma bytes; at
            // 320 by 240 that is 115200 bytes, of which the first 76800 are luma. Only the luma is
            // filled, from each pixel's red channel, which equals its gray level since only white,
            // gray and black are drawn, and the chroma bytes stay zero.
            byte[] frame = new byte[size.width * size.height * 3 / 2];
            for (int y = 0; y < size.height; y++) {
                for (int x = 0; x < size.width; x++) {
                    frame[y * size.width + x] = (byte) Color.red(bitmap.getPixel(x, y));
                }
            }
            shadowOf(camera).invokePreviewCallback(frame);
        }
    }

    private FaceRecognizeActV2 open(long timeout) {
        FaceRecognizeConfig config = new FaceRecognizeConfig();
        config.verifyTimeout = timeout;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceRecognizeActV2.class);
        intent.putExtra("EXTRA_FACE_RECOGNIZE_CONFIG", config);
        return start(intent);
    }

    private static String status(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tvRecognizeStatus)).getText().toString();
    }

    @Test
    public void ownFacePassesAndGoesBackToTheCaller() throws Exception {
        storeFace();
        FaceRecognizeActV2 screen = open(0);
        show(screen, false);
        // After the pass message, one second of main-looper time lets the screen's posted work,
        // including its finish, run before the result is read.
        waitFor(() -> status(screen).equals("Face check passed"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        FaceCompareWrapper result = (FaceCompareWrapper) shadowOf(screen).getResultIntent()
                .getSerializableExtra("EXTRA_FACE_RECOGNIZE_RESULT");
        assertTrue(result.isAuthPassed);
        assertEquals("u1001", result.data.userId);
    }

    @Test
    public void someoneElsesFaceFailsAndTheCheckStartsAgain() throws Exception {
        storeFace();
        FaceRecognizeActV2 screen = open(0);
        show(screen, true);
        waitFor(() -> status(screen).equals("This is not the face on record, try again"));
        // The mismatch message is shown first. After a second of looper time the status goes back
        // to searching while the screen stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(screen.isFinishing());
        assertEquals("Looking for your face…", status(screen));
    }

    @Test
    public void plainPictureIsNoFace() throws Exception {
        FaceRecognizeActV2 screen = open(0);
        java.lang.reflect.Field field = org.opencv.android.JavaCameraView.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(screen.findViewById(R.id.livePreview));
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An all-zero frame has uniformly black luma, and the screen must report that it finds no
        // face in it.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No face found", status(screen));
    }

    @Test
    public void timeoutAsksAndCloses() {
        FaceRecognizeActV2 screen = open(5000);
        // Five seconds of looper time reaches the 5000 ms verifyTimeout, which brings up a dialog.
        // Its positive button then closes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancelCloses() {
        FaceRecognizeActV2 screen = open(0);
        // Cancel finishes the screen right away with RESULT_CANCELED.
        screen.findViewById(R.id.btnCancel).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
