/*
 * Checks the dialog that invites the user to a file someone shares during a voice meeting: joining
 * adds the user as a viewer on the server, joining outside the meeting is refused, and only the
 * sharer stopping closes it. The voice session singleton is entered before each test and left
 * after it, so its state does not carry over.
 */
package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Contact;
import com.galvonex.vvoip.audio.event.ShareStateEvent;
import com.galvonex.vvoip.audio.session.VoiceSessionManager;
import com.google.gson.JsonArray;
import com.melvenix.android.util.EventBus;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileShareInviteTest extends AppTest {

    @Before
    public void inAVoiceMeeting() {
        signIn();
        Contact sharer = new Contact();
        sharer.id = "u1002";
        sharer.name = "Zhou Ming";
        // The sharer is cached so the dialog can put a name to share_file_person_id u1002.
        Cache.savePerson(sharer);
        VoiceSessionManager.getInstance().enter("vm_1", "u1002");
    }

    @After
    public void leaveMeeting() {
        VoiceSessionManager.getInstance().enter(null, null);
    }

    /**
     * Every test starts from the dialog showing the sharer's name in its question.
     */
    private DialogActivity invite() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class);
        intent.putExtra("share_file_person_id", "u1002");
        DialogActivity dialog = start(intent);
        waitFor(() -> ((TextView) dialog.findViewById(R.id.mydialog_content)).getText().toString()
                .equals("Zhou Ming is sharing a file in the meeting. Join?"));
        return dialog;
    }

    /**
     * Viewers of the first share held by the test server; the list is empty until someone joins.
     */
    private JsonArray viewers() {
        return server.getData().getAsJsonArray("file_shares").get(0).getAsJsonObject().getAsJsonArray("viewers");
    }

    @Test
    public void joinsTheSharedFile() {
        DialogActivity dialog = invite();
        dialog.findViewById(R.id.mydialog_btn_right).performClick();
        // The dialog closes at once on joining, while the viewer u1001 reaches the server
        // afterwards, hence the wait.
        assertTrue(dialog.isFinishing());
        waitFor(() -> viewers().size() == 1);
        assertEquals("u1001", viewers().get(0).getAsString());
    }

    @Test
    public void outsideTheMeetingTheInviteStaysOpen() {
        DialogActivity dialog = invite();
        // Leaving after the dialog is already open shows that the meeting is checked when the
        // button is pressed.
        VoiceSessionManager.getInstance().enter(null, null);
        dialog.findViewById(R.id.mydialog_btn_right).performClick();
        assertFalse(dialog.isFinishing());
        assertEquals("Join the voice meeting first", ShadowToast.getTextOfLatestToast());
        assertEquals(0, viewers().size());
    }

    @Test
    public void onlyTheSharersStopClosesTheInvite() {
        DialogActivity dialog = invite();
        // A stop from u1003, who is not the sharer, must leave the dialog open.
        EventBus.post(new ShareStateEvent("u1003", ShareStateEvent.STOPPED));
        waitFor(() -> true);
        assertFalse(dialog.isFinishing());
        EventBus.post(new ShareStateEvent("u1002", ShareStateEvent.STOPPED));
        waitFor(dialog::isFinishing);
    }
}
