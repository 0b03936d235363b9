/*
 * Gives the home list a custom layout manager and registers itself as its scroll listener, then
 * creates or refreshes the adapter with new clock-in data and scrolls to a computed position on a
 * later main-thread pass. bind must run before updateData, because updateData uses the activity,
 * view model and RecyclerView that bind stores.
 */
package com.galvonex.attendance.controll;

import common.CollectionUtils2;
import common.DisplayUtils;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.ui.adapter.SAttendHomeAdapter;
import com.galvonex.attendance.viewmodel.SAttendHomeViewModel;
import com.galvonex.attendance.widget.SAScrollLayoutManager;

import config.AppConfig;

import java.util.List;

public class SAttendListRecordCtrl extends RecyclerView.OnScrollListener {

    private SAttendHomeAdapter adapter;
    private Activity activity;
    private SAScrollLayoutManager layoutManager;
    private SAttendHomeViewModel viewModel;
    private RecyclerView recyclerView;

    private int anchorPosition;
    private boolean needsScroll;

    public void bind(Activity activity, RecyclerView recyclerView, SAttendHomeViewModel viewModel) {
        this.recyclerView = recyclerView;
        this.activity = activity;
        this.viewModel = viewModel;
        this.layoutManager = new SAScrollLayoutManager(activity, RecyclerView.VERTICAL, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.addOnScrollListener(this);
    }

    /**
     * Creates the adapter once and reuses it afterwards. The scroll is computed after the data is
     * set, so the position reflects the new list.
     */
    public void updateData(SAListShiftState shiftState, int mCurState,boolean isPhotoClock, List<ClockInData> data) {
        int mode = AppConfig.getMode();
        if (adapter == null) {
            adapter = new SAttendHomeAdapter(activity, viewModel, data, shiftState, mode);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.update(data, shiftState, mode);
        }
        scheduleScroll(shiftState, mCurState,isPhotoClock);
    }

    private void scheduleScroll(SAListShiftState shiftState, int mCurState,boolean isPhotoClock) {
        int scrollPosition = computeScrollPosition(shiftState, mCurState);
        if (scrollPosition > -1) {
            // Posted so the scroll runs after the current update returns, on a later main-thread
            // pass.
            recyclerView.post(() -> scrollToPosition(isPhotoClock,scrollPosition));
        }
    }

    private void scrollToPosition(boolean isPhotoClock,int position) {
        if(!isPhotoClock){
            layoutManager.scrollToPositionWithOffset(position, 0);
        }else {
            // In photo mode the item is placed 4 dp above the top edge instead of flush with it.
            layoutManager.scrollToPositionWithOffset(position,  -DisplayUtils.dpToPx(activity,4.0f));
        }

    }

    /**
     * Returns -1, meaning no scroll, when mCurState is 4, and 0 in mode 1. Otherwise the NORMAL
     * state uses the adapter's default position, and other states go to the last item, or to -1
     * for an empty list. Example: 5 items in a non-NORMAL state give 4.
     */
    private int computeScrollPosition(SAListShiftState shiftState, int mCurState) {
        if (mCurState == 4) {
            return -1;
        }

        if (AppConfig.getMode() == 1) {
            return 0;
        }

        int position = shiftState == SAListShiftState.NORMAL ? adapter.getDefaultPosition() : (!CollectionUtils2.isEmpty(adapter.getData()) ? (adapter.getData().size() - 1) : -1);
        return position;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (!needsScroll) {
            return;
        }
        needsScroll = false;

        int n = anchorPosition - layoutManager.findFirstVisibleItemPosition();
        if (n >= 0 && n < recyclerView.getChildCount()) {
            int top = recyclerView.getChildAt(n).getTop();
            recyclerView.scrollBy(0, top);
        }
    }

}
