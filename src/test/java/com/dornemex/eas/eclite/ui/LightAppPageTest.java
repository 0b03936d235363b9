/*
 * Tests NewsWebViewActivity showing light app 10711, whose page comes from the test server.
 * Robolectric's WebView does not run scripts, so each test does what the page or the engine would
 * do. It calls the ActivityJsBridge registered as a JavaScript interface, or the screen's
 * WebChromeClient, and then checks the JavaScript the screen evaluates or the views it shows.
 * openApp launches the app as real callers do, webView unwraps the screen's view, and read fetches
 * the page's source so a test can use its real title and alert text.
 */
package com.dornemex.eas.eclite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dornemex.xuntong.lightapp.runtime.ActivityJsBridge;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.galvonex.im.forward.PickForwardTargetTest;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.web.ui.LightAppUIHelper;
import com.google.gson.JsonObject;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class LightAppPageTest extends AppTest {

    /** Opens the app as LightAppLauncher's callers do (by app id) and waits for the page to load. */
    private NewsWebViewActivity openApp(String appId) {
        Application app = RuntimeEnvironment.getApplication();
        LightAppLauncher.open(app, appId, null);
        // The launcher starts the screen from the Application context, so the intent is taken from
        // the application's shadow.
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        NewsWebViewActivity screen = start(intent);
        // Waits until the page's URL is set before the test uses the view.
        waitFor(() -> webView(screen).getUrl() != null);
        return screen;
    }

    private static WebView webView(NewsWebViewActivity screen) {
        // The screen's webView wraps the platform view; casting to WebView lets the Robolectric
        // shadow be reached.
        return (WebView) screen.webView.getRealWebView();
    }

    private static String read(String url) throws Exception {
        // try-with-resources closes the stream, and the whole body is decoded as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void anAppOpensItsPageFromTheServerAndThePageCallsTheBridge() throws Exception {
        signIn();
        NewsWebViewActivity screen = openApp("10711");
        String url = webView(screen).getUrl();
        // The page is served by the local test server, so its URL carries the server's port.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/lightapp/pages/checkin.html", url);
        String page = read(url);
        // The source is checked for the bridge call first; the call is then made by hand below.
        assertTrue(page.contains("XuntongJSBridgeNative.call('disableUseWideViewPort'"));

        // What the page's script does: the engine hands the call to the bridge object.
        ShadowWebView shadow = Shadows.shadowOf(webView(screen));
        ActivityJsBridge bridge = (ActivityJsBridge) shadow.getJavascriptInterface(ActivityJsBridge.JS_NAME);
        // The arguments are the action, its JSON parameters and a callback id. The answer comes
        // back as an onResponse evaluated with that same id.
        bridge.call("disableUseWideViewPort", "{}", "c1");
        waitFor(() -> shadow.getLastEvaluatedJavascript() != null);
        assertTrue(shadow.getLastEvaluatedJavascript().contains("onResponse(\"c1\", {\"success\":true"));
        // The call must also have turned wide viewport off in the WebView's settings.
        assertFalse(webView(screen).getSettings().getUseWideViewPort());
    }

    @Test
    public void aSubscribedPageHearsItDisappearAndAppear() {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        LightAppLauncher.open(app, "10711", null);
        // Uses an ActivityController instead of start so the test can drive pause and resume
        // itself.
        ActivityController<NewsWebViewActivity> controller = Robolectric.buildActivity(
                NewsWebViewActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup();
        NewsWebViewActivity screen = controller.get();
        waitFor(() -> webView(screen).getUrl() != null);
        ShadowWebView shadow = Shadows.shadowOf(webView(screen));
        ActivityJsBridge bridge = (ActivityJsBridge) shadow.getJavascriptInterface(ActivityJsBridge.JS_NAME);
        // auth subscribes the page to the appear and disappear events.
        bridge.call("auth", "{\"subscribeds\":[\"appear\",\"disappear\"]}", "a1");
        waitFor(() -> shadow.getLastEvaluatedJavascript() != null);
        // The checks follow pause and resume with no wait, so each event is expected to be
        // evaluated during the lifecycle call itself.
        controller.pause();
        assertTrue(shadow.getLastEvaluatedJavascript().contains("onEvent('disappear'"));
        controller.resume();
        assertTrue(shadow.getLastEvaluatedJavascript().contains("onEvent('appear'"));
    }

    @Test
    public void thePagesForwardSendsItsTitleAndLinkToTheChosenChat() {
        signIn();
        // Opens the app through the UI helper with a title, which the forwarded message is
        // expected to carry.
        LightAppUIHelper.goToApp(RuntimeEnvironment.getApplication(), "10711", "Check-in");
        NewsWebViewActivity screen = start(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitFor(() -> webView(screen).getUrl() != null);
        screen.getTitleBar().getPopUpBtn().performClick();
        ViewGroup menu = (ViewGroup) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Every menu child is cast to TextView, and each one whose text is "Forward" is clicked.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if ("Forward".contentEquals(((TextView) menu.getChildAt(i)).getText())) {
                menu.getChildAt(i).performClick();
            }
        }
        ForwardingSelectActivity picker = start(nextStarted(screen));
        PickForwardTargetTest.tap(picker, com.melvenix.client.R.id.person_list_view, "Launch team");
        waitFor(picker::isFinishing);
        // The test server records sent messages in chatMsgs; the last entry is the one just
        // forwarded.
        com.google.gson.JsonArray msgs = server.getData().getAsJsonArray("chatMsgs");
        JsonObject sent = msgs.get(msgs.size() - 1).getAsJsonObject();
        assertEquals("g100", sent.get("groupId").getAsString());
        assertEquals(7, sent.get("msgType").getAsInt());
        assertEquals("Check-in", sent.get("content").getAsString());
        // The forwarded link must equal the URL the page was loaded from.
        assertEquals(webView(screen).getUrl(), sent.getAsJsonObject("param").get("webpageUrl").getAsString());
    }

    @Test
    public void anUnknownBridgeCallAnswersAFailure() {
        signIn();
        NewsWebViewActivity screen = openApp("10711");
        ShadowWebView shadow = Shadows.shadowOf(webView(screen));
        ActivityJsBridge bridge = (ActivityJsBridge) shadow.getJavascriptInterface(ActivityJsBridge.JS_NAME);
        bridge.call("noSuchCall", "{}", "c2");
        waitFor(() -> shadow.getLastEvaluatedJavascript() != null);
        // An unknown action still gets an answer, with success false.
        assertTrue(shadow.getLastEvaluatedJavascript().contains("\"success\":false"));
    }

    @Test
    public void thePagesTitleShowsInTheTitleBarAndItsAlertInADialog() throws Exception {
        signIn();
        NewsWebViewActivity screen = openApp("10711");
        WebView view = webView(screen);
        String page = read(view.getUrl());
        // What the engine does with the page: hands its <title> and its alert() to the chrome client.
        WebChromeClient client = Shadows.shadowOf(view).getWebChromeClient();
        // Takes the text between the first <title> and the next </title> in the page. If the page
        // has no such tag, the split fails with an index error.
        client.onReceivedTitle(view, page.split("<title>")[1].split("</title>")[0]);
        assertEquals("Check-in", screen.getTitleBar().getTopTitle());
        boolean[] confirmed = new boolean[1];
        // The alert text is the one between the first alert(' and the next '). Returning true
        // means the client shows the alert itself, and the JsResult's receiver records whether it
        // was confirmed.
        assertTrue(client.onJsAlert(view, view.getUrl(), page.split("alert\\('")[1].split("'\\)")[0],
                new JsResult(result -> confirmed[0] = result.getResult())));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Signed in for today", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the dialog must dismiss it and confirm the JsResult, which sets the flag.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> confirmed[0]);
        assertFalse(dialog.isShowing());
    }
}
