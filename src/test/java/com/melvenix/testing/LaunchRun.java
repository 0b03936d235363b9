/*
 * Starts the launcher, fills in the server's first user only when a login button is shown, and
 * then starts whatever screen the launcher opens next. If the launch.activity property is set, it
 * builds an intent for that class from the launch.extras pairs and starts it on top. Finally it
 * lets the app settle for 1.5 seconds, saves the screen as a PNG and prints the screen's class and
 * each visible text.
 */
package com.melvenix.testing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see the README): boots the app from its launcher with the server stand-in,
 * signs in as the stand-in's first account, follows the screens it starts, and optionally opens
 * one more screen as its callers open it (-Dlaunch.activity=class, -Dlaunch.extras=k=v;k=int:1;k=bool:true).
 * Saves target/screen.png and prints the screen's visible text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchRun extends AppTest {

    @Test
    public void launch() throws Exception {
        Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        // With no login button, nothing is filled in, and the launcher itself is expected to start
        // the next screen.
        if (screen.findViewById(R.id.btn_login) != null) {
            // The account and password come from the first entry of the server's users array.
            JsonObject user = server.getData().getAsJsonArray("users").get(0).getAsJsonObject();
            ((EditText) screen.findViewById(R.id.et_account)).setText(user.get("account").getAsString());
            ((EditText) screen.findViewById(R.id.et_password)).setText(user.get("password").getAsString());
            screen.findViewById(R.id.btn_login).performClick();
        }
        // nextStarted waits up to ten seconds for the launcher to start an activity, then start
        // builds and shows that activity.
        screen = start(nextStarted(screen));
        String name = System.getProperty("launch.activity", "");
        if (!name.isEmpty()) {
            // The component takes its package from the current screen, and the name must be a full
            // class name, because start loads it with Class.forName.
            Intent intent = new Intent().setComponent(new ComponentName(screen, name));
            // For example, "a=b;n=int:3;f=bool:true" gives the string extra a = "b", the int extra
            // n = 3 and the boolean extra f = true. An unset property splits to one empty string,
            // which has no '=' and is skipped.
            for (String pair : System.getProperty("launch.extras", "").split(";")) {
                // Splitting at the first '=' lets a value contain further '=' signs.
                int i = pair.indexOf('=');
                if (i < 0) {
                    continue;
                }
                String key = pair.substring(0, i);
                String value = pair.substring(i + 1);
                if (value.startsWith("int:")) {
                    // A malformed number makes parseInt throw, which fails the run.
                    intent.putExtra(key, Integer.parseInt(value.substring(4)));
                } else if (value.startsWith("bool:")) {
                    // parseBoolean gives true only for "true", in any case, and false for anything
                    // else.
                    intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
                } else {
                    intent.putExtra(key, value);
                }
            }
            screen = start(intent);
        }
        long settle = System.currentTimeMillis() + 1500;
        // Waits 1.5 seconds of wall-clock time while the main looper keeps running, so late server
        // answers can reach the screen.
        waitFor(() -> System.currentTimeMillis() > settle);
        // The path is relative, so the file lands under target in the working directory.
        screenshot(screen, "target/screen.png");
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : visibleText(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
