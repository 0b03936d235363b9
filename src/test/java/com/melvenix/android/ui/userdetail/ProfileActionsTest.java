/*
 * Follows and then unfollows a colleague from the profile opened through
 * OpenPersonProfileTest.open. It checks the follow button's background resource and the follow
 * list the server keeps under u1001.
 */
package com.melvenix.android.ui.userdetail;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ProfileActionsTest extends AppTest {

    private JsonArray followedBy(String userId) {
        JsonObject follows = server.getData().getAsJsonObject("follows");
        // A user with no entry yet counts as following no one, so size checks also work before the
        // first follow.
        return follows.has(userId) ? follows.getAsJsonArray(userId) : new JsonArray();
    }

    private static boolean hasBackground(View view, int resId) {
        // getCreatedFromResId tells which drawable resource the background was built from; a view
        // with no background counts as not matching.
        return view.getBackground() != null && Shadows.shadowOf(view.getBackground()).getCreatedFromResId() == resId;
    }

    @Test
    public void followsAndUnfollowsAColleagueFromTheProfile() {
        XTUserInfoFragmentActivity profile = OpenPersonProfileTest.open("u1003", "wu.fang@melvenix.com");
        View follow = profile.findViewById(R.id.iv_buluo_friendship);
        // The button's normal background has to appear before clicking, so the click acts on the
        // loaded follow state.
        waitFor(() -> hasBackground(follow, R.drawable.profile_tip_follow_normal));

        follow.performClick();
        waitFor(() -> hasBackground(follow, R.drawable.profile_tip_follow_press));
        assertEquals(1, followedBy("u1001").size());
        assertEquals("u1003", followedBy("u1001").get(0).getAsString());

        follow.performClick();
        // After the unfollow, only the server's list is waited on, not the button's background.
        waitFor(() -> followedBy("u1001").size() == 0);
    }
}
