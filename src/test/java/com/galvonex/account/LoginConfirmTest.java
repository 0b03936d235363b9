/*
 * Feeds a mode-7 push and an open_login_confirm command to every delegate ServiceLocator holds for
 * those interfaces, then checks the effects. A push posts one notification, which is gone after 60
 * seconds of main-looper time. With the home screen open, the command starts a web activity whose
 * URL is built from the appId and urlParam fields. A second command with the same updatetime
 * starts nothing. A command whose updatetime is 61 seconds old is still reported as taken but
 * opens nothing.
 */
package com.galvonex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galvonex.delegate.IExtCmdDelegate;
import com.galvonex.delegate.IPushDelegate;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.testing.AppTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;

import vt.ServiceLocator;

/** Push mode 7 and the command open_login_confirm, handed to the delegates registered for them. */
@RunWith(RobolectricTestRunner.class)
public class LoginConfirmTest extends AppTest {

    /**
     * Builds the command payload and ORs the answers of all registered delegates, so the result is
     * true if any delegate took the command; an empty service list yields false.
     */
    private static boolean command(long updateTime) throws Exception {
        JSONObject json = new JSONObject().put("updatetime", updateTime).put("appId", "10721").put("urlParam", "a=1");
        boolean taken = false;
        for (IExtCmdDelegate d : ServiceLocator.getAllServices(IExtCmdDelegate.class)) {
            // The non-short-circuit |= still calls every delegate after one has accepted.
            taken |= d.parseExtCmd("open_login_confirm", updateTime, json);
        }
        return taken;
    }

    private static Intent startedFrom(Activity activity) {
        // Runs posted main-thread work first, so any activity start it triggers is recorded before
        // reading.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        Intent last = null;
        // Drains the recorded starts and keeps only the latest; null means nothing was started
        // since the previous drain.
        while ((next = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
            last = next;
        }
        return last;
    }

    /** Signed in, on the home screen. */
    private static void openHome() {
        signIn();
        // Draining here discards the start-up screens, so later startedFrom calls see only what a
        // command opens.
        startedFrom(start(new Intent(RuntimeEnvironment.getApplication(), HomeMainFragmentActivity.class)));
    }

    @Test
    public void aPushInTheBackgroundNotifiesForSixtySeconds() {
        PushMessage push = new PushMessage();
        push.mode = 7;
        push.action = "loginConfirm";
        push.content = "Confirm the sign-in on your computer";
        for (IPushDelegate d : ServiceLocator.getAllServices(IPushDelegate.class)) {
            // Every registered push delegate must claim the mode-7 push, not just one of them.
            assertTrue(d.parsePush(push));
        }
        ShadowNotificationManager notices = Shadows.shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notices.size());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(0, notices.size());
    }

    @Test
    public void theCommandOpensTheConfirmingAppOnce() throws Exception {
        openHome();
        long now = System.currentTimeMillis();
        assertTrue(command(now));
        // The command's effect is posted rather than immediate, hence one second of looper time
        // before reading the current activity's starts.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent web = startedFrom(MelvenixApplication.getInstance().getCurrentActivity());
        assertEquals("https://miniapp.vendor.example/10721/index.html?a=1", ((com.galvonex.web.ui.WebParams) web.getSerializableExtra(com.galvonex.web.ui.WebActivity.EXTRA_WEB_PARAMS)).getUrl());
        // The repeat is still reported as taken, but no new activity follows it.
        assertTrue(command(now));
        assertNull(startedFrom(MelvenixApplication.getInstance().getCurrentActivity()));
    }

    @Test
    public void anOldCommandIsDropped() throws Exception {
        openHome();
        assertTrue(command(System.currentTimeMillis() - 61_000));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(startedFrom(MelvenixApplication.getInstance().getCurrentActivity()));
    }
}
