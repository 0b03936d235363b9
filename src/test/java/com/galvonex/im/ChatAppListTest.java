package com.galvonex.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvonex.room.base.AppRoomStore;
import com.galvonex.room.chatapp.ChatAppBean;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatAppListTest extends AppTest {

    /** A store on this test's device (the app keeps one for its life; Robolectric's device is new each test). */
    @org.junit.Before
    public void newStore() throws ReflectiveOperationException {
        newDeviceStore();
    }

    public static void newDeviceStore() throws ReflectiveOperationException {
        java.lang.reflect.Field field = AppRoomStore.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Fetches the user's group apps into the device's store (as the chat input bar does), and waits for them. */
    public static List<ChatAppBean> fetchGroupApps() {
        List<List<ChatAppBean>> seen = new ArrayList<>();
        ChatAppDataManager.INSTANCE.getAppListLiveData().observeForever(seen::add);
        ChatAppDataManager.INSTANCE.refresh();
        waitFor(() -> !seen.isEmpty() && seen.get(seen.size() - 1).size() == 3 && aq.SyncTimeStore.getSyncTime() != 0);
        return seen.get(seen.size() - 1);
    }

    @Test
    public void fetchesTheGroupAppsIntoTheLiveList() {
        signIn();
        List<ChatAppBean> apps = fetchGroupApps();
        assertEquals("Vote", apps.get(0).appName);
        assertEquals(1, apps.get(1).groupRange);

        // Fetched within four hours: not asked again, the caller hears at once.
        server.getData().getAsJsonArray("groupApps").remove(0);
        boolean[] told = new boolean[1];
        ChatAppDataManager.fetchAppList(null, () -> told[0] = true);
        assertTrue(told[0]);
        assertEquals(3, AppRoomStore.getInstance().getList(0).size());
    }

    @Test
    public void refreshesTheShortcutAppsWhenForced() {
        signIn();
        boolean[] result = new boolean[1];
        ChatAppDataManager.syncFastApp(true, kotlinx.coroutines.GlobalScope.INSTANCE, ok -> {
            result[0] = ok;
            return kotlin.Unit.INSTANCE;
        });
        waitFor(() -> result[0]);
        List<ChatAppBean> shortcuts = AppRoomStore.getInstance().getList(1);
        assertEquals(2, shortcuts.size());
        assertEquals(4, (int) shortcuts.get(1).supportMessageTypes.get(1));
        assertTrue(p9.AppConfig.getInstance().getBoolean("GAPP_SHORTCUT_CONTAINS_CUSTOMER"));
    }
}
