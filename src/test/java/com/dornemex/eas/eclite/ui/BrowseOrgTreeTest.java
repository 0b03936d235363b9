/*
 * Robolectric tests of NavOrgActivity browsing the org tree. Each test signs in first, opens the
 * screen with an intent that carries an org id, and advances the main looper so the screen's
 * delayed first load runs. It then checks the text that becomes visible. The three static helpers
 * are also used by EditOrgTest, PickPeopleInOrgTest and SetDeptHeaderTest.
 */
package com.dornemex.eas.eclite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * Fixes the screen at 400 by 1200 dp, so which rows are laid out and visible does not depend on
 * the default device size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class BrowseOrgTreeTest extends AppTest {

    @Before
    public void signInFirst() {
        signIn();
    }

    /** As XTUserInfoFragmentActivity opens a person's department. */
    static NavOrgActivity openOrg(String orgId) {
        Intent intent = new Intent();
        Bundle bn = new Bundle();
        bn.putString("orgId", orgId);
        bn.putBoolean("isFromNormalOrg", false);
        intent.putExtras(bn);
        // The class is named by package and class name, and the intent goes through start rather
        // than being launched by the system.
        intent.setClassName("com.melvenix.client", NavOrgActivity.class.getName());
        return start(intent);
    }

    /** Runs the screen's delayed first load and waits for the org to show. */
    static List<String> shown(NavOrgActivity nav, String text) {
        // Moves the paused main looper's clock 200 ms forward, so posts delayed by up to that long
        // run before the wait begins.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> visibleText(nav.getWindow().getDecorView()).contains(text));
        // Text is read again after the wait, so the returned list is from the moment the target
        // text was seen.
        return visibleText(nav.getWindow().getDecorView());
    }

    /** The next screen of that class the activity started (the sign-in's home start may come first). */
    static Intent started(android.app.Activity activity, String className) {
        Intent next = nextStarted(activity);
        // Takes started intents until one names the wanted class and skips the others; every
        // intent taken must have a component, or getComponent() returns null here.
        while (!next.getComponent().getClassName().equals(className)) {
            next = nextStarted(activity);
        }
        return next;
    }

    @Test
    public void showsADepartmentWithItsPathManagersMembersAndSubDepartments() {
        NavOrgActivity nav = openOrg("d1");
        List<String> text = shown(nav, "Mobile");
        // Passing the whole list as the message makes a failed check print all the visible text.
        assertTrue(text.toString(), text.contains("Melvenix Ltd >"));
        assertTrue(text.contains("Engineering"));
        assertTrue(text.contains("Zhou Ming"));
        assertTrue(text.contains("Wu Fang"));

        // A sub-department opens in place and joins the path.
        ListView list = nav.findViewById(R.id.org_list);
        // Positions given to performItemClick count the list's header views. With one header, for
        // example, position 3 is the third data row, which in this data is the sub-department.
        int mobile = list.getHeaderViewsCount() + 2;
        list.performItemClick(null, mobile, mobile);
        text = shown(nav, "Chen Jie");
        assertTrue(text.contains("Engineering >"));
        assertTrue(text.contains("Mobile"));
    }

    @Test
    public void theRootShowsTheUnassignedFooterAndNoPath() {
        // An empty org id opens the root of the tree.
        NavOrgActivity nav = openOrg("");
        List<String> text = shown(nav, "Unassigned");
        assertTrue(text.contains("Engineering"));
        assertTrue(text.contains("Sales"));
        // List.contains matches whole strings, so this needs a visible text that is exactly "1".
        assertTrue(text.contains("1"));
        // At the root the path row is hidden.
        assertEquals(View.GONE, nav.findViewById(R.id.listview_department).getVisibility());
    }

    @Test
    public void anUnknownDepartmentIsReportedAndShowsNothing() {
        NavOrgActivity nav = openOrg("nope");
        // shown() is not used because no org text appears; the test waits for the error toast
        // instead.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(nav.getString(R.string.navorg_error_loading), ShadowToast.getTextOfLatestToast());
        assertFalse(visibleText(nav.getWindow().getDecorView()).contains("Wu Fang"));
    }
}
