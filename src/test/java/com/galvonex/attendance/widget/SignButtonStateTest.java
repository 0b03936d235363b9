/*
 * Checks what the attendance sign button displays for a few states: after applyState, its label,
 * its clickability, its face requirement and which child views show. It also checks that the
 * state-change listener receives the old and new state of each change. The static isOutsideState
 * and isInnerState checks need no view at all.
 */
package com.galvonex.attendance.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.galvonex.attendance.controll.DAttendBtnState;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignButtonStateTest extends AppTest {

    @Test
    public void showsEachStateAndTellsTheListener() {
        // A new button, before any applyState, shows the disabled label and is not clickable.
        SAttendStateBtn btn = new SAttendStateBtn(RuntimeEnvironment.getApplication());
        TextView state = btn.findViewById(R.id.tv_state);
        assertEquals("Can't sign now", state.getText().toString());
        assertFalse(btn.isStateClickable());

        List<DAttendBtnState> heard = new ArrayList<>();
        // Each change appends two entries, old then new. After two applyState calls, heard is
        // [null, INNER_START, INNER_START, LOADING]: index 0 is the null initial state, and index
        // 2 is the old state of the second change.
        btn.setOnStateChangeListener((b, oldState, newState) -> {
            heard.add(oldState);
            heard.add(newState);
        });
        btn.applyState(DAttendBtnState.TYPE_INNER_START, false, true);
        assertEquals("Sign in for work", state.getText().toString());
        assertTrue(btn.isStateClickable());
        assertTrue(btn.isFaceRequired());
        // The time row shows for the start state and is hidden again once the button is loading.
        assertEquals(View.VISIBLE, btn.findViewById(R.id.tv_time).getVisibility());

        btn.applyState(DAttendBtnState.TYPE_LOADING, false, false);
        assertEquals("Loading", state.getText().toString());
        assertFalse(btn.isStateClickable());
        assertEquals(View.GONE, btn.findViewById(R.id.tv_time).getVisibility());
        assertNull(heard.get(0));
        assertEquals(DAttendBtnState.TYPE_INNER_START, heard.get(2));
    }

    @Test
    public void outsideAndInnerStatesAreToldApart() {
        assertTrue(SAttendStateBtn.isOutsideState(DAttendBtnState.TYPE_OUTSIDE_START));
        // A submit-form state is not counted as inner, even its inner variant.
        assertFalse(SAttendStateBtn.isInnerState(DAttendBtnState.TYPE_SUBMIT_FORM_INNER));
        SAttendStateBtn btn = new SAttendStateBtn(RuntimeEnvironment.getApplication());
        btn.applyState(DAttendBtnState.TYPE_SUBMIT_FORM_OUTSIDE, true, false);
        assertEquals("Submit", ((TextView) btn.findViewById(R.id.tv_state)).getText().toString());
        // For the outside submit state the icon is removed from the layout entirely, not just made
        // invisible.
        assertEquals(View.GONE, btn.findViewById(R.id.ivIcon).getVisibility());
    }
}
