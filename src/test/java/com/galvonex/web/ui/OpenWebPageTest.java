/*
 * Tests the helpers that open web pages in the app. One opens a light app by id, with its server
 * page and title. One opens a given URL, with the title bar hidden. One takes a link to a native
 * screen's path and opens that screen instead. The helpers launch from the application context, so
 * the launched intent is read from the application's shadow and then started. openPage waits until
 * the web view has a URL before the tests assert on it.
 */
package com.galvonex.web.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.galvonex.account.logout.MobileVerifyActivity;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class OpenWebPageTest extends AppTest {

    /**
     * The helpers are called with the application rather than an activity, so the launched intent
     * is queued on the application's shadow.
     */
    private static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    private static WebActivity openPage() {
        WebActivity page = start(nextStarted());
        // The URL is set asynchronously, so the test waits until the underlying WebView reports
        // one.
        waitFor(() -> ((WebView) page.webView.getRealWebView()).getUrl() != null);
        return page;
    }

    @Test
    public void anAppOpensWithItsPageFromTheServerAndItsTitle() {
        signIn();
        // Only the app id and title are given; the page URL comes from the test server, on its own
        // port.
        LightAppUIHelper.goToApp(RuntimeEnvironment.getApplication(), "10711", "Check-in");
        WebActivity page = openPage();
        assertEquals("http://127.0.0.1:" + server.getPort() + "/lightapp/pages/checkin.html",
                ((WebView) page.webView.getRealWebView()).getUrl());
        assertEquals("Check-in", page.getTitleBar().getTopTitle());
    }

    @Test
    public void aUrlOpensAsIsAndThePageCanHideItsTitleBar() {
        signIn();
        String url = "http://127.0.0.1:" + server.getPort() + "/lightapp/pages/reports.html";
        LightAppUIHelper.goToWeb(RuntimeEnvironment.getApplication(),
                new WebParams.Builder().setUrl(url).setTitle("Agreement").setMenuEnabled(false).setShowTitle(false));
        WebActivity page = openPage();
        assertEquals(url, ((WebView) page.webView.getRealWebView()).getUrl());
        assertEquals(View.GONE, page.getTitleBar().getVisibility());
    }

    @Test
    public void aLinkToOneOfTheAppsScreensOpensThatScreenInsteadOfAPage() {
        // No sign-in is needed here; a link matching the screen's PATH starts that activity
        // instead of a web page.
        LightAppUIHelper.goToUrl(RuntimeEnvironment.getApplication(), MobileVerifyActivity.PATH);
        assertEquals(MobileVerifyActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
