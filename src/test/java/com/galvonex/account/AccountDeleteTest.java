/*
 * Drives the account-deletion screen under Robolectric against the test server provided by
 * AppTest. openAndDelete signs in a given account, ticks the agreement box and presses delete. It
 * then waits until the progress dialog is gone, so the latest alert is the server's answer. Two
 * outcomes are checked from there: a prompt whose positive button starts MobileVerifyActivity,
 * with its RESULT_OK finishing the screen, or a cannot-delete hint that leaves the screen open. A
 * third test checks that the delete button stays disabled until the box is ticked.
 */
package com.galvonex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galvonex.account.domain.SmsTemplate;
import com.galvonex.account.logout.AccountDeleteActivity;
import com.galvonex.account.logout.MobileVerifyActivity;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountDeleteTest extends AppTest {

    private AccountDeleteActivity openAndDelete(String account) {
        signIn(account, "123456");
        AccountDeleteActivity screen = start(new Intent(RuntimeEnvironment.getApplication(), AccountDeleteActivity.class));
        // Drains every recorded start-for-result, so the next one a test reads is the verification
        // screen the delete flow starts.
        while (Shadows.shadowOf(screen).getNextStartedActivityForResult() != null) {
            // the sign-in's own screens
        }
        ((CheckBox) screen.findViewById(R.id.cb_agree)).setChecked(true);
        screen.findViewById(R.id.btn_delete_account).performClick();
        // While the request is in flight the latest alert is a ProgressDialog; once another dialog
        // replaces it, the one asserted on holds the result.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return screen;
    }

    @Test
    public void closesOnceTheMobileIsVerified() {
        AccountDeleteActivity screen = openAndDelete("13800000002");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Pressing the positive button starts the verification screen for result, and its intent
        // must carry the delete-account service code.
        Intent verifyIntent = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MobileVerifyActivity.class.getName(), verifyIntent.getComponent().getClassName());
        assertEquals(SmsTemplate.DELETE_ACCOUNT.getServiceCode(), verifyIntent.getStringExtra(MobileVerifyActivity.EXTRA_SERVICE_CODE));
        // MobileVerifyTest runs the SMS check itself; here its RESULT_OK comes back.
        Shadows.shadowOf(screen).receiveResult(verifyIntent, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anAdministratorIsToldTheAccountCannotBeDeleted() {
        // This account gets the cannot-delete hint as the dialog message instead of the verify
        // prompt.
        AccountDeleteActivity screen = openAndDelete("13800000001");
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals(screen.getString(R.string.act_account_delete_cannot_delete_hint), message.getText().toString());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void deletingWaitsForTheAgreement() {
        signIn();
        AccountDeleteActivity screen = start(new Intent(RuntimeEnvironment.getApplication(), AccountDeleteActivity.class));
        // Without the tick the button is disabled, which is why openAndDelete ticks the box before
        // clicking.
        assertFalse(screen.findViewById(R.id.btn_delete_account).isEnabled());
        ((CheckBox) screen.findViewById(R.id.cb_agree)).setChecked(true);
        assertTrue(screen.findViewById(R.id.btn_delete_account).isEnabled());
    }
}
