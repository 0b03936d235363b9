package com.galvonex.attendance.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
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

    /** The button as its layout gives it: the state text, icon, clock and face tip. */
    private SAttendStateBtn inflate() {
        Context c = RuntimeEnvironment.getApplication();
        SAttendStateBtn btn = new SAttendStateBtn(c);
        int[] ids = {R.id.tv_state, R.id.ivIcon, R.id.tv_time, R.id.tvFaceRecognize};
        View[] views = {new TextView(c), new ImageView(c), new SATimerTextView(c), new TextView(c)};
        for (int i = 0; i < ids.length; i++) {
            views[i].setId(ids[i]);
            btn.addView(views[i]);
        }
        btn.onFinishInflate();
        return btn;
    }

    @Test
    public void showsEachStateAndTellsTheListener() {
        SAttendStateBtn btn = inflate();
        TextView state = btn.findViewById(R.id.tv_state);
        assertEquals("Can't sign now", state.getText().toString());
        assertFalse(btn.isStateClickable());

        List<DAttendBtnState> heard = new ArrayList<>();
        btn.setOnStateChangeListener((b, oldState, newState) -> {
            heard.add(oldState);
            heard.add(newState);
        });
        btn.applyState(DAttendBtnState.TYPE_INNER_START, false, true);
        assertEquals("Sign in for work", state.getText().toString());
        assertTrue(btn.isStateClickable());
        assertTrue(btn.isFaceRequired());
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
        assertFalse(SAttendStateBtn.isInnerState(DAttendBtnState.TYPE_SUBMIT_FORM_INNER));
        SAttendStateBtn btn = inflate();
        btn.applyState(DAttendBtnState.TYPE_SUBMIT_FORM_OUTSIDE, true, false);
        assertEquals("Submit", ((TextView) btn.findViewById(R.id.tv_state)).getText().toString());
        assertEquals(View.GONE, btn.findViewById(R.id.ivIcon).getVisibility());
    }
}
