/*
 * Opens a person's profile the way the org browser does and checks that the fetched person is
 * shown, stored locally and handed back on leaving. open is package-private and static so
 * ProfileActionsTest can reuse it.
 */
package com.melvenix.android.ui.userdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.ui.NavOrgActivity;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.util.ActivityNav;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

/**
 * The 400 by 2000 dp screen is tall enough that more of the profile is laid out at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class OpenPersonProfileTest extends AppTest {

    /** Opens the profile as the org browser does (ActivityNav.openPersonDetailById) and waits for the server's answer. */
    static XTUserInfoFragmentActivity open(String personId, String waitText) {
        signIn();
        // The NavOrgActivity is built but never set up; it serves only as the caller whose started
        // intent the shadow records.
        NavOrgActivity nav = Robolectric.buildActivity(NavOrgActivity.class).get();
        ActivityNav.openPersonDetailById(nav, personId, 11);
        // openPersonDetailById starts the profile for a result, so the intent is read from the
        // started-for-result list.
        Intent intent = Shadows.shadowOf(nav).getNextStartedActivityForResult().intent;
        XTUserInfoFragmentActivity profile = start(intent);
        // idleFor moves the main looper's clock on by 200 ms, so delayed posts run before the text
        // wait begins.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Callers pass text that only appears once the server's answer has arrived, such as the
        // person's email address.
        waitFor(() -> visibleText(profile.getWindow().getDecorView()).contains(waitText));
        return profile;
    }

    @Test
    public void showsTheFetchedPersonStoresItAndReturnsItOnBack() {
        XTUserInfoFragmentActivity profile = open("u1003", "wu.fang@melvenix.com");
        List<String> text = visibleText(profile.getWindow().getDecorView());
        assertTrue(text.toString(), text.contains("Wu Fang"));
        assertTrue(text.contains("Engineering"));
        assertTrue(text.contains("13900000003"));
        // The fetched person must also have been written to the local PersonDao store.
        assertEquals("Wu Fang", PersonDao.getInstance().getPersonById("u1003").name);

        // Leaving through the title bar's back button sets RESULT_OK and returns the shown person
        // as a Contact under "to_userinfo_persondetail".
        profile.getTitleBar().getTopLeftBtn().performClick();
        ShadowActivity shadow = Shadows.shadowOf(profile);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Contact back = (Contact) shadow.getResultIntent().getSerializableExtra("to_userinfo_persondetail");
        assertEquals("Wu Fang", back.name);
        assertEquals("13900000003", back.defaultPhone);
    }
}
