/*
 * Tests the one-key screen for adding external friends. The list of three people is loaded from
 * the test server, tapping a row toggles its tick, and the add button sends the ticked ids. The
 * server stores those ids under extFriends for the signed-in account u1001.
 */
package com.galvonex.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddExtFriendsTest extends AppTest {

    private OneKeyAddExtFriendsActivity open() {
        signIn();
        OneKeyAddExtFriendsActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), OneKeyAddExtFriendsActivity.class));
        RecyclerView list = activity.findViewById(R.id.mRecycleView);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // A RecyclerView creates no child views until it is measured and laid out, so this 1080 by
        // 1920 pass is needed before getChildAt can find the rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return activity;
    }

    private JsonArray friends() {
        return server.getData().getAsJsonObject("extFriends").getAsJsonArray("u1001");
    }

    @Test
    public void addsTheTickedPeople() {
        OneKeyAddExtFriendsActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.mRecycleView);
        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();
        // A second tap on row 2 unticks it, leaving rows 0 and 1 ticked, so exactly two ids are
        // sent.
        list.getChildAt(2).performClick();
        list.getChildAt(1).performClick();
        activity.findViewById(R.id.tv_onekey_addextfriends).performClick();
        waitFor(() -> server.getData().has("extFriends") && friends().size() == 2);

        assertEquals(new JsonPrimitive("x2001"), friends().get(0));
        assertEquals(new JsonPrimitive("x2002"), friends().get(1));
        // Reopening lists one of the original three people, since the two who were added are no
        // longer offered.
        RecyclerView again = start(new Intent(RuntimeEnvironment.getApplication(), OneKeyAddExtFriendsActivity.class))
                .findViewById(R.id.mRecycleView);
        waitFor(() -> again.getAdapter().getItemCount() == 1);
    }

    @Test
    public void addingWithNothingTickedSendsNothing() {
        OneKeyAddExtFriendsActivity activity = open();
        activity.findViewById(R.id.tv_onekey_addextfriends).performClick();
        waitFor(() -> true);
        // has() is checked first, because friends() reads the extFriends object directly and would
        // fail if the server never created it.
        assertFalse(server.getData().has("extFriends") && friends() != null && friends().size() > 0);
    }
}
