/*
 * Lists by name the invited members who are not in the meeting. onCreateView takes the
 * AttendeeViewModel from the hosting activity's store, so it shares one instance with that
 * activity and its other fragments. It observes the offline list for the life of the view and
 * rebuilds the rows on each new list. Only after that does it ask the view model to load, so the
 * loaded list reaches the observer.
 */
package com.zennoria.meeting.call.ui.attendee.offline;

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

/** The invited members not in the meeting, by name (its page's view model loads them). */
public class OfflineAttendeeFragment extends Fragment {

    public static OfflineAttendeeFragment newInstance() {
        return new OfflineAttendeeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final LinearLayout list = (LinearLayout) inflater.inflate(R.layout.meeting_fragment_online_attendee, container, false);
        AttendeeViewModel vm = new ViewModelProvider(requireActivity(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication()))
                .get(AttendeeViewModel.class);
        vm.offlineData.observe(getViewLifecycleOwner(), members -> {
            // Old rows go first so a new list replaces the previous one rather than adding to it;
            // an empty list leaves no rows.
            list.removeAllViews();
            for (MeetingUserStatusModel member : members) {
                TextView row = (TextView) inflater.inflate(R.layout.meeting_item_online_attendee, list, false);
                row.setText(member.personName);
                list.addView(row);
            }
        });
        vm.loadOffline();
        return list;
    }
}
