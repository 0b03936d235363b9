/*
 * Runs the album and camera scan tests against QrCodeCameraPreviewActivity, reusing the helpers
 * from ScanQrCodeTest. Each test starts from a signed-in, camera-ready scanner, and the decoded
 * result must reach the next started screen.
 */
package com.google.zxing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OlderQrScannerTest extends AppTest {
    private QrCodeCameraPreviewActivity scan;

    @Before
    public void openScanner() {
        signIn();
        // Clears intents queued during sign-in, so nextStarted returns what the scanner launches.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        scan = start(new Intent(RuntimeEnvironment.getApplication(), QrCodeCameraPreviewActivity.class));
        ScanQrCodeTest.cameraReady(scan);
    }

    @Test
    public void codeFromTheAlbumGoesToTheRouter() throws Exception {
        scan.getTitleBar().getTopRightBtn().performClick();
        Intent pick = nextStarted(scan);
        ArrayList<ImageUrl> chosen = new ArrayList<>();
        chosen.add(new ImageUrl(ScanQrCodeTest.qrImage("https://login.vendor.example/qrcode/confirm?qrid=q1")));
        // The album returns its choice as an ImageUrl list under "result"; this is delivered to
        // the scanner by hand.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result", chosen));
        // A vendor login code is sent on to the login confirmation screen.
        assertEquals("com.google.zxing.preview.ScanActivity", nextStarted(scan).getComponent().getClassName());
    }

    @Test
    public void codeSeenByTheCameraGoesToTheRouter() throws Exception {
        android.hardware.Camera camera = ScanQrCodeTest.camera(scan);
        // The camera frame is delivered through the shadow camera's preview callback, as a real
        // preview would deliver it.
        shadowOf(camera).invokePreviewCallback(ScanQrCodeTest.frameWithCode(camera, "https://example.org/old"));
        assertEquals("https://example.org/old", nextStarted(scan).getStringExtra("webviewUrl"));
    }
}
