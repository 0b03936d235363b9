package com.hpplay;

import static org.junit.Assert.assertEquals;

import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The projection SDK's R names the app's name by a fixed id; the app's resources keep it there. */
@RunWith(RobolectricTestRunner.class)
public class ProjectionSdkAppNameTest extends AppTest {
    @Test
    public void theSdksFixedIdIsTheAppsName() {
        assertEquals("Melvenix", RuntimeEnvironment.getApplication().getString(com.hpplay.sdk.source.R.string.app_name));
    }
}
