package util;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/** The soft keyboard. */
public final class KeyboardUtil {
    private KeyboardUtil() {
    }

    public static void hideSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /** Types the key (a KeyEvent code) into the focused view; sent off the main thread, as Instrumentation requires. */
    public static void sendKeyEvent(int keyCode) {
        new Thread(() -> new Instrumentation().sendKeyDownUpSync(keyCode)).start();
    }
}
