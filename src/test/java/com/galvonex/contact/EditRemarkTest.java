/*
 * Tests the contact remark editor, which gets a person id and a remark as extras. It saves the
 * trimmed text to the test server, to local shared preferences and to the activity result. Without
 * an id, it refuses with a toast and stays open.
 */
package com.galvonex.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galvonex.contact.xtuserinfo.XTUserInfoRemarkEditActivity;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditRemarkTest extends AppTest {

    /**
     * signIn runs before the activity starts, so the save has an account to store the remark
     * under: u1001 on the server.
     */
    private XTUserInfoRemarkEditActivity open(String id, String remarks) {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XTUserInfoRemarkEditActivity.class);
        intent.putExtra("remarks", remarks);
        intent.putExtra("id", id);
        return start(intent);
    }

    @Test
    public void savesTheRemarkAndReturnsIt() {
        XTUserInfoRemarkEditActivity activity = open("u1003", "Wu");
        EditText text = activity.findViewById(R.id.remarks_text);
        assertEquals("Wu", text.getText().toString());
        // A non-empty remark shows the clear button from the start.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.remarks_clear).getVisibility());
        text.setText("  Wu from mobile ");
        activity.getTitleBar().getTopRightBtn().performClick();
        // Saving goes through the server before the page closes, so the test waits for finishing
        // before reading the result.
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        // The leading and trailing spaces typed above are trimmed before the remark is returned.
        assertEquals("Wu from mobile", Shadows.shadowOf(activity).getResultIntent().getStringExtra("remarks"));
        // On the server, the remark is kept per signed-in account and then per person: remarks,
        // then u1001, then u1003.
        assertEquals("Wu from mobile", server.getData().getAsJsonObject("remarks").getAsJsonObject("u1001").get("u1003").getAsString());
        assertEquals("Wu from mobile", activity.getSharedPreferences("contact_remarks", Context.MODE_PRIVATE).getString("u1003", null));
    }

    @Test
    public void anUnknownPersonIsRefusedAndThePageStays() {
        XTUserInfoRemarkEditActivity activity = open(null, null);
        // With no remark passed, clearing leaves an empty field, and saving without an id is
        // refused.
        activity.findViewById(R.id.remarks_clear).performClick();
        activity.getTitleBar().getTopRightBtn().performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("The remark could not be saved.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
