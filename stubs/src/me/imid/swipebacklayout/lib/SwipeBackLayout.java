/*
 * Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib), which Maven Central does not serve:
 * only the members the app calls. A swipe that passes the threshold tells the listeners and
 * closes the activity, as the library's scrollToFinishActivity does.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackLayout {
    private final Activity activity;
    private final List<SwipeListener> listeners = new ArrayList<>();

    public SwipeBackLayout(Activity activity) {
        this.activity = activity;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    /** The swipe went past the threshold: the listeners are told, then the activity closes. */
    public void scrollToFinishActivity() {
        for (SwipeListener listener : new ArrayList<>(listeners)) {
            listener.onScrollOverThreshold();
        }
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }
}
