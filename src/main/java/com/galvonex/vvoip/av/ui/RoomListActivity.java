/*
 * Room list screen: launch passes the rooms as a Serializable ArrayList under xav_room_list, and a
 * RoomListPresenter started in onCreate drives the page, with onResume forwarded to it.
 */
package com.galvonex.vvoip.av.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.model.RoomItem;
import com.melvenix.android.ui.presenter.Presenter;
import com.melvenix.client.R;

import java.util.ArrayList;

public class RoomListActivity extends MelveNixFragmentActivity {

    private Presenter presenter;

    public static void launch(Activity activity, ArrayList<RoomItem> rooms) {
        Intent intent = new Intent(activity, RoomListActivity.class);
        intent.putExtra("xav_room_list", rooms);
        activity.startActivity(intent);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTopTitle(R.string.meeting_invitee);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xt_av_room_list);

        initActionBar(this);
        presenter = new RoomListPresenter(this);
        presenter.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // presenter is assigned in onCreate, which always comes before onResume, so this call
        // cannot see null.
        presenter.onResume();
    }


}
