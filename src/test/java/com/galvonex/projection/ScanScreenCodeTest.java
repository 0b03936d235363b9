/*
 * Tests the capture screen. A QR code in a fake camera preview frame is read and its text shown as
 * a toast, and the display rotation is turned into degrees. scanner grants camera permission,
 * starts the screen and fires the preview's surfaceCreated callbacks. The camera is reached by
 * reflection through two fields, each named camera.
 */
package com.galvonex.projection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.capture.res.R;
import com.garnovo.view.activity.HpplayCaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScanScreenCodeTest extends AppTest {

    private HpplayCaptureActivity scanner() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HpplayCaptureActivity scan = start(new Intent(RuntimeEnvironment.getApplication(), HpplayCaptureActivity.class));
        SurfaceView preview = scan.findViewById(R.id.capture_preview);
        // Robolectric's fake holder never creates a surface itself, so each registered callback is
        // called by hand with the preview's holder.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        return scan;
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static byte[] frameWithCode(Camera.Size size, String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // A YUV 4:2:0 frame holds width*height luma bytes and then width*height/2 chroma bytes,
        // for example 640x480 gives 307200 + 153600 = 460800. Chroma is filled with 0x80, the
        // neutral value. Each luma byte is 0 where the QR matrix is set and 255 where it is not.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0x80);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void theScreensCodeIsRead() throws Exception {
        Camera camera = (Camera) field(field(scanner().getCameraManager(), "camera"), "camera");
        ShadowCamera shadow = shadowOf(camera);
        // A blank frame of the preview's size is sent first and the looper idled, then the frame
        // with the code. The decoded text must appear as the latest toast.
        shadow.invokePreviewCallback(new byte[camera.getParameters().getPreviewSize().width
                * camera.getParameters().getPreviewSize().height * 3 / 2]);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadow.invokePreviewCallback(frameWithCode(camera.getParameters().getPreviewSize(), "lelink://tv-3f/pin/4821"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("lelink://tv-3f/pin/4821", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTurnedPhoneGivesTheRightAngle() {
        // ROTATION_90 must read as 90 degrees and ROTATION_270 as 270. The value sits in a static
        // field, so it is checked after each new scanner start. The back image finishes the
        // screen.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        scanner();
        assertEquals(90, HpplayCaptureActivity.displayRotation);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        HpplayCaptureActivity scan = scanner();
        assertEquals(270, HpplayCaptureActivity.displayRotation);
        scan.findViewById(R.id.hp_capture_back_img).performClick();
        assertTrue(scan.isFinishing());
    }
}
