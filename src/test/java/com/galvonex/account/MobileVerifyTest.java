/*
 * Walks the SMS verification screen opened with the delete-account service code, as the delete
 * screen starts it. openAndSendCode signs in, opens the route and presses send. It then answers
 * the picture-code dialog with the server's code or a corrupted one, and keeps the picture key in
 * st. A correct SMS code finishes with RESULT_OK and removes u1001 from the server. A wrong
 * picture code swaps the server's picture entry without sending any SMS, and a wrong SMS code is
 * refused with the user kept.
 */
package com.galvonex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.galvonex.account.domain.SmsTemplate;
import com.galvonex.account.logout.MobileVerifyActivity;
import com.google.gson.JsonObject;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import vt.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class MobileVerifyTest extends AppTest {
    private MobileVerifyActivity screen;

    /**
     * Returns one sub-object of the server's sms data, either pictureCodes or codes.
     */
    private JsonObject sms(String part) {
        return server.getData().getAsJsonObject("sms").getAsJsonObject(part);
    }

    /** Opens the route as AccountDeleteActivity does, and sends the SMS code through the picture code. */
    private String st;

    private void openAndSendCode(boolean rightPicture) {
        signIn();
        // Resolves the activity class through ServiceLocator by its route path, not by naming the
        // class.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceLocator.findRoute(MobileVerifyActivity.PATH))
                .putExtra(MobileVerifyActivity.EXTRA_SERVICE_CODE, SmsTemplate.DELETE_ACCOUNT.getServiceCode());
        screen = start(intent);
        screen.findViewById(R.id.tv_send).performClick();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("MobileVerifyActivity");
        assertNotNull(dialog);
        // The picture loads asynchronously; once the drawable is set, the server holds a picture
        // code that can be read.
        waitFor(() -> ((ImageView) dialog.getView().findViewById(R.id.iv_picture_code)).getDrawable() != null);
        // Takes the first key, which is the right one only while a single picture code is stored.
        st = sms("pictureCodes").keySet().iterator().next();
        String code = sms("pictureCodes").get(st).getAsString();
        ((EditText) dialog.getView().findViewById(R.id.et_picture_code)).setText(rightPicture ? code : "x" + code);
        dialog.getView().findViewById(R.id.btn_picture_ok).performClick();
    }

    @Test
    public void verifiesTheBoundNumberBySmsAndDeletesTheAccount() {
        openAndSendCode(true);
        // The send button turns disabled once the SMS has been sent, which signals that a code now
        // exists for the number.
        waitFor(() -> !screen.findViewById(R.id.tv_send).isEnabled());
        // Reads the code the server stored under the bound number.
        String code = sms("codes").get("13800000001").getAsString();
        ((EditText) screen.findViewById(R.id.et_code)).setText(code);
        screen.findViewById(R.id.btn_ok).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        // Searches the serialized users array for the quoted id, so the check fails while any user
        // still has id u1001.
        assertFalse(server.getData().getAsJsonArray("users").toString().contains("\"u1001\""));
    }

    @Test
    public void aWrongPictureCodeLoadsANewPicture() {
        openAndSendCode(false);
        // A wrong answer replaces the picture: exactly one entry remains, and its key is no longer
        // st.
        waitFor(() -> sms("pictureCodes").size() == 1 && !sms("pictureCodes").has(st));
        assertEquals(0, sms("codes").size());
        waitFor(() -> true);
        assertTrue(screen.findViewById(R.id.tv_send).isEnabled());
    }

    @Test
    public void aWrongSmsCodeIsRefused() {
        openAndSendCode(true);
        // Waits until the server has issued an SMS code before entering a wrong one.
        waitFor(() -> sms("codes").size() == 1);
        ((EditText) screen.findViewById(R.id.et_code)).setText("000000x");
        screen.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "Wrong SMS code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertTrue(server.getData().getAsJsonArray("users").toString().contains("\"u1001\""));
    }
}
