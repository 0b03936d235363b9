/*
 * Checks that the task detail screen, started as an activity from an Intent whose "task" extra
 * holds a TaskItem, shows the task's content, due date, visibility label, forwarded text and
 * executor grid. The task helper builds one fixed item in which only visibility, group id and
 * original user vary, and open wraps it in the intent that AppTest.start sets up.
 */
package com.melvenix.android.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.melvenix.android.domain.TaskItem;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class TaskDetailTest extends AppTest {
    private static TaskItem task(String visibility, String groupId, String origUser) {
        TaskItem t = new TaskItem();
        t.content = "Book the [room] for Friday";
        // GregorianCalendar months are zero-based, so month 0 is January and the expected
        // finish-date text has month 01.
        t.needFinishDate = new GregorianCalendar(2026, 0, 5).getTime();
        t.visibility = visibility;
        t.groupId = groupId;
        t.groupName = "Mobile team";
        t.origUserName = origUser;
        t.origContent = "Can someone book it?";
        t.executors = new ArrayList<>();
        // Five executors, which is why both grid checks expect a count of 5.
        for (String name : new String[]{"Lin Qiao", "Zhou Ming", "Wu Fang", "Chen Jie", "Sun Li"}) {
            TaskItem.TaskExecutor e = new TaskItem.TaskExecutor();
            e.name = name;
            t.executors.add(e);
        }
        return t;
    }

    private static DetailTaskFragment open(TaskItem t) {
        // start loads the class the intent's component names and builds and sets it up through
        // Robolectric, so DetailTaskFragment must be an Activity here despite its name.
        return start(new Intent(RuntimeEnvironment.getApplication(), DetailTaskFragment.class).putExtra("task", t));
    }

    @Test
    public void showsTheTaskItsDueDateVisibilityForwardedTextAndExecutors() {
        DetailTaskFragment detail = open(task("private", "g1", "Zhou Ming"));
        assertEquals("Book the [room] for Friday", ((TextView) detail.findViewById(R.id.content)).getText().toString());
        assertEquals("2026-01-05", ((TextView) detail.findViewById(R.id.tv_task_finish_date)).getText().toString());
        assertEquals("Private", ((TextView) detail.findViewById(R.id.tv_task_private)).getText().toString());
        TextView forward = detail.findViewById(R.id.tv_forward_content);
        // The original user's name and the original content are joined by a bare colon, with no
        // space after it.
        assertEquals("Zhou Ming:Can someone book it?", forward.getText().toString());
        assertEquals(5, ((GridView) detail.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachExecutorsNameFitsOnOneLineOfItsItem() {
        GridView grid = open(task("private", "g1", "Zhou Ming")).findViewById(R.id.gridview);
        assertEquals(5, grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView item = (TextView) grid.getChildAt(i);
            // The executor's name is the failure message, so a failing run names the item that
            // wrapped.
            assertEquals(item.getText().toString(), 1, item.getLineCount());
        }
    }

    @Test
    public void aGroupTaskShowsItsGroupAndNoForwardWithoutTheOriginal() {
        DetailTaskFragment detail = open(task("group", "g1", ""));
        assertEquals("Mobile team", ((TextView) detail.findViewById(R.id.tv_task_private)).getText().toString());
        // An empty original user name is enough to hide the forwarded text, even though
        // origContent is still set.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_forward_content).getVisibility());
        // A group id of only a space with a null original user makes the label fall back to "No
        // group"; only the label is checked in this case.
        detail = open(task("group", " ", null));
        assertEquals("No group", ((TextView) detail.findViewById(R.id.tv_task_private)).getText().toString());
    }
}
