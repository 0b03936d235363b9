/*
 * Decides liveness frame by frame from the grey values in the middle half of each camera frame.
 * processFrame measures that region's contrast as the standard deviation of its pixels, then its
 * mean absolute change from the previous frame's region. The moving and still counts carry over
 * between calls, and start clears them. Results are posted to the listener on the activity's UI
 * thread. A pass stops checking until start is called again.
 */
package facedetect;

import android.app.Activity;

import com.galvonex.face.widget.view.LiveCameraView;

import org.opencv.core.Mat;

/**
 * The liveness check on the camera's frames: the middle of the picture must hold a face-like
 * subject (enough contrast: 4097 when not) that moves between frames (a held-up photo does not:
 * 4098 after a while). Three moving frames in a row pass.
 */
public class FaceProcessor {
    private static final double MIN_CONTRAST = 20;
    private static final double MIN_MOTION = 2;
    private static final int FRAMES_TO_PASS = 3;
    private static final int STILL_FRAMES_TO_FAIL = 30;

    private final Activity activity;
    private final LiveCheckListener listener;
    private boolean running;
    private byte[] lastCentre;
    private int moving;
    private int still;

    public FaceProcessor(Activity activity, LiveCameraView cameraView, LiveCheckListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public synchronized void start() {
        running = true;
        lastCentre = null;
        moving = 0;
        still = 0;
    }

    public synchronized void stop() {
        running = false;
    }

    public void release() {
        stop();
    }

    /**
     * Every frame is returned unchanged, since the check only reads it; while stopped, or for a
     * null frame, nothing else happens.
     */
    public synchronized Mat processFrame(Mat frame) {
        if (!running || frame == null) {
            return frame;
        }
        byte[] centre = centre(frame);
        double mean = 0;
        for (byte b : centre) {
            mean += b & 0xff;
        }
        mean /= centre.length;
        double var = 0;
        for (byte b : centre) {
            double d = (b & 0xff) - mean;
            var += d * d;
        }
        // Example: a region whose pixels are all 128 has deviation 0, which is below 20. It
        // reports 4097 and drops the previous region, so motion counting starts again from the
        // next frame.
        if (Math.sqrt(var / centre.length) < MIN_CONTRAST) {
            lastCentre = null;
            moving = 0;
            tell(false, 4097);
            return frame;
        }
        // The first frame after start or after low contrast has no region to compare with, so it
        // is only stored.
        if (lastCentre != null) {
            double motion = 0;
            for (int i = 0; i < centre.length; i++) {
                motion += Math.abs((centre[i] & 0xff) - (lastCentre[i] & 0xff));
            }
            motion /= centre.length;
            // Example: a mean change of 2.5 grey levels counts as moving, and three such frames in
            // a row pass. Thirty still frames in a row report 4098 once and restart the still
            // count.
            if (motion >= MIN_MOTION) {
                moving++;
                still = 0;
            } else {
                moving = 0;
                if (++still >= STILL_FRAMES_TO_FAIL) {
                    still = 0;
                    tell(false, 4098);
                }
            }
        }
        lastCentre = centre;
        // running is cleared before the result is posted, so later frames return early and the
        // pass is reported once.
        if (moving >= FRAMES_TO_PASS) {
            running = false;
            tell(true, 0);
        }
        return frame;
    }

    private void tell(final boolean live, final int errCode) {
        activity.runOnUiThread(() -> {
            if (live) {
                listener.onLiveVerified();
            } else {
                listener.onLiveCheckFailed(errCode);
            }
        });
    }

    /** The middle half of the frame. */
    private static byte[] centre(Mat frame) {
        // Example: a 640x480 frame gives a 320x240 region, copied row by row from row 120, column
        // 160, of a buffer of cols times rows bytes.
        int w = frame.cols();
        int h = frame.rows();
        byte[] all = new byte[w * h];
        frame.get(0, 0, all);
        int cw = w / 2;
        int ch = h / 2;
        byte[] out = new byte[cw * ch];
        for (int y = 0; y < ch; y++) {
            System.arraycopy(all, (y + h / 4) * w + w / 4, out, y * cw, cw);
        }
        return out;
    }
}
