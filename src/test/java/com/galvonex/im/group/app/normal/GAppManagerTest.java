/*
 * Tests the group-app manager, where a user reorders the apps added to the chat bar. Before each
 * test the store is reset, a user signs in, and the three group apps are fetched into the store,
 * so the manager shows real rows. The manager is then started from a bare Activity, and the test
 * waits for "Meeting" to appear. A changed order is saved to the server under the user's id and
 * written back to the store when the top-right button is tapped. Backing out of a changed order
 * asks first, and an unchanged order closes without saving.
 */
package com.galvonex.im.group.app.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.im.ChatAppListTest;
import com.galvonex.im.group.app.normal.adapter.GAppAdapter;
import com.galvonex.room.base.AppRoomStore;
import com.melvenix.testing.AppTest;
import com.wens.galvonex.client.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GAppManagerTest extends AppTest {
    private GAppManagerActivity manager;

    @Before
    public void openFromTheChat() throws ReflectiveOperationException {
        ChatAppListTest.newDeviceStore();
        signIn();
        // The manager reads the apps from the store, so they must be fetched before it opens.
        ChatAppListTest.fetchGroupApps();
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        GAppManagerActivity.start(chat);
        manager = start(nextStarted(chat));
        View root = manager.getWindow().getDecorView();
        waitFor(() -> visibleText(root).contains("Meeting"));
    }

    private void moveFirstAppDown() {
        RecyclerView rv = manager.findViewById(R.id.im_gapp_act_manager_rv);
        // Adapter positions 2 and 3 hold the first two added apps. The saved order in
        // savesTheNewOrderAndCloses shows Vote moved after Group notice.
        assertTrue(((GAppAdapter) rv.getAdapter()).moveItem(2, 3));
    }

    @Test
    public void savesTheNewOrderAndCloses() {
        assertTrue(visibleText(manager.getWindow().getDecorView()).contains("Added apps (3)"));
        moveFirstAppDown();
        manager.getTitleBar().getTopRightBtn().performClick();
        waitFor(manager::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(manager).getResultCode());
        // The new order is stored on the server as app ids under the user id u1001.
        assertEquals("[\"ga_notice\",\"ga_vote\",\"ga_meeting\"]",
                server.getData().getAsJsonObject("groupAppOrders").get("u1001").toString());
        // The store is updated too, so the chat bar sees the new order.
        assertEquals("Group notice", AppRoomStore.getInstance().getList(0).get(0).appName);
    }

    @Test
    public void asksBeforeDiscardingAChangedOrder() {
        moveFirstAppDown();
        manager.onBackPressed();
        assertFalse(manager.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button discards: the store keeps Vote first and nothing reaches the server.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(manager.isFinishing());
        assertEquals("Vote", AppRoomStore.getInstance().getList(0).get(0).appName);
        assertFalse(server.getData().getAsJsonObject("groupAppOrders").has("u1001"));
    }

    @Test
    public void closesAtOnceWhenNothingChanged() {
        manager.getTitleBar().getTopRightBtn().performClick();
        // With no change the manager finishes at once and sends no order.
        assertTrue(manager.isFinishing());
        assertFalse(server.getData().getAsJsonObject("groupAppOrders").has("u1001"));
    }
}
