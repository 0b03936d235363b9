/*
 * Covers the screen for creating or joining an enterprise after sign-in. Checking a name the
 * server already holds reveals the existing-enterprise tip. The trial link is a ClickableTextSpan
 * inside a TextView; it adds the signed-in user to the second enterprise in the server data,
 * finishes the screen and opens the home activity. The confirm button is enabled only while the
 * entered name has non-blank text.
 */
package com.galvonex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvonex.account.login.activity.CreateOrJoinEnterpriseActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.view.ClickableTextSpan;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CreateOrJoinEnterpriseTest extends AppTest {

    private CreateOrJoinEnterpriseActivity open() {
        signIn();
        return start(new Intent(RuntimeEnvironment.getApplication(), CreateOrJoinEnterpriseActivity.class));
    }

    @Test
    public void aTakenNameShowsTheTip() {
        CreateOrJoinEnterpriseActivity screen = open();
        ((EditText) screen.findViewById(R.id.input_company)).setText("Melvenix");
        screen.findViewById(R.id.btn_confirm).performClick();
        // The name check answers asynchronously, so the test only waits for the tip to become
        // visible.
        waitFor(() -> screen.findViewById(R.id.tv_enterprise_exist_tips).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theTrialJoinsTheTrialTeam() {
        CreateOrJoinEnterpriseActivity screen = open();
        TextView link = screen.findViewById(R.id.btn_experence_company);
        // Clears the starts recorded so far, so nextStarted later returns the activity the trial
        // link opens.
        while (Shadows.shadowOf(screen).getNextStartedActivity() != null) {
            // the sign-in's own screens
        }
        Spanned text = (Spanned) link.getText();
        // Calls onClick directly on the first ClickableTextSpan in the link text, passing the
        // TextView as the clicked widget.
        text.getSpans(0, text.length(), ClickableTextSpan.class)[0].onClick(link);
        waitFor(screen::isFinishing);
        // u1001 is the user signIn() signs in, and it must be the first member of the enterprise
        // at index 1.
        assertEquals("u1001", server.getData().getAsJsonArray("enterprises").get(1).getAsJsonObject()
                .getAsJsonArray("members").get(0).getAsString());
        assertEquals(HomeMainFragmentActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void blankNamesCannotBeChecked() {
        CreateOrJoinEnterpriseActivity screen = open();
        EditText input = screen.findViewById(R.id.input_company);
        // Three spaces count as blank and leave the button disabled; a real name enables it.
        input.setText("   ");
        assertFalse(screen.findViewById(R.id.btn_confirm).isEnabled());
        input.setText("Acme");
        assertTrue(screen.findViewById(R.id.btn_confirm).isEnabled());
    }
}
