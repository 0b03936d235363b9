package com.melvenix.testing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests and the start command: the server stand-in on a free loopback port with the
 * app's server setting pointed at it, waiting for the app's background work, and what a screen
 * shows.
 */
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() throws IOException, ReflectiveOperationException {
        // The device's message store lives in memory, so each test starts with it empty, as a fresh start does.
        java.lang.reflect.Field msgs = com.dornemex.eas.eclite.cache.MsgCacheItem.class.getDeclaredField("MSGS");
        msgs.setAccessible(true);
        ((java.util.Map<?, ?>) msgs.get(null)).clear();
        server = new StubServer(0).start();
        AppPrefs.setServerUrl("http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        server.stop();
        // The progress dialog helper is one for the app; a dialog left open must not outlive the test's app.
        com.melvenix.android.util.ProgressDialogHelper.getInstance().dismiss();
    }

    /** Signs in as the server's user of that account, through the launcher as a person would. */
    public static void signIn(String account, String password) {
        com.melvenix.android.ui.activity.StartActivity start =
                Robolectric.buildActivity(com.melvenix.android.ui.activity.StartActivity.class).setup().get();
        ((android.widget.EditText) start.findViewById(com.melvenix.client.R.id.et_account)).setText(account);
        ((android.widget.EditText) start.findViewById(com.melvenix.client.R.id.et_password)).setText(password);
        start.findViewById(com.melvenix.client.R.id.btn_login).performClick();
        waitFor(com.galvonex.account.login.AccountHelper::isLoggedIn);
    }

    /** Signs in as the server's first account. */
    public static void signIn() {
        signIn("13800000001", "123456");
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity that the intent names, as Android would, and shows it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity that the given one started, after waiting for it. */
    public static Intent nextStarted(Activity activity) {
        Intent[] holder = new Intent[1];
        waitFor(() -> (holder[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return holder[0];
    }

    /** The text of every shown TextView under the view, in order. */
    public static List<String> visibleText(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
