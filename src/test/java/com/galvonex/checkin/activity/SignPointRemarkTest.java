/*
 * Checks two small check-in pages. The first is the sign-point remark editor: it receives the
 * remark under the extra "signremarkkeyvalue" and hands the edited text back as "signremarkkey",
 * whether the user finishes with the done button or a swipe back. The second is the photo sign
 * page's title bar.
 */
package com.galvonex.checkin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SignPointRemarkTest extends AppTest {

    private MobileSignPointRemarkActivity open(String remark) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobileSignPointRemarkActivity.class);
        intent.putExtra("signremarkkeyvalue", remark);
        return start(intent);
    }

    @Test
    public void editsTheRemarkAndReturnsItFromTheDoneButton() {
        // The passed remark fills the field, and the page shows its own title.
        MobileSignPointRemarkActivity activity = open("Gate 3");
        EditText edit = activity.findViewById(R.id.checkpoint_remark);
        assertEquals("Gate 3", edit.getText().toString());
        assertTrue(visibleText(activity.getWindow().getDecorView()).contains("Sign point remark"));

        edit.setText("Gate 3, north door");
        activity.getTitleBar().getTopRightBtn().performClick();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(activity.isFinishing());
        // The done button sets RESULT_OK and finishes, with the edited text, not the original, in
        // the result.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Gate 3, north door", shadow.getResultIntent().getStringExtra("signremarkkey"));
    }

    @Test
    public void theClearButtonShowsOnlyForTextAndASwipeBackStillReturnsTheRemark() {
        // An empty remark opens the editor with no text, so the clear button starts hidden.
        MobileSignPointRemarkActivity activity = open("");
        View clear = activity.findViewById(R.id.checkpoint_remark_clear);
        EditText edit = activity.findViewById(R.id.checkpoint_remark);
        // Whitespace alone leaves the clear button hidden: blank text counts as empty for it.
        edit.setText("   ");
        assertEquals(View.GONE, clear.getVisibility());
        edit.setText("Lobby");
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", edit.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());

        edit.setText("Back door");
        // A swipe back also sets the result, with the text as typed; only the done button's result
        // code is asserted.
        activity.getSwipeBackLayout().scrollToFinishActivity();
        assertTrue(activity.isFinishing());
        assertEquals("Back door", Shadows.shadowOf(activity).getResultIntent().getStringExtra("signremarkkey"));
    }

    @Test
    public void thePhotoSignPageShowsItsTitleWithoutARightButton() {
        MobilePicSignRecommand page = start(new Intent(RuntimeEnvironment.getApplication(), MobilePicSignRecommand.class));
        assertTrue(visibleText(page.getWindow().getDecorView()).contains("Photo sign"));
        // INVISIBLE, not GONE: the right button keeps its space in the title bar but is not drawn.
        assertEquals(View.INVISIBLE, page.getTitleBar().getTopRightBtn().getVisibility());
    }
}
