/*
 * Tests MessageDispatcher. A data message must reach its callback on a thread other than the
 * caller's, and a message of another type must not reach its callback at all. Both dispatches
 * record into thread-safe lists, and the test waits until something has arrived before asserting.
 */
package com.heytap.push.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.heytap.msp.push.mode.BaseMode;
import com.heytap.msp.push.mode.DataMessage;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PushDataMessageTest {

    @Test
    public void aDataMessageReachesItsCallbackOffTheCallingThreadAndOtherTypesDoNot() {
        Context context = RuntimeEnvironment.getApplication();
        // The callbacks run off the test thread, so the lists are copy-on-write to make their
        // additions visible here without extra locking.
        List<DataMessage> received = new CopyOnWriteArrayList<>();
        List<Thread> threads = new CopyOnWriteArrayList<>();
        MessageHandler dispatcher = new MessageDispatcher();
        // A BaseMode that only overrides getType and returns a type other than the data message's,
        // so it must be filtered out.
        BaseMode command = new BaseMode() {
            @Override
            public int getType() {
                return 4105;
            }
        };
        DataMessage data = new DataMessage();

        // The command is dispatched first, with a callback of the same form, so a wrongly
        // delivered command would also land in received.
        dispatcher.dispatchMessage(context, command, (c, message) -> {
            received.add(message);
            threads.add(Thread.currentThread());
        });
        dispatcher.dispatchMessage(context, data, (c, message) -> {
            received.add(message);
            threads.add(Thread.currentThread());
        });
        // Dispatch does not deliver on the calling thread, so the test polls until the first
        // message arrives.
        AppTest.waitFor(() -> !received.isEmpty());

        assertEquals(1, received.size());
        // The callback receives the very same DataMessage instance, not a copy.
        assertSame(data, received.get(0));
        // The callback's thread differs from the test thread, which shows delivery happens off the
        // caller.
        assertNotSame(Thread.currentThread(), threads.get(0));
    }
}
