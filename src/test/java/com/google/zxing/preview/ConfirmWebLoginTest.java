/*
 * Tests the web login confirmation screen, which is reached with the scanned code in the "result"
 * extra. confirm taps sign in and waits for the screen to close. page then finds the matching
 * webLogins entry by qrid in the server data, so the tests can check its status and userId.
 */
package com.google.zxing.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfirmWebLoginTest extends AppTest {

    @Before
    public void signedIn() {
        // Every test signs in first, because the confirmation acts for the current account, u1001.
        signIn();
    }

    /** Opens the confirmation as the scan router does with the scanned code, and taps "sign in". */
    private ScanActivity confirm(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class);
        intent.putExtra("result", code);
        ScanActivity screen = start(intent);
        screen.findViewById(R.id.web_pager_submit).performClick();
        // Signing in runs asynchronously, and the screen closes whether or not it worked, so the
        // test waits for finishing before reading any toast.
        waitFor(screen::isFinishing);
        return screen;
    }

    /**
     * Searches the entries one by one and returns null when no qrid matches, which makes a later
     * get fail in the test.
     */
    private JsonObject page(String qrid) {
        for (com.google.gson.JsonElement e : server.getData().getAsJsonArray("webLogins")) {
            if (e.getAsJsonObject().get("qrid").getAsString().equals(qrid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void vendorCodeSignsThePageIn() {
        confirm("https://login.vendor.example/qrcode/confirm?qrid=q1");
        assertEquals("Signed in", ShadowToast.getTextOfLatestToast());
        // Confirming sets the entry's status to confirmed and records the signed-in user.
        assertEquals("confirmed", page("q1").get("status").getAsString());
        assertEquals("u1001", page("q1").get("userId").getAsString());
    }

    @Test
    public void otherSiteGetsTheEncryptedAccount() {
        // A code pointing at the test server's own host instead of the vendor host still signs the
        // page in with the same account.
        confirm("http://127.0.0.1:" + server.getPort() + "/qrcode/confirm?qrid=q2");
        assertEquals("Signed in", ShadowToast.getTextOfLatestToast());
        assertEquals("u1001", page("q2").get("userId").getAsString());
    }

    @Test
    public void expiredCodeFailsAndCloses() {
        // No webLogins entry has the qrid gone, so the sign-in fails and the screen still closes.
        ScanActivity screen = confirm("https://login.vendor.example/qrcode/confirm?qrid=gone");
        assertTrue(screen.isFinishing());
        assertEquals("Sign-in failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelClosesWithoutSigningIn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class);
        intent.putExtra("result", "https://login.vendor.example/qrcode/confirm?qrid=q1");
        ScanActivity screen = start(intent);
        screen.findViewById(R.id.web_pager_cancel).performClick();
        assertTrue(screen.isFinishing());
        // Cancel closes the screen without calling the server, so the entry stays waiting.
        assertEquals("waiting", page("q1").get("status").getAsString());
    }
}
