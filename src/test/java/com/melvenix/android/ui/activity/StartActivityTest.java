/*
 * Checks sign-in through StartActivity. submit fills the account and password fields and clicks
 * login; the tests then check either the launch of HomeMainFragmentActivity or the tip text a
 * refused sign-in puts on screen. A second StartActivity built after a successful sign-in goes
 * straight to the home, so sign-in state carries over within a test.
 */
package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest extends AppTest {

    /**
     * Builds a fresh StartActivity, types both fields and presses login, leaving the result to be
     * read from started intents or the tip view.
     */
    private StartActivity submit(String account, String password) {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ((EditText) start.findViewById(R.id.et_account)).setText(account);
        ((EditText) start.findViewById(R.id.et_password)).setText(password);
        start.findViewById(R.id.btn_login).performClick();
        return start;
    }

    @Test
    public void signsInThroughTheStandInAndShowsTheHome() {
        StartActivity start = submit("13800000001", "123456");
        Intent next = nextStarted(start);
        assertEquals(HomeMainFragmentActivity.class.getName(), next.getComponent().getClassName());
        HomeMainFragmentActivity home = start(next);
        // The home's decor view is searched for visible text to confirm the home actually
        // rendered.
        assertTrue(visibleText(home.getWindow().getDecorView()).contains("Melvenix"));

        // Signed in, the launcher goes straight on to the home.
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(HomeMainFragmentActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() {
        StartActivity start = submit("13800000001", "bad");
        TextView tip = start.findViewById(R.id.tv_tip);
        // The refusal arrives asynchronously, so the test waits for the tip to be non-empty before
        // reading the message.
        waitFor(() -> tip.getText().length() > 0);
        assertEquals("Wrong account or password", tip.getText().toString());
    }
}
