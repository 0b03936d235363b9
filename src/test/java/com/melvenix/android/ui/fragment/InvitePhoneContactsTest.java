/*
 * Tests the phone-contact invite fragment against a fake contacts provider that is registered
 * before the fragment is added. The fragment is hosted in a plain FragmentActivity, and each test
 * starts once the three contacts are listed. The tests filter by name, pick a contact and confirm,
 * and they check the counter on the confirm button, the toast and the phoneInvites that the test
 * server records. One test removes the fragment while the invitation is still being sent. Another
 * sends with nobody picked and expects the server's refusal text.
 */
package com.melvenix.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InvitePhoneContactsTest extends AppTest {
    /** The phone's contacts. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{"Zhou Min", "13900000003"});
            c.addRow(new Object[]{"Anna Li", "13900000001"});
            c.addRow(new Object[]{"Bo Wang", "13900000002"});
            return c;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private FragmentActivity host;
    private ListView list;

    @Before
    public void openTheInvite() {
        signIn();
        // Registered under the contacts authority, so the fragment's contact queries reach this
        // provider, and done before the fragment is added so its first load uses it.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new InviteFragment()).commitNow();
        list = host.findViewById(R.id.invite_colleague_listview);
        waitFor(() -> list.getAdapter().getCount() == 3);
    }

    @Test
    public void picksFiltersAndSendsTheInvitations() {
        ((EditText) host.findViewById(R.id.txtSearchedit)).setText("Bo");
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Button confirm = host.findViewById(R.id.invite_colleague_bth_sure);
        assertEquals("Invite (1)", confirm.getText().toString());

        // Sending resets the counter to 0; the server records Bo Wang's number, 13900000002.
        confirm.performClick();
        waitFor(() -> "1 invitations sent".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("Invite (0)", confirm.getText().toString());
        JsonArray invites = server.getData().getAsJsonArray("phoneInvites");
        assertEquals("13900000002", invites.get(0).getAsJsonObject().get("phone").getAsString());

        ((EditText) host.findViewById(R.id.txtSearchedit)).setText("");
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals("Invite (0)", confirm.getText().toString());
    }

    @Test
    public void leavingBeforeTheInvitationsAreSentStillSendsThem() {
        // The fragment is removed right after confirming, while the request is still out; the
        // server must still record exactly one invite.
        list.performItemClick(null, 0, 0);
        host.findViewById(R.id.invite_colleague_bth_sure).performClick();
        host.getSupportFragmentManager().beginTransaction()
                .remove(host.getSupportFragmentManager().getFragments().get(0)).commitNow();
        waitFor(() -> server.getData().has("phoneInvites"));
        // Idling the main looper delivers the server's answer after the fragment is gone, so the
        // test also runs that late delivery.
        ShadowLooper.idleMainLooper(); // the answer comes to the screen left
        assertEquals(1, server.getData().getAsJsonArray("phoneInvites").size());
    }

    @Test
    public void sendingWithNobodyPickedShowsTheServersAnswer() {
        // With no contact picked, the refusal text comes from the server, and no phoneInvites
        // entry is created.
        assertEquals("Invite (0)", ((Button) host.findViewById(R.id.invite_colleague_bth_sure)).getText().toString());
        host.findViewById(R.id.invite_colleague_bth_sure).performClick();
        waitFor(() -> "No phone numbers to invite".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(!server.getData().has("phoneInvites"));
    }
}
