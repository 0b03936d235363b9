/*
 * Tests the hik.* camera actions a light-app page calls through its screen's JS bridge. Before
 * each test, openPage signs in and opens app 10711. call() then plays the page's script: it
 * invokes the bridge with a fresh callback id and waits until the evaluated JavaScript answers
 * that id. It then parses the JSON answer. Actions that open a screen are checked by taking the
 * intent the screen started and starting it by hand.
 */
package com.dornemex.xuntong.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bravolin.hclibrary.MultiPreviewActivity;
import com.bravolin.hclibrary.R;
import com.bravolin.hclibrary.SinglePlaybackActivity;
import com.bravolin.hclibrary.SinglePreviewActivity;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.dornemex.xuntong.lightapp.runtime.ActivityJsBridge;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.melvenix.testing.AppTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;

/** A light-app page calls the camera operations (hik.*) through the JS bridge of its screen. */
@RunWith(RobolectricTestRunner.class)
public class CameraBridgeTest extends AppTest {
    /** The simulated DVR of the SDK stand-in: four analog channels from 1. */
    private static final String DVR = "\"ip\":\"127.0.0.1\",\"port\":8000,\"username\":\"admin\",\"password\":\"dvr12345\"";

    /**
     * Set again for each test by openPage.
     */
    private NewsWebViewActivity screen;
    /**
     * Counts calls within a test, so each call gets its own callback id, such as cam1 and then
     * cam2, and never reads an earlier answer.
     */
    private int calls;

    @Before
    public void openPage() {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        LightAppLauncher.open(app, "10711", null);
        screen = start(Shadows.shadowOf(app).getNextStartedActivity());
        waitFor(() -> web().getUrl() != null);
    }

    private WebView web() {
        return (WebView) screen.webView.getRealWebView();
    }

    /** What the page's script does: calls the bridge object and reads the answer it is given. */
    private JSONObject call(String action, String params) throws Exception {
        ShadowWebView shadow = Shadows.shadowOf(web());
        ActivityJsBridge bridge = (ActivityJsBridge) shadow.getJavascriptInterface(ActivityJsBridge.JS_NAME);
        String id = "cam" + (++calls);
        String head = "onResponse(\"" + id + "\", ";
        bridge.call(action, params, id);
        // Matching this call's head keeps an earlier call's evaluated answer from ending the wait.
        waitFor(() -> shadow.getLastEvaluatedJavascript() != null && shadow.getLastEvaluatedJavascript().contains(head));
        String js = shadow.getLastEvaluatedJavascript();
        // Cuts the JSON out of the response script. For example, from onResponse("cam2",
        // {"success":true}) it takes {"success":true}, starting after the head and ending before
        // the last ')'.
        return new JSONObject(js.substring(js.indexOf(head) + head.length(), js.lastIndexOf(')')));
    }

    @Test
    public void loginGivesTheDevicesChannels() throws Exception {
        JSONObject answer = call("hik.login", "{" + DVR + "}");
        assertTrue(answer.getBoolean("success"));
        JSONArray cameras = answer.getJSONObject("data").getJSONArray("cameras");
        assertEquals(4, cameras.length());
        assertEquals(1, cameras.getJSONObject(0).getInt("channel"));
        assertEquals(4, cameras.getJSONObject(3).getInt("channel"));
    }

    @Test
    public void aRefusedLoginGivesNoChannelsAndAMissingFieldFails() throws Exception {
        JSONObject refused = call("hik.login", "{\"ip\":\"127.0.0.1\",\"port\":8000,\"username\":\"admin\",\"password\":\"wrong\"}");
        // A refused login still answers success, but with an empty camera list; compare playback
        // below, where a refused login fails.
        assertTrue(refused.getBoolean("success"));
        assertEquals(0, refused.getJSONObject("data").getJSONArray("cameras").length());

        JSONObject missing = call("hik.login", "{\"ip\":\"127.0.0.1\",\"port\":8000,\"username\":\"admin\"}");
        assertFalse(missing.getBoolean("success"));
        // A missing password and an empty username fail with two different error strings.
        assertEquals(screen.getString(R.string.js_bridge_2), missing.getString("error"));

        JSONObject empty = call("hik.login", "{\"ip\":\"127.0.0.1\",\"port\":8000,\"username\":\"\",\"password\":\"dvr12345\"}");
        assertEquals(screen.getString(R.string.ext_339), empty.getString("error"));
    }

    @Test
    public void getNameFillsTheNamesOfTheDevicesChannels() throws Exception {
        // Asks for channels 1, 4 and 5 of the same device; the answer keeps the request's order.
        JSONObject answer = call("hik.getName", "{\"cameras\":[{" + DVR + ",\"channels\":[{\"channel\":1},{\"channel\":4},{\"channel\":5}]}]}");
        assertTrue(answer.getBoolean("success"));
        JSONArray channels = answer.getJSONObject("data").getJSONArray("cameras").getJSONObject(0).getJSONArray("channels");
        assertEquals("大门", channels.getJSONObject(0).getString("name"));
        assertEquals("仓库", channels.getJSONObject(1).getString("name"));
        // Channel 5 is one past the device's last: it gets no name.
        assertFalse(channels.getJSONObject(2).has("name"));
    }

    @Test
    public void getNameOfAnIpChannelDeviceReadsItsDigitalChannels() throws Exception {
        // Port 8001 with its own password reaches a second device, whose channel 34 has a name.
        JSONObject answer = call("hik.getName", "{\"cameras\":[{\"ip\":\"127.0.0.1\",\"port\":8001,\"username\":\"admin\","
                + "\"password\":\"nvr12345\",\"channels\":[{\"channel\":34}]}]}");
        JSONArray channels = answer.getJSONObject("data").getJSONArray("cameras").getJSONObject(0).getJSONArray("channels");
        assertEquals("二楼会议室", channels.getJSONObject(0).getString("name"));
    }

    @Test
    public void showLiveOpensThePreviewOfTheChannels() throws Exception {
        // The title and the channel names go to the preview screen and must appear in it.
        JSONObject answer = call("hik.showLive", "{\"title\":\"Front office\",\"cameras\":[{" + DVR
                + ",\"channels\":[{\"channel\":1,\"name\":\"大门\"},{\"channel\":2,\"name\":\"停车场\"}]}]}");
        assertTrue(answer.getBoolean("success"));
        Intent intent = nextStarted(screen);
        assertEquals(MultiPreviewActivity.class.getName(), intent.getComponent().getClassName());
        MultiPreviewActivity preview = start(intent);
        waitFor(() -> visibleText(preview.getWindow().getDecorView()).contains("停车场"));
        assertTrue(visibleText(preview.getWindow().getDecorView()).contains("Front office"));
        assertTrue(visibleText(preview.getWindow().getDecorView()).contains("大门"));
    }

    @Test
    public void aTilePlaysItsChannelAndOpensTheSinglePreview() throws Exception {
        call("hik.showLive", "{\"cameras\":[{" + DVR + ",\"channels\":[{\"channel\":1,\"name\":\"Gate\"}]}]}");
        MultiPreviewActivity preview = start(nextStarted(screen));
        waitFor(() -> visibleText(preview.getWindow().getDecorView()).contains("Gate"));
        // Takes the first SurfaceView in the window, which is the only tile here.
        SurfaceView tile = surfaceUnder(preview.getWindow().getDecorView());
        // The tile's surface appears: it logs in, plays the channel and shows the device's name for it.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(tile)).getFakeSurfaceHolder();
        // Iterates over a copy of the callbacks, so a callback that adds or removes one while it
        // runs cannot break the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // After the surface is created, the tile shows the device's name for the channel.
        waitFor(() -> visibleText(preview.getWindow().getDecorView()).contains("大门"));

        ((View) tile.getParent()).performClick();
        Intent intent = nextStarted(preview);
        assertEquals(SinglePreviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("channel", 0));
        // A loginID of 0 or more comes from a login; -1 is the default when the extra is missing.
        assertTrue(intent.getIntExtra("loginID", -1) >= 0);
        SinglePreviewActivity single = start(intent);
        // The single preview must show the expected label.
        assertTrue(visibleText(single.getWindow().getDecorView()).contains("标清"));
    }

    /**
     * Depth-first search in child order; returns null when the tree has no SurfaceView.
     */
    private static SurfaceView surfaceUnder(View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SurfaceView found = surfaceUnder(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void playbackOpensTheChannelBetweenItsTimes() throws Exception {
        JSONObject answer = call("hik.playback", "{" + DVR + ",\"channel\":2,\"name\":\"停车场\","
                + "\"start\":\"2024-05-01 10:00:00\",\"end\":\"2024-05-01 11:00:00\"}");
        assertTrue(answer.getBoolean("success"));
        Intent intent = nextStarted(screen);
        assertEquals(SinglePlaybackActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("channel", 0));
        // The start time is passed to the playback screen exactly as the page gave it.
        assertEquals("2024-05-01 10:00:00", intent.getStringExtra("start_time"));
        SinglePlaybackActivity playback = start(intent);
        assertTrue(visibleText(playback.getWindow().getDecorView()).contains("停车场"));
    }

    @Test
    public void playbackWithATimeWithoutSecondsClosesTheScreen() throws Exception {
        // The answer is not checked here; only the screen's reaction to start and end times
        // without seconds is.
        call("hik.playback", "{" + DVR + ",\"channel\":2,\"start\":\"2024-05-01 10:00\",\"end\":\"2024-05-01 11:00\"}");
        SinglePlaybackActivity playback = start(nextStarted(screen));
        // The playback screen finishes itself as soon as it starts.
        assertTrue(playback.isFinishing());
    }

    @Test
    public void playbackOnARefusedLoginFails() throws Exception {
        JSONObject answer = call("hik.playback", "{\"ip\":\"127.0.0.1\",\"port\":8000,\"username\":\"admin\",\"password\":\"nope\","
                + "\"channel\":2,\"start\":\"2024-05-01 10:00:00\",\"end\":\"2024-05-01 11:00:00\"}");
        assertFalse(answer.getBoolean("success"));
        // Here the refused login makes the action fail, with the login_fail string as the error.
        assertEquals(screen.getString(R.string.login_fail), answer.getString("error"));
    }

    @Test
    public void logoutEndsTheDevicesSession() throws Exception {
        call("hik.login", "{" + DVR + "}");
        // Logs out the session the login above opened.
        assertTrue(call("hik.logout", "{" + DVR + "}").getBoolean("success"));
        // A second logout: the SDK no longer knows the session, and the page is told it failed.
        assertFalse(call("hik.logout", "{" + DVR + "}").getBoolean("success"));
    }
}
