/*
 * Robolectric tests of the QR scanner opened from the "+" menu. Codes are fed in from album images
 * built on the fly and from synthetic NV21 camera frames. The tests check where each decoded code
 * is routed: login confirmation, web page, a toast when nothing is found, sign-in when signed out,
 * and marker picking when one picture holds several codes. Native graphics mode is used so that
 * the bitmaps really decode. The static helpers are shared with OlderQrScannerTest, and each one
 * assumes the scanner has been started first.
 */
package com.google.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.ui.activity.MultiImageChooseActivity;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanQrCodeTest extends AppTest {

    /** A PNG in the app's cache holding a QR code of the text. */
    static String qrImage(String text) throws Exception {
        // The matrix is 300 by 300 so that it maps one module cell to one bitmap pixel in the loop
        // below.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // The file name comes from the text's hashCode, so different texts get separate files and
        // the same text overwrites its own file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr" + text.hashCode() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect and the code's pixels come
            // back exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** The preview surface appears (Robolectric's camera, permission granted), as on a phone. */
    public static void cameraReady(Activity scan) {
        // Robolectric creates no surface by itself, so this calls surfaceCreated on every callback
        // the scanner registered with the fake holder; that is what lets the scanner open its
        // camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SurfaceView preview = scan.findViewById(com.melvenix.client.R.id.preview_view);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
    }

    /** Opens the scanner as the "+" menu does, picks the image from the album; returns the scanner. */
    private CameraFetureBizActivity scanFromAlbum(String path) {
        signIn();
        // Clears intents queued during sign-in, so nextStarted(menu) returns the scanner's intent.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        CameraFetureBizActivity.launchQrScan(menu);
        CameraFetureBizActivity scan = start(nextStarted(menu));
        cameraReady(scan);
        scan.getTitleBar().getTopRightBtn().performClick();
        Intent pick = nextStarted(scan);
        // The top-right button must open the app's multi-image picker, not the system gallery.
        assertEquals(MultiImageChooseActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<ImageUrl> chosen = new ArrayList<>();
        chosen.add(new ImageUrl(path));
        // The chosen path is handed back as an ImageUrl list under "result", the extra the scanner
        // reads after the picker.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result", chosen));
        return scan;
    }

    @Test
    public void webLoginCodeFromTheAlbumOpensTheLoginConfirmation() throws Exception {
        String code = "https://login.vendor.example/qrcode/confirm?qrid=q1";
        CameraFetureBizActivity scan = scanFromAlbum(qrImage(code));
        Intent next = nextStarted(scan);
        // The scanner passes the raw code text to the confirmation screen in the "result" extra,
        // unchanged.
        assertEquals("com.google.zxing.preview.ScanActivity", next.getComponent().getClassName());
        assertEquals(code, next.getStringExtra("result"));
    }

    @Test
    public void linkCodeOpensAsAWebPage() throws Exception {
        CameraFetureBizActivity scan = scanFromAlbum(qrImage("https://example.org/news"));
        Intent next = nextStarted(scan);
        // A plain link is routed to the news web view screen with the URL in "webviewUrl".
        assertEquals("com.dornemex.eas.eclite.ui.NewsWebViewActivity", next.getComponent().getClassName());
        assertEquals("https://example.org/news", next.getStringExtra("webviewUrl"));
    }

    @Test
    public void pictureWithoutACodeSaysSo() throws Exception {
        // A plain white picture holds nothing to decode, so the scanner should show its no-code
        // toast and start nothing.
        Bitmap blank = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blank.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            blank.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        scanFromAlbum(file.getAbsolutePath());
        assertEquals("No code found in the picture", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedOutScannerSendsToSignInAndCloses() {
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        CameraFetureBizActivity.launchQrScan(menu);
        // Android goes no further than onCreate with a screen that finishes there.
        CameraFetureBizActivity scan = Robolectric.buildActivity(CameraFetureBizActivity.class, nextStarted(menu)).create().get();
        // Without a sign-in, the scanner finishes in onCreate and sends the user to the start
        // screen.
        assertTrue(scan.isFinishing());
        assertEquals("com.melvenix.android.ui.activity.StartActivity",
                shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
    }

    /** The camera that the scanner opened (Robolectric's). */
    static android.hardware.Camera camera(Activity scan) throws Exception {
        // Reflection depends on the field names cameraManager and camera; renaming either one
        // breaks every test that drives frames or the torch.
        java.lang.reflect.Field managerField = scan.getClass().getDeclaredField("cameraManager");
        managerField.setAccessible(true);
        Object manager = managerField.get(scan);
        java.lang.reflect.Field cameraField = manager.getClass().getDeclaredField("camera");
        cameraField.setAccessible(true);
        return (android.hardware.Camera) cameraField.get(manager);
    }

    /** A preview frame (NV21) of the camera's preview size showing a QR code of the text. */
    static byte[] frameWithCode(android.hardware.Camera camera, String text) throws Exception {
        // The frame must match the camera's preview size, or the decoder would read it with the
        // wrong stride.
        android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 holds a full-size Y plane plus interleaved chroma at half that size; for example,
        // 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 0x80 is neutral chroma, so the chroma bytes left untouched carry no colour.
        java.util.Arrays.fill(frame, (byte) 0x80);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the Y plane is written: 0 for a dark module and 255 for a light one.
                frame[y * size.width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void codeSeenByTheCameraGoesToTheRouter() throws Exception {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        CameraFetureBizActivity.launchQrScan(menu);
        CameraFetureBizActivity scan = start(nextStarted(menu));
        cameraReady(scan);
        android.hardware.Camera camera = camera(scan);
        // A frame holding a plain link must reach the web page screen with that URL.
        shadowOf(camera).invokePreviewCallback(frameWithCode(camera, "https://example.org/live"));
        Intent next = nextStarted(scan);
        assertEquals("https://example.org/live", next.getStringExtra("webviewUrl"));
    }

    @Test
    public void lightButtonTurnsTheTorchOnAndOff() throws Exception {
        signIn();
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        CameraFetureBizActivity.launchQrScan(menu);
        CameraFetureBizActivity scan = start(nextStarted(menu));
        cameraReady(scan);
        android.widget.TextView text = scan.findViewById(com.melvenix.client.R.id.tv_qrcode_light_text);
        scan.findViewById(com.melvenix.client.R.id.iv_qrcode_light_open).performClick();
        // The first tap switches the flash mode to "torch" and changes the label to offer turning
        // it off.
        assertEquals("torch", camera(scan).getParameters().getFlashMode());
        assertEquals("Light off", text.getText().toString());
        scan.findViewById(com.melvenix.client.R.id.iv_qrcode_light_open).performClick();
        // The second tap switches it back to "off".
        assertEquals("off", camera(scan).getParameters().getFlashMode());
    }

    @Test
    public void severalCodesInOnePictureAreMarkedToPickFrom() throws Exception {
        // Two codes side by side in one picture.
        BitMatrix left = new QRCodeWriter().encode("https://example.org/a", BarcodeFormat.QR_CODE, 300, 300);
        BitMatrix right = new QRCodeWriter().encode("https://example.org/b", BarcodeFormat.QR_CODE, 300, 300);
        // The picture is 600 by 300, with each code in its own 300-pixel half.
        Bitmap bitmap = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 600; x++) {
                // The right half reads the second matrix with x shifted back by 300.
                boolean dark = x < 300 ? left.get(x, y) : right.get(x - 300, y);
                bitmap.setPixel(x, y, dark ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "two.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CameraFetureBizActivity scan = scanFromAlbum(file.getAbsolutePath());
        android.view.ViewGroup markers = scan.findViewById(com.melvenix.client.R.id.scan_layout_multi_location_views);
        // One marker is drawn for each code found in the picture.
        assertEquals(2, markers.getChildCount());
        // The marker further right is code b.
        android.view.View first = markers.getChildAt(0);
        android.view.View second = markers.getChildAt(1);
        // The markers' child order is not relied on; the one with the larger left margin is taken
        // as the right-hand code b.
        android.view.View pick = ((android.view.ViewGroup.MarginLayoutParams) first.getLayoutParams()).leftMargin
                > ((android.view.ViewGroup.MarginLayoutParams) second.getLayoutParams()).leftMargin ? first : second;
        pick.performClick();
        assertEquals("https://example.org/b", nextStarted(scan).getStringExtra("webviewUrl"));
    }
}
