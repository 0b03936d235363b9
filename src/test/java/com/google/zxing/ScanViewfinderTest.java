/*
 * Renders ViewfinderView offscreen at screen size around a real CameraManager, then samples
 * pixels. The samples check that the mask colour lies outside the framing rect, the laser line
 * crosses its middle, and the area near its top is left clear. Native graphics mode gives real
 * bitmap drawing and pixel reads.
 */
package com.google.zxing;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import com.melvenix.android.capture.camera.CameraManager;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanViewfinderTest {

    @Test
    public void theViewfinderMasksAroundTheFramingRectAndDrawsItsLaserInside() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CameraManager camera = new CameraManager(context);
        // The camera gets no display surface and starts its preview without one; the view draws
        // around this manager's framing rect, which the test reads back after drawing.
        camera.setPreviewDisplay(null);
        camera.startPreview();
        ViewfinderView view = new ViewfinderView(context, null);
        view.setCameraManager(camera);
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        // The view is never attached to a window, so it is measured and laid out by hand at full
        // screen size before drawing.
        view.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, screen.widthPixels, screen.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
        // The laser pulses with each redraw; the fifth is at full strength.
        for (int i = 0; i < 5; i++) {
            // Each pass clears the bitmap, so the pixels read afterwards come from the fifth draw
            // alone.
            bitmap.eraseColor(Color.TRANSPARENT);
            view.draw(new Canvas(bitmap));
        }
        Rect frame = camera.getFramingRect();
        int middle = frame.top + frame.height() / 2;
        // Half of frame.left lies left of the framing rect, inside the mask, and the pixel there
        // must have the mask colour.
        assertEquals(context.getColor(R.color.viewfinder_mask), bitmap.getPixel(frame.left / 2, middle));
        // The laser runs through the vertical middle of the frame, so the centre pixel must have
        // the laser colour.
        assertEquals(context.getColor(R.color.viewfinder_laser), bitmap.getPixel(frame.centerX(), middle));
        // Four pixels below the top edge is inside the frame but away from the laser, and it must
        // stay transparent.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(frame.centerX(), frame.top + 4));
        // Releases the camera so it is not left open after the test.
        camera.release();
    }
}
