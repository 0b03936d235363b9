/*
 * Robolectric tests of the activity that receives plain-text shares from other apps. When signed
 * in, it loads a light-app share page in its web view, carrying the shared text and fixed source,
 * from and type parameters in the query. When signed out, it shows a sign-in toast and then
 * finishes. shareIntent resolves the target through the package manager, so the tests also cover
 * that the manifest routes text shares to this activity.
 */
package com.galvonex.fellow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareToColleagueTest extends AppTest {
    /** The share intent another app sends, resolved as Android resolves it. */
    private static Intent shareIntent(String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // Resolution goes through the manifest's intent filters for ACTION_SEND with text/plain.
        // The resolved package and class are then set on the same intent.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(send, 0);
        return send.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    @Test
    public void opensTheSharingAppWithTheText() {
        signIn();
        ShareToFellowActivity screen = start(shareIntent("see you at 5"));
        WebView web = (WebView) screen.webView.getRealWebView();
        // The page URL is set asynchronously, so the test waits until the real WebView behind the
        // screen's wrapper reports one.
        waitFor(() -> web.getUrl() != null);
        Uri url = Uri.parse(web.getUrl());
        assertEquals("/lightapp/pages/share.html", url.getPath());
        assertEquals("shareColleague", url.getQueryParameter("source"));
        assertEquals("Melvenix", url.getQueryParameter("from"));
        assertEquals("text", url.getQueryParameter("type"));
        assertEquals("see you at 5", url.getQueryParameter("content"));
    }

    @Test
    public void signedOutItAsksToSignInAndCloses() {
        ShareToFellowActivity screen = start(shareIntent("hi"));
        assertEquals("Please sign in first", ShadowToast.getTextOfLatestToast());
        // The screen finishes after the toast, through posted work, so 50 ms of looper time is run
        // first.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        assertTrue(screen.isFinishing());
    }
}
