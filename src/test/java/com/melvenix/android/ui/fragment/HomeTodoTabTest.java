/*
 * Tests the home screen's to-do list for a signed-in user who starts with three unread to-dos.
 * Before each test, the home activity is started and the test waits until a full first page is
 * loaded. Rows are read through row, which skips the header views and reads the title column of
 * the cursor behind each item. The tests cover the first page and its unread reset, loading one
 * more page on scroll, and creating a task. In the task test, the created task's result is handed
 * back to home by hand and must appear at the top of the list.
 */
package com.melvenix.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.CurrentUserHolder;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTodoTabTest extends AppTest {
    private HomeMainFragmentActivity home;
    private ListView list;

    @Before
    public void openHome() {
        signIn();
        // The unread count is set before start so the test can see the screen reset it to 0.
        CurrentUserHolder.get().todo_unread = 3;
        home = start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                HomeMainFragmentActivity.class));
        list = home.findViewById(R.id.listView);
        // The full first page is 22 items: a header, 20 rows and a footer.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 22);
    }

    /**
     * Maps a zero-based row index past the header views to the adapter item, which is a Cursor;
     * for example, with one header, row(0) reads position 1.
     */
    private String row(int i) {
        android.database.Cursor c = (android.database.Cursor) list.getItemAtPosition(i + list.getHeaderViewsCount());
        return c.getString(c.getColumnIndexOrThrow("title"));
    }

    @Test
    public void showsTheUsersUndoneTodosNewestFirstAndClearsTheUnreadCount() {
        // 20 to a page: a header, 20 rows and the footer.
        assertEquals(22, list.getAdapter().getCount());
        assertEquals("Leave request 1", row(0));
        assertEquals("Leave request 20", row(19));
        assertEquals(0, CurrentUserHolder.get().todo_unread);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageThenStops() {
        // The main looper is idled four seconds before scrolling, then the list is measured and
        // laid out at 480×800, so selecting the last item actually scrolls to the end.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        list.setSelection(list.getCount() - 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The count of 24 is the header, 22 rows and the footer, so the second page adds only 2
        // rows and no further page follows.
        waitFor(() -> list.getAdapter().getCount() == 24);
        assertEquals("Weekly report 21", row(20));
        assertEquals("Leave request 22", row(21));
    }

    @Test
    public void createsATaskFromTheTitleBarAndRefusesAnEmptyTitle() {
        home.findViewById(R.id.btn_right).performClick();
        Intent next = nextStarted(home);
        assertEquals(CreateTaskFragment.class.getName(), next.getComponent().getClassName());
        CreateTaskFragment create = start(next);
        // With the title still empty, creating must be refused with a toast, and the screen must
        // stay open.
        create.findViewById(R.id.btn_create_task).performClick();
        assertEquals("Enter the task's title", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());

        ((EditText) create.findViewById(R.id.et_task_title)).setText("Book the room");
        create.findViewById(R.id.btn_create_task).performClick();
        waitFor(create::isFinishing);
        // Back on the home, the to-do tab shows the new task.
        Shadows.shadowOf(home).receiveResult(next, Shadows.shadowOf(create).getResultCode(),
                Shadows.shadowOf(create).getResultIntent());
        waitFor(() -> row(0).equals("Book the room"));
    }
}
