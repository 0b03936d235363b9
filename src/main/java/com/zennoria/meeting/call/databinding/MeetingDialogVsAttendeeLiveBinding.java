/*
 * Wraps the root view of the attendees dialog. bind looks up no child views and only keeps that
 * root for callers.
 */
package com.zennoria.meeting.call.databinding;

import android.view.View;

/** The views of meeting_dialog_vs_attendee_live (the live meeting's attendees). */
public class MeetingDialogVsAttendeeLiveBinding {
    public final View root;

    private MeetingDialogVsAttendeeLiveBinding(View root) {
        this.root = root;
    }

    public static MeetingDialogVsAttendeeLiveBinding bind(View root) {
        return new MeetingDialogVsAttendeeLiveBinding(root);
    }
}
