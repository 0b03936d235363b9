/*
 * Robolectric tests of the personal work-status screen. A status row is tapped and the title bar's
 * top-right button saves it. The tests then check the fake server's first user record, the
 * in-memory CurrentUserHolder and the local PersonDao store. Two tests seed the store first, once
 * with a whole Contact and once with a PersonWorkStatus record, to show the screen starts from the
 * stored status and that a later pick replaces it. open signs in and waits for the status list's
 * four rows before any tap.
 */
package com.galvonex.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.model.CurrentUserHolder;
import com.galvonex.entity.PersonWorkStatus;
import com.google.gson.JsonObject;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WorkStatusTest extends AppTest {

    private PersonalWorkStatusActivity open() {
        signIn();
        // Starts the screen by explicit class, then waits until the list adapter has exactly four
        // status rows.
        PersonalWorkStatusActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), PersonalWorkStatusActivity.class));
        ListView list = activity.findViewById(R.id.lv_workstatus);
        waitFor(() -> list.getAdapter().getCount() == 4);
        return activity;
    }

    private String serverStatus() {
        // Reads workStatus from the first entry of the fake server's users array, the record these
        // tests treat as the signed-in user's. It returns null if that entry has no workStatus.
        JsonObject me = server.getData().getAsJsonArray("users").get(0).getAsJsonObject();
        return me.has("workStatus") ? me.get("workStatus").getAsString() : null;
    }

    @Test
    public void picksAStatusAndSavesIt() {
        PersonalWorkStatusActivity activity = open();
        ListView list = activity.findViewById(R.id.lv_workstatus);
        // Row 1 is the status the assertions below expect. The shadow's performItemClick goes
        // through the list's item-click listener.
        Shadows.shadowOf(list).performItemClick(1);
        activity.getTitleBar().getTopRightBtn().performClick();
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals("In a meeting", serverStatus());
        assertEquals("In a meeting", CurrentUserHolder.get().workStatus);
        // The local record may be written after the screen finishes, so the test waits for it to
        // exist before reading it.
        waitFor(() -> PersonDao.getInstance().getPersonById("u1001") != null);
        assertEquals("In a meeting", PersonDao.getInstance().getPersonById("u1001").workStatus);
    }

    @Test
    public void aStoredProfileReadsTheStatusPickedLater() {
        Contact me = new Contact();
        me.id = "u1001";
        me.workStatus = "On leave";
        // The seeded Contact carries only an id and a status, and is saved with false as
        // savePerson's second argument.
        PersonDao.getInstance().savePerson(me, false);
        PersonalWorkStatusActivity activity = open();
        // Waiting until the seeded status is current shows the stored profile was loaded before
        // the pick, so the final wait shows the pick overwrote it.
        waitFor(() -> "On leave".equals(CurrentUserHolder.get().workStatus));
        ListView list = activity.findViewById(R.id.lv_workstatus);
        Shadows.shadowOf(list).performItemClick(1);
        activity.getTitleBar().getTopRightBtn().performClick();
        waitFor(activity::isFinishing);

        waitFor(() -> "In a meeting".equals(PersonDao.getInstance().getPersonById("u1001").workStatus));
    }

    @Test
    public void doneWithoutATapKeepsTheStoredStatus() {
        PersonWorkStatus stored = new PersonWorkStatus();
        stored.personId = "u1001";
        stored.status = "On leave";
        PersonDao.getInstance().saveWorkStatuses(Collections.singletonList(stored));
        PersonalWorkStatusActivity activity = open();
        waitFor(() -> "On leave".equals(CurrentUserHolder.get().workStatus));

        // Done is pressed with no row tapped, and the server must then hold the status seeded in
        // the local store.
        activity.getTitleBar().getTopRightBtn().performClick();
        waitFor(activity::isFinishing);
        assertEquals("On leave", serverStatus());
    }
}
