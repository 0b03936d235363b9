package window;

import android.app.Activity;
import android.view.WindowManager;

/** Full screen brightness, so the face is lit for the camera. */
public final class WindowHelper {
    private WindowHelper() {
    }

    public static void setup(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        activity.getWindow().setAttributes(params);
    }
}
