package com.zennoria.meeting.call.ui.attendee;

import android.view.View;
import android.widget.TextView;

import com.melvenix.client.R;
import com.zennoria.meeting.call.ui.child.ChildMeetingActivity;

/**
 * The base of the attendee pages: a meeting settings page (ChildMeetingActivity) on the attendee
 * view model, under the names these pages use (createBinding, getTitleResId, vm), with the count line.
 */
public abstract class BaseAttendeeActivity<B> extends ChildMeetingActivity<AttendeeViewModel, B> {

    protected abstract B createBinding(View inflated);

    protected abstract int getTitleResId();

    @Override
    protected final B bindView(View inflated) {
        return createBinding(inflated);
    }

    @Override
    protected final int getTitleId() {
        return getTitleResId();
    }

    @Override
    protected final Class<AttendeeViewModel> getViewModelClass() {
        return AttendeeViewModel.class;
    }

    protected AttendeeViewModel getVm() {
        return viewModel;
    }

    @Override
    protected void initView() {
    }

    protected void setAttendeeCountText(String text) {
        ((TextView) findViewById(R.id.meeting_attendee_count)).setText(text);
    }
}
