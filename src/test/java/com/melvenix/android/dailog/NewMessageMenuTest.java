/*
 * Shows the new-message drop-down menu over a bare activity and checks which entries it displays,
 * first from the server's app list and then from the cached list when the server is down, and that
 * the scan entry opens the scanner.
 */
package com.melvenix.android.dailog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.google.zxing.CameraFetureBizActivity;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import p9.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class NewMessageMenuTest extends AppTest {
    private FragmentActivity host;

    @Before
    public void signInAndOpenAScreen() {
        signIn();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Opens the popup 600 pixels wide and as tall as its content, below the host's content view,
     * and returns its root view for lookups.
     */
    private View open() {
        NewMessageMenuPopUpWindow menu = new NewMessageMenuPopUpWindow(host, 600, ViewGroup.LayoutParams.WRAP_CONTENT);
        menu.showAsDropDown(host.findViewById(android.R.id.content));
        return menu.getContentView();
    }

    @Test
    public void showsOnlyThePurchasedAppsAndScanOpensTheQrScanner() {
        View menu = open();
        // The approval entry turning visible marks that the app list has been applied, so the
        // other visibility checks come after it.
        waitFor(() -> menu.findViewById(R.id.msg_layout_menu_create_approval).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.msg_layout_menu_create_meeting).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.msg_layout_menu_create_tencent_meeting).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.msg_layout_menu_divider).getVisibility());

        // ll_saoyisao is the scan entry; it must launch the scanner with mode_tag 2 and close the
        // menu.
        menu.findViewById(R.id.ll_saoyisao).performClick();
        Intent scan = nextStarted(host);
        assertEquals(CameraFetureBizActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(2, scan.getIntExtra("mode_tag", 0));
        assertFalse(menu.isShown());
    }

    @Test
    public void whenTheServerFailsOnlyTheAppsShownBeforeStayAndHiddenAppsGo() {
        // Seeds the cache with three apps shown before, one of them also hidden. With the server
        // stopped, the menu must work from this cache alone.
        AppConfig.getInstance().putStringSet("im_plus_app_visible", new HashSet<>(Arrays.asList("10619", "101091017", "10104")));
        AppConfig.getInstance().putStringSet("hidden_apps", new HashSet<>(Arrays.asList("101091017")));
        server.stop();
        View menu = open();
        waitFor(() -> menu.findViewById(R.id.msg_layout_menu_create_tencent_meeting).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.msg_layout_menu_create_meeting).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.msg_layout_menu_create_approval).getVisibility());
        // The hidden id is dropped from the stored set: {10619, 101091017, 10104} minus
        // {101091017} leaves {10619, 10104}.
        assertEquals(new HashSet<>(Arrays.asList("10619", "10104")), AppConfig.getInstance().getStringSet("im_plus_app_visible"));
    }
}
