/*
 * Lists by name the attendees now in the meeting, the same way as the offline list. The
 * AttendeeViewModel comes from the hosting activity's store, and its online list is observed under
 * the view's lifecycle, so the observer goes away with the view. Each new list replaces all rows.
 */
package com.zennoria.meeting.call.ui.attendee.online;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.melvenix.client.R;
import com.zennoria.meeting.call.request.MeetingUserStatusModel;
import com.zennoria.meeting.call.ui.attendee.AttendeeViewModel;

/** The attendees in the meeting now, by name (its page's view model loads them). */
public class OnlineAttendeeFragment extends Fragment {

    public static OnlineAttendeeFragment newInstance() {
        return new OnlineAttendeeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final LinearLayout list = (LinearLayout) inflater.inflate(R.layout.meeting_fragment_online_attendee, container, false);
        AttendeeViewModel vm = new ViewModelProvider(requireActivity(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication()))
                .get(AttendeeViewModel.class);
        vm.onlineData.observe(getViewLifecycleOwner(), members -> {
            list.removeAllViews();
            for (MeetingUserStatusModel member : members) {
                // Inflated with the list as parent to get its layout params but not attached, so
                // addView adds each row once, in list order.
                TextView row = (TextView) inflater.inflate(R.layout.meeting_item_online_attendee, list, false);
                row.setText(member.personName);
                list.addView(row);
            }
        });
        // Runs after observe, and again whenever the view is recreated, since onCreateView runs
        // each time.
        vm.loadOnline();
        return list;
    }
}
