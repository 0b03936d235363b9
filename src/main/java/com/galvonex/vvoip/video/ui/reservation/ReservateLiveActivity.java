/*
 * Screen for setting up a live reservation. It is entered either with only a title (the
 * "titleName" extra) or with an existing XVideoReservationWrap (the "xvideoReservation" extra). A
 * ReservateLivePresenter does the work and receives results from sub-activities.
 */
package com.galvonex.vvoip.video.ui.reservation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.client.R;
import com.galvonex.vvoip.video.bean.XVideoReservationWrap;

public class ReservateLiveActivity extends MelveNixFragmentActivity {

    private ReservateLivePresenter presenter;

    public static void startWithTitle(Activity activity, String title) {
        Intent intent = new Intent(activity, ReservateLiveActivity.class);
        intent.putExtra("titleName", title);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, XVideoReservationWrap wrap) {
        Intent intent = new Intent(activity, ReservateLiveActivity.class);
        intent.putExtra("xvideoReservation", wrap);
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results reach the presenter. Cancelled or other results fall back to the
        // default handling.
        if (resultCode == RESULT_OK) {
            presenter.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xt_live_reservation);

        initActionBar(this);

        presenter = new ReservateLivePresenter(this);
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the presenter is released last.
        presenter.onDestroyView();
    }
}
