/*
 * Robolectric tests of opening light app 10711 as a hybrid app. With the use_hybrid_app flag set
 * in intro_state, the launcher starts NewsWebViewActivity, which finishes at once and starts
 * HybridAppActivity. The tests check the title bar's colour and popup, and the page URL on the
 * local test server with and without caller parameters. They also check a bridge auth call
 * answered through evaluated JavaScript, and, with x5_enabled set in account_prefs, the
 * SafeWebViewX5 view and its mixed-content mode. Each path signs in and writes the flags before
 * launching.
 */
package com.galvonex.ui.activity.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.SafeWebViewX5;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HybridAppTest extends AppTest {

    @Test
    public void aHybridAppLoadsItsPageAndAnswersThePagesAuthCall() {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the flag is stored before the launcher runs on the next
        // line.
        app.getSharedPreferences("intro_state", 0).edit().putBoolean("use_hybrid_app", true).commit();
        LightAppLauncher.open(app, "10711", null);
        // opened with a title colour: the hybrid screen's bar takes it
        NewsWebViewActivity news = start(Shadows.shadowOf(app).getNextStartedActivity().putExtra("titleBgcolor", "#3366FF"));
        // The news screen only relays: it is already finishing, and its next started intent is the
        // hybrid screen's.
        assertTrue(news.isFinishing());
        Intent toHybrid = nextStarted(news);
        assertEquals(HybridAppActivity.class.getName(), toHybrid.getComponent().getClassName());

        // the bar takes the colour, and its "more" button shows the page's items
        HybridAppActivity screen = start(toHybrid);
        TitleBar bar = screen.findViewById(R.id.titlebar);
        // "#3366FF" parses to 0xFF3366FF, the RGB value with full alpha added.
        assertEquals(0xFF3366FF, ((ColorDrawable) bar.getBackground()).getColor());
        assertTrue(bar.getPopUpBtn().isShown());
        bar.getPopUpBtn().performClick();
        assertTrue(bar.getPopUpWindow().isShowing());
        assertEquals(4, ((ViewGroup) bar.getPopUpWindow().getContentView()).getChildCount());
        WebView webView = screen.findViewById(R.id.app_detaill_wv);
        waitFor(() -> webView.getUrl() != null);
        assertEquals("http://127.0.0.1:" + server.getPort() + "/lightapp/pages/checkin.html", webView.getUrl());

        // The page's bridge call, as the engine hands its prompt to the chrome client.
        ShadowWebView shadow = Shadows.shadowOf(webView);
        // Robolectric's shadow WebView runs no page, so the client callbacks are invoked by hand.
        shadow.getWebViewClient().onPageFinished(webView, webView.getUrl());
        // The prompt text is the bridge prefix followed by a JSON call with action auth, its
        // params and callbackId a1. The answer must come back as evaluated JavaScript calling
        // onResponse with that id and success true. The JsPromptResult listener is empty because
        // only the return value is checked.
        boolean handled = shadow.getWebChromeClient().onJsPrompt(webView, webView.getUrl(),
                "XuntongJSBridge:{\"action\":\"auth\",\"params\":{\"authes\":[\"hik.login\"]},\"callbackId\":\"a1\"}",
                "", new JsPromptResult(result -> { }));
        assertTrue(handled);
        waitFor(() -> shadow.getLastEvaluatedJavascript() != null
                && shadow.getLastEvaluatedJavascript().contains("onResponse(\"a1\""));
        assertTrue(shadow.getLastEvaluatedJavascript().contains("\"success\":true"));
    }

    @Test
    public void theCallersParametersReachTheHybridAppsPage() {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("intro_state", 0).edit().putBoolean("use_hybrid_app", true).commit();
        Activity caller = Robolectric.setupActivity(Activity.class);
        // The caller's "q=abc" must end up as the query of the page URL.
        LightAppJump.open(caller, "10711", "q=abc");
        NewsWebViewActivity news = start(nextStarted(caller));
        HybridAppActivity screen = start(nextStarted(news));
        WebView webView = screen.findViewById(R.id.app_detaill_wv);
        waitFor(() -> webView.getUrl() != null);
        assertEquals("http://127.0.0.1:" + server.getPort() + "/lightapp/pages/checkin.html?q=abc", webView.getUrl());
    }

    @Test
    public void withTheX5EngineSetTheHybridAppLoadsItsPageInTheX5View() {
        WebView webView = openInX5();
        waitFor(() -> webView.getUrl() != null);
        assertEquals("http://127.0.0.1:" + server.getPort() + "/lightapp/pages/checkin.html", webView.getUrl());
    }

    @Test
    public void theX5ViewKeepsPlainHttpScriptsOutOfASecurePage() {
        WebView webView = openInX5();
        // as the other light-app view: no plain-HTTP script runs in an HTTPS page
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, webView.getSettings().getMixedContentMode());
    }

    /** The check-in light app opened with the X5 engine set; its page's view. */
    private WebView openInX5() {
        // Same launch as the first test, but x5_enabled is also committed; the instanceof check
        // fails early if another view type was built.
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("intro_state", 0).edit().putBoolean("use_hybrid_app", true).commit();
        app.getSharedPreferences("account_prefs", 0).edit().putBoolean("x5_enabled", true).commit();
        LightAppLauncher.open(app, "10711", null);
        NewsWebViewActivity news = start(Shadows.shadowOf(app).getNextStartedActivity());
        HybridAppActivity screen = start(nextStarted(news));
        WebView webView = screen.findViewById(R.id.app_detaill_wv);
        assertTrue(webView instanceof SafeWebViewX5);
        return webView;
    }
}
