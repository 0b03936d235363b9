/*
 * Hosts AppCustomizedServiceFragmentNew in a plain FragmentActivity and checks that its WebView
 * has been given the URL passed to newInstance, once straight after it is added and once after the
 * activity is recreated. The URL points at the test server's loopback port that AppTest opens
 * before each test.
 */
package com.melvenix.android.ui.fragment.app;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CustomizedServicePageTest extends AppTest {

    @Test
    public void theServicePageLoadsItsUrl() {
        String url = "http://127.0.0.1:" + server.getPort() + "/lightapp/pages/reports.html";
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, AppCustomizedServiceFragmentNew.newInstance(url)).commitNow();
        WebView webView = host.findViewById(R.id.app_detaill_wv);
        assertEquals(url, webView.getUrl());
        // Running the controller through pause, stop and destroy ends the activity and its WebView
        // before the next test starts.
        controller.pause().stop().destroy();
    }

    @Test
    public void theServicePageLoadsItsUrlAgainAfterARotation() {
        String url = "http://127.0.0.1:" + server.getPort() + "/lightapp/pages/reports.html";
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, AppCustomizedServiceFragmentNew.newInstance(url)).commitNow();
        // recreate destroys the activity and builds a new one, and the fragment manager brings the
        // fragment back, so this check shows the URL survives into the new fragment instance and
        // its new WebView.
        controller.recreate();
        WebView webView = controller.get().findViewById(R.id.app_detaill_wv);
        assertEquals(url, webView.getUrl());
        controller.pause().stop().destroy();
    }
}
