package com.galvonex.ui.todonotice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melvenix.android.domain.TodoNoticeSummary;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TodoNoticeListTest extends AppTest {
    /**
     * Both fields are set by openList before every test.
     */
    private TodoNoticeActivity activity;
    private ListView list;

    @Before
    public void openList() {
        signIn();
        activity = start(new Intent(RuntimeEnvironment.getApplication(), TodoNoticeActivity.class));
        list = activity.findViewById(R.id.listView);
        // The null-title check makes sure row 0 holds loaded data and not only a counted row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 21
                && ((TodoNoticeSummary) list.getItemAtPosition(0)).title != null);
    }

    private JsonObject serverTodo(String id) {
        for (JsonElement e : server.getData().getAsJsonArray("todos")) {
            if (e.getAsJsonObject().get("todosourceid").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Counts only to-dos owned by u1001 whose status is "undo"; to-dos of other owners, or with
     * any other status, are left out.
     */
    private long undone() {
        long n = 0;
        for (JsonElement e : server.getData().getAsJsonArray("todos")) {
            JsonObject t = e.getAsJsonObject();
            n += t.get("owner").getAsString().equals("u1001") && t.get("status").getAsString().equals("undo") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void listsTheUndoneTodosWithTheirDetails() {
        // A page of 20 and the footer; the detail lines come after.
        assertEquals("Leave request 1", ((TodoNoticeSummary) list.getItemAtPosition(0)).title);
        waitFor(() -> visibleText(list).contains("From Approval"));
        assertTrue(visibleText(activity.getWindow().getDecorView()).contains("To-dos"));
    }

    @Test
    public void aTapMarksTheTodoReadAndOpensItsLinkWithTheSendTime() {
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The opened link is the to-do's address with a scheme_todomsg_sendtime query parameter
        // appended.
        assertEquals("https://apps.melvenix.example/todo/t001?scheme_todomsg_sendtime=1767599940000",
                open.getData().toString());
        // The server's read flag changes only after a request, so the test waits for it.
        waitFor(() -> serverTodo("t001").get("read").getAsInt() == 1);
    }

    @Test
    public void deleteTakesTheTodoOffTheListAndTheServer() {
        // Presses the delete control on row 0 (t001), taken from a freshly built row view.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_todo_delete).performClick();
        // The list drops the row at once, while the server-side removal has to be waited for.
        assertEquals("Leave request 2", ((TodoNoticeSummary) list.getItemAtPosition(0)).title);
        waitFor(() -> serverTodo("t001") == null);
    }

    @Test
    public void oneKeyDoneHandlesEveryUndoneTodo() {
        activity.findViewById(R.id.todonotice_onekeydone).performClick();
        // Passes only when none of u1001's to-dos is left with status "undo".
        waitFor(() -> undone() == 0);
    }

    @Test
    public void theDoneListShowsTheHandledTodos() {
        activity.findViewById(R.id.todo_screen_layout).performClick();
        Intent next = nextStarted(activity);
        // The done screen is opened with an empty category extra.
        assertEquals("", next.getStringExtra("category"));
        TodoNoticeDoneActivity done = start(next);
        ListView doneList = done.findViewById(R.id.listView);
        // The server's data holds exactly four handled to-dos.
        waitFor(() -> doneList.getAdapter() != null && doneList.getAdapter().getCount() == 4);
        assertEquals("Expense claim 1", ((TodoNoticeSummary) doneList.getItemAtPosition(0)).title);
    }

    @Test
    public void aTagAddedForTheAppWithUndoneTodosIsInTheReorderPanelAndSurvivesADrag() {
        // Only one app has undone to-dos left: the tip adds its tag.
        for (JsonElement e : server.getData().getAsJsonArray("todos")) {
            // Marks every to-do of app 10202 done, so that app 10201 is the only app with undone
            // to-dos left.
            if (e.getAsJsonObject().get("appid").getAsString().equals("10202")) {
                e.getAsJsonObject().addProperty("status", "done");
            }
        }
        // A new screen is built after the data change so that it loads the changed data.
        org.robolectric.android.controller.ActivityController<TodoNoticeActivity> controller =
                org.robolectric.Robolectric.buildActivity(TodoNoticeActivity.class).setup();
        TodoNoticeActivity screen = controller.get();
        android.widget.TextView tips = screen.findViewById(R.id.todo_notice_tips_undo);
        // Going through pause and resume is what makes the tip show.
        controller.pause().resume();
        waitFor(() -> tips.getVisibility() == android.view.View.VISIBLE);
        tips.performClick();
        screen.findViewById(R.id.todo_filters).performClick();
        androidx.recyclerview.widget.RecyclerView panel = screen.findViewById(R.id.todo_user_tag_recycler);
        // The panel holds two tags after the tip's tag has been added.
        assertEquals(2, panel.getAdapter().getItemCount());
        ((com.galvonex.ui.todonotice.category.UserTagAdapter) panel.getAdapter()).onItemMove(0, 1);
        screen.findViewById(R.id.rl_gray).performClick();
        // After closing the panel through rl_gray, the store still holds two categories, with
        // 10201 at index 0.
        assertEquals(2, com.galvonex.ui.todonotice.store.TodoNoticeStore.getCategoryCount());
        assertEquals("10201", com.galvonex.ui.todonotice.store.TodoNoticeStore.getCategory(0));
    }

    @Test
    public void theTagButtonCarriesASmallRedDotInItsCorner() {
        android.view.View tags = activity.getTitleBar().getTopRightBtn();
        // Draws the button onto a bitmap of its own size so that the foreground drawable gets its
        // bounds.
        tags.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(tags.getWidth(), tags.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        android.graphics.Rect dot = tags.getForeground().getBounds();
        // 8dp converted to pixels; at a density of 2.0 that is 16 pixels.
        int size = (int) (8 * activity.getResources().getDisplayMetrics().density);
        assertEquals(size, dot.width());
        // The dot sits flush against the button's right edge.
        assertEquals(tags.getWidth(), dot.right);
    }

    @Test
    public void comingBackShowsTheUndoneCount() {
        org.robolectric.android.controller.ActivityController<TodoNoticeActivity> controller =
                org.robolectric.Robolectric.buildActivity(TodoNoticeActivity.class).setup();
        android.widget.TextView tips = controller.get().findViewById(R.id.todo_notice_tips_undo);
        // The first summary, on opening, is skipped; coming back shows it.
        controller.pause().resume();
        waitFor(() -> tips.getVisibility() == android.view.View.VISIBLE);
        assertEquals("22 to-dos undone", tips.getText().toString());
    }
}
