/*
 * Checks that opening the home screen starts the background service and that the service, once
 * created, fills the main contacts cache from the server.
 */
package com.melvenix.android.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.dornemex.eas.eclite.cache.Cache;
import com.melvenix.android.service.defendservice.DefendService;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class DefendServiceTest extends AppTest {
    @Test
    public void theHomeStartsItAndItKeepsTheColleaguesSynced() {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        start(new Intent(app, HomeMainFragmentActivity.class));
        // Robolectric records started services without running them, so the intent is read here
        // and the service is created by hand below.
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(DefendService.class.getName(), started.getComponent().getClassName());

        Robolectric.buildService(DefendService.class, started).create();
        waitFor(() -> Cache.getContacts("contact_main") != null);
        // Six colleagues come back from the test server into the contact_main cache.
        assertEquals(6, Cache.getContacts("contact_main").size());
    }
}
