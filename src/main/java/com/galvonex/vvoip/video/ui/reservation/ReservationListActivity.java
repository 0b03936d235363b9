/*
 * Lists reservations. The title comes from the launching Intent, and a ReservationListPresenter
 * started in onCreate is also told every time the screen resumes.
 */
package com.galvonex.vvoip.video.ui.reservation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.presenter.Presenter;
import com.melvenix.client.R;

public class ReservationListActivity extends MelveNixFragmentActivity {

    private Presenter presenter;
    /**
     * The "titleName" extra is the title initTitleBar shows.
     */
    public static void startWithTitle(Activity activity, String title) {
        Intent intent = new Intent(activity, ReservationListActivity.class);
        intent.putExtra("titleName", title);
        activity.startActivity(intent);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Without the "titleName" extra, getStringExtra returns null, for example when the
        // activity is started other than through startWithTitle.
        getTitleBar().setTopTitle(getIntent().getStringExtra("titleName"));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xt_reservation_list);

        initActionBar(this);

        presenter = new ReservationListPresenter(this);
        presenter.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }
}
