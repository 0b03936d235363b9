/*
 * Feeds every touch to a GestureDetector, created on the first touch from that view's context, and
 * runs the stored action on a double tap.
 */
package gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** Runs the action when the view is tapped twice. */
public class DoubleTapTouchListener implements View.OnTouchListener {
    private Runnable onDoubleTap;
    private GestureDetector detector;

    public void setOnDoubleTap(Runnable onDoubleTap) {
        this.onDoubleTap = onDoubleTap;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (detector == null) {
            detector = new GestureDetector(v.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (onDoubleTap != null) onDoubleTap.run();
                    return true;
                }
            });
        }
        // The view consumes only the events the detector handles; the action is read when the
        // double tap happens, so it may be set or replaced at any time.
        return detector.onTouchEvent(event);
    }
}
