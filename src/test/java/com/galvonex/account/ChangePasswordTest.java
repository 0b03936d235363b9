/*
 * Exercises the change-password screen. submit signs in, fills the old, new and confirm fields,
 * and presses next. A correct old password makes the server store the new one, and the screen
 * finishes with a toast. A wrong old password is refused by the server and the stored password
 * stays unchanged. A mismatch or a too-short password is caught on the device, so that test
 * asserts right after the click, without waiting.
 */
package com.galvonex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.galvonex.account.login.activity.ECEditPwdActivity;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest extends AppTest {

    private ECEditPwdActivity submit(String old, String pwd, String confirm) {
        signIn();
        ECEditPwdActivity screen = start(new Intent(RuntimeEnvironment.getApplication(), ECEditPwdActivity.class));
        ((EditText) screen.findViewById(R.id.inputPassword)).setText(old);
        ((EditText) screen.findViewById(R.id.inputPassword2)).setText(pwd);
        ((EditText) screen.findViewById(R.id.inputPassword3)).setText(confirm);
        screen.findViewById(R.id.btn_next).performClick();
        return screen;
    }

    private String user(int i, String field) {
        // Reads a field of the i-th user straight from the server's JSON data, so the tests see
        // what was stored rather than what the screen shows.
        return server.getData().getAsJsonArray("users").get(i).getAsJsonObject().get(field).getAsString();
    }

    @Test
    public void changesThePasswordOnTheServerAndCloses() {
        ECEditPwdActivity screen = submit("123456", "newpass88", "newpass88");
        waitFor(screen::isFinishing);
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass88", user(0, "password"));
    }

    @Test
    public void aWrongOldPasswordIsRefusedByTheServer() {
        ECEditPwdActivity screen = submit("654321", "newpass88", "newpass88");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The old password is wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The stored password is still the one sign-in used, so the refusal never reached storage.
        assertEquals("123456", user(0, "password"));
    }

    @Test
    public void aMismatchOrAShortPasswordIsRefusedBeforeSending() {
        // The local check runs during the click itself: the toast is already set, and the
        // new-password field has been cleared.
        ECEditPwdActivity screen = submit("123456", "newpass88", "newpass99");
        assertEquals(screen.getString(R.string.account_21), ShadowToast.getTextOfLatestToast());
        assertTrue(((EditText) screen.findViewById(R.id.inputPassword2)).getText().toString().isEmpty());

        ((EditText) screen.findViewById(R.id.inputPassword2)).setText("12345");
        screen.findViewById(R.id.btn_next).performClick();
        assertEquals(screen.getString(R.string.account_18), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
