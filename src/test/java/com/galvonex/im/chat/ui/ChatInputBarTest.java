/*
 * Checks the chat input bar in a person chat and in a group chat: which buttons show, which group
 * apps the "more" panel lists, and what tapping them starts. Before each test the device's app
 * store is reset and a user signs in, so the apps fetched during the test land in a new store.
 * Chats are started from a bare Activity, either through ActivityNav.openChat or with an explicit
 * intent. openAppPanel waits for both the group-app list and the background shortcut refresh. Only
 * then does it return the panel's GridView, which tap scans by label.
 */
package com.galvonex.im.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.dornemex.eas.eclite.model.GroupModel;
import com.galvonex.im.ChatAppListTest;
import com.galvonex.im.group.app.normal.GAppManagerActivity;
import com.melvenix.android.util.ActivityNav;
import com.melvenix.testing.AppTest;
import com.wens.galvonex.client.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatInputBarTest extends AppTest {
    /**
     * This bare Activity only launches chats; nextStarted(from) picks up the intent that openChat
     * fires.
     */
    private Activity from;

    @Before
    public void signInWithANewStore() throws ReflectiveOperationException {
        // The store is reset before sign-in so nothing from an earlier test's device remains in
        // it.
        ChatAppListTest.newDeviceStore();
        signIn();
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Taps "more" and waits for the group apps in the panel. */
    private GridView openAppPanel(ChatActivity chat) {
        chat.findViewById(R.id.chat_bottom_btn_more).performClick();
        View panel = chat.findViewById(R.id.func_panel_container);
        // The apps arrive asynchronously; "Vote" showing means the list has been loaded.
        waitFor(() -> visibleText(panel).contains("Vote"));
        // The shortcut apps are refreshed too (in the background): let that end within this test.
        waitFor(() -> p9.AppConfig.getInstance().getLong("GAPP_SHORTCUT_QUERY_TIME") != 0);
        return findGrid(panel);
    }

    /**
     * Depth-first search that returns the first GridView under the view, or null if there is none.
     */
    private static GridView findGrid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                GridView grid = findGrid(group.getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }

    /**
     * Only attached child views are scanned, so a label on an unlaid item is not found. The loop
     * index is passed as both position and id.
     */
    private static void tap(GridView grid, String label) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (visibleText(item).contains(label)) {
                grid.performItemClick(item, i, i);
                return;
            }
        }
        throw new AssertionError("no app " + label);
    }

    @Test
    public void showsThePersonChatsAppsAndOpensThem() {
        ActivityNav.openChat(from, "u1002");
        ChatActivity chat = start(nextStarted(from));
        GridView grid = openAppPanel(chat);

        List<String> shown = visibleText(grid);
        // A person chat lists three entries in this order, with "Add" last.
        assertEquals(List.of("Vote", "Group notice", "Add"), shown);

        tap(grid, "Add");
        // "Add" opens the group-app manager.
        assertEquals(GAppManagerActivity.class.getName(), nextStarted(chat).getComponent().getClassName());

        tap(grid, "Vote");
        com.galvonex.web.ui.WebParams app = (com.galvonex.web.ui.WebParams) nextStarted(chat).getSerializableExtra("extra_web_params");
        assertEquals("20001", app.getAppId());
        assertEquals("Vote", app.getTitle());
        // The URL is the assert message, so a failure prints the whole URL.
        assertTrue(app.getUrl(), app.getUrl().contains("openId=&groupType=1&fromGroupAppClick=1"));
    }

    @Test
    public void aGroupChatAlsoShowsGroupOnlyAppsAndTheAtButton() {
        GroupModel group = new GroupModel();
        group.groupId = "g1";
        group.groupType = 2;
        // The GroupModel travels in the intent along with its id, so the chat opens on this group
        // directly.
        ChatActivity chat = start(new Intent(from, ChatActivity.class).putExtra("groupId", "g1").putExtra("group", group));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_bottom_btn_aite).getVisibility());
        // The group chat adds "Meeting" before "Add".
        assertEquals(List.of("Vote", "Group notice", "Meeting", "Add"), visibleText(openAppPanel(chat)));
    }

    @Test
    public void theVoiceButtonSwitchesToVoiceAndBack() {
        ActivityNav.openChat(from, "u1002");
        ChatActivity chat = start(nextStarted(from));
        View voice = chat.findViewById(R.id.chat_bottom_btn_voice);
        // The @ button stays hidden in a person chat.
        assertEquals(View.GONE, chat.findViewById(R.id.chat_bottom_btn_aite).getVisibility());

        voice.performClick();
        // The first tap switches the input mode to 1 and selects the button; the second tap moves
        // it to 3 and clears the selection.
        assertEquals(1, chat.inputViewModel.currentInputMode());
        assertTrue(voice.isSelected());

        voice.performClick();
        assertEquals(3, chat.inputViewModel.currentInputMode());
        assertFalse(voice.isSelected());
    }
}
