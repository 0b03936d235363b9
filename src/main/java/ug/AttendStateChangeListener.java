package ug;

import com.galvonex.attendance.controll.DAttendBtnState;
import com.galvonex.attendance.widget.SAttendStateBtn;

/** Told when the sign button takes a new state, with the one it had (null at first). */
public interface AttendStateChangeListener {
    void onAttendStateChanged(SAttendStateBtn button, DAttendBtnState oldState, DAttendBtnState newState);
}
