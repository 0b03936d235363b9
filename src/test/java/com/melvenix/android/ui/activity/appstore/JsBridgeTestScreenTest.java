/*
 * Drives the bridge demo screen under Robolectric, where no real page runs, so each test calls the
 * web view's shadowed clients by hand to stand in for page events. Both tests build the activity
 * through open, reach its web view by id, and end by pausing, stopping and destroying the
 * controller. The first test fires page-finished and then hands the chrome client a prompt whose
 * text is a bridge prefix followed by JSON with an action, its params and a callback id. It then
 * waits for the page to be answered through evaluated JavaScript. The second test checks that a
 * title passed as an intent extra beats the page's own title.
 */
package com.melvenix.android.ui.activity.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTestScreenTest extends AppTest {

    /** Started as Android would; the test destroys it at its end (its web view leaves the bus). */
    private static ActivityController<JsBridgeTestActivity> open(Intent intent) {
        // setup() takes the activity through its start-up lifecycle, so the web view already holds
        // its URL and both clients when the test reads them.
        return Robolectric.buildActivity(JsBridgeTestActivity.class, intent).setup();
    }

    @Test
    public void theDemoPageLoadsAndItsBridgeCallIsAnswered() {
        ActivityController<JsBridgeTestActivity> controller = open(new Intent(RuntimeEnvironment.getApplication(), JsBridgeTestActivity.class));
        JsBridgeTestActivity screen = controller.get();
        WebView webView = screen.findViewById(R.id.app_detaill_wv);
        assertEquals("file:///android_asset/js/jsBridgeDemo.html", webView.getUrl());

        ShadowWebView shadow = Shadows.shadowOf(webView);
        // Page-finished is fired before the prompt, the order a real load would give.
        shadow.getWebViewClient().onPageFinished(webView, webView.getUrl());
        // onJsPrompt must return true, which means the bridge took the message; the JsPromptResult
        // gets a no-op receiver because the answer is read from evaluated script, not from the
        // result.
        assertTrue(shadow.getWebChromeClient().onJsPrompt(webView, webView.getUrl(),
                "XuntongJSBridge:{\"action\":\"auth\",\"params\":{\"authes\":[\"hik.login\"]},\"callbackId\":\"demo\"}",
                "", new JsPromptResult(result -> { })));
        // The reply comes later as JavaScript run in the page, so the test waits until the last
        // evaluated script calls onResponse with the same "demo" callback id that the prompt sent.
        waitFor(() -> shadow.getLastEvaluatedJavascript() != null
                && shadow.getLastEvaluatedJavascript().contains("onResponse(\"demo\""));
        assertTrue(shadow.getLastEvaluatedJavascript().contains("\"success\":true"));
        controller.pause().stop().destroy();
    }

    @Test
    public void thePageTitleShowsOnlyWhenNoTitleWasGiven() {
        ActivityController<JsBridgeTestActivity> controller = open(new Intent(RuntimeEnvironment.getApplication(), JsBridgeTestActivity.class)
                .putExtra("titleName", "Bridge"));
        JsBridgeTestActivity screen = controller.get();
        WebView webView = screen.findViewById(R.id.app_detaill_wv);
        // The page reports "JS bridge", but the titleName extra "Bridge" was given, so the title
        // bar must keep "Bridge".
        Shadows.shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "JS bridge");
        assertEquals("Bridge", screen.getTitleBar().getTopTitle());
        controller.pause().stop().destroy();
    }
}
