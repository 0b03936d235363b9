/*
 * Tests the activity listing shortcut apps for one message. Each test resets the store, signs in
 * and starts the activity from a bare Activity, passing a message type and the parameter msgId=m1.
 * For type 4 the list shows the apps supporting that type, and tapping one opens a web page with
 * the app's id and the parameters in URL form. For a type no app supports, a toast says so.
 */
package com.galvonex.im.group.app.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.im.ChatAppListTest;
import com.melvenix.testing.AppTest;
import com.wens.galvonex.client.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShortcutAppsTest extends AppTest {
    private Activity chat;

    @Before
    public void signInAndOpenAChat() throws ReflectiveOperationException {
        ChatAppListTest.newDeviceStore();
        signIn();
        chat = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The map's entries reach the opened app as URL parameters; "msgId" becomes "msgId=m1".
     */
    private ShortcutAppActivity open(int msgType) {
        Map<String, String> params = new HashMap<>();
        params.put("msgId", "m1");
        ShortcutAppActivity.start(chat, 1, false, msgType, params);
        return start(nextStarted(chat));
    }

    @Test
    public void listsTheAppsForTheMessageTypeAndOpensOne() {
        ShortcutAppActivity activity = open(4);
        View root = activity.getWindow().getDecorView();
        waitFor(() -> visibleText(root).contains("Make a to-do"));
        // "Add as customer" is left out because it does not take type-4 messages.
        assertFalse(visibleText(root).contains("Add as customer"));

        RecyclerView rv = activity.findViewById(R.id.im_gapp_act_manager_rv);
        // The second row is the app with id 30002.
        rv.getChildAt(1).performClick();
        Intent opened = nextStarted(activity);
        assertEquals("com.dornemex.eas.eclite.ui.NewsWebViewActivity", opened.getComponent().getClassName());
        assertEquals("30002", opened.getStringExtra("light_app_id"));
        assertEquals("msgId=m1", opened.getStringExtra("extra_url_params"));
    }

    @Test
    public void saysNothingOfNoAppsWhenTheSyncBringsSome() {
        ShortcutAppActivity activity = open(4);
        waitFor(() -> visibleText(activity.getWindow().getDecorView()).contains("Make a to-do"));
        // Once the sync brings apps, no toast has been shown at all.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saysSoWhenNoAppTakesTheMessage() {
        // Type 9 has no app, so the activity only shows the toast; the test waits for it.
        open(9);
        waitFor(() -> "No shortcut apps for this message".equals(ShadowToast.getTextOfLatestToast()));
    }
}
