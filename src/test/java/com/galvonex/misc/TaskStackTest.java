/*
 * Exercises MultipleTaskStackManger's registry of task ids to activities. It covers registering an
 * activity, bringing its task to the front with a bundle, detecting a task id in an intent, and
 * finishAll emptying the registry. HostActivity records the bundle it is given in
 * onBroughtToFront.
 */
package com.galvonex.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvonex.router.MultipleTaskStackManger;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import multitask.MultipleTaskHost;

@RunWith(RobolectricTestRunner.class)
public class TaskStackTest extends AppTest {
    /**
     * Public and static, so Robolectric can build it as an activity.
     */
    public static class HostActivity extends Activity implements MultipleTaskHost {
        Bundle broughtWith;

        @Override
        public void onBroughtToFront(Bundle data) {
            broughtWith = data;
        }
    }

    @Test
    public void bringsARegisteredTaskToTheFrontAndFinishesAll() {
        MultipleTaskStackManger stack = MultipleTaskStackManger.getInstance();
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        stack.registerActivity("t1", host);
        Bundle data = new Bundle();
        data.putString("k", "v");
        // A registered id returns true and passes the bundle to the host; the unregistered "t2"
        // returns false.
        assertTrue(stack.bringTaskToFront(host, "t1", data, null));
        assertEquals("v", host.broughtWith.getString("k"));
        assertFalse(stack.bringTaskToFront(host, "t2", null, null));
        // hasMultipleTaskId looks for the "multipleTaskId" extra; an intent without it gives
        // false.
        assertTrue(MultipleTaskStackManger.hasMultipleTaskId(new Intent().putExtra("multipleTaskId", "t1")));
        assertFalse(MultipleTaskStackManger.hasMultipleTaskId(new Intent()));

        // finishAll finishes the host and drops its registration, so lookup gives null and
        // bringing "t1" forward fails.
        stack.finishAll();
        assertTrue(host.isFinishing());
        assertNull(stack.getActivity("t1"));
        assertFalse(stack.bringTaskToFront(host, "t1", null, null));
    }
}
