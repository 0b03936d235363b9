/*
 * Lists the live reservations and opens one on a tap. start() only sets up the title bar's
 * new-reservation button. The list itself is fetched in onResume, so it reloads each time the
 * screen comes back, for example after a reservation is created or signed up. Each row shows the
 * title and the status string picked from reservation_states by the status ordinal.
 */
package com.galvonex.vvoip.video.ui.reservation;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.vvoip.av.request.AvRequest;
import com.galvonex.vvoip.video.bean.XVideoReservationWrap;
import com.google.gson.Gson;
import com.melvenix.android.ui.presenter.Presenter;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import org.json.JSONArray;
import org.json.JSONObject;

/** The live reservations, each with its state; a tap opens one; the title bar's button reserves a new live. */
public class ReservationListPresenter implements Presenter {
    private final ReservationListActivity activity;

    public ReservationListPresenter(ReservationListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void start() {
        activity.getTitleBar().setRightBtnText(R.string.reservation_new);
        activity.getTitleBar().setTopRightClickListener(v ->
                ReservateLiveActivity.startWithTitle(activity, activity.getString(R.string.reservation_new)));
    }

    @Override
    public void onResume() {
        new AvRequest("/videolive/reservation/list", new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                JSONArray array = result.optJSONArray("list");
                // A reply without a "list" array gives no rows rather than failing. Gson maps each
                // object straight onto XVideoReservationWrap.
                XVideoReservationWrap[] wraps = array == null ? new XVideoReservationWrap[0] : new Gson().fromJson(
                        array.toString(), XVideoReservationWrap[].class);
                LinearLayout list = activity.findViewById(R.id.reservation_list);
                // The old rows are removed first, because every resume appends a fresh set.
                list.removeAllViews();
                String[] states = activity.getResources().getStringArray(R.array.reservation_states);
                for (final XVideoReservationWrap wrap : wraps) {
                    TextView row = new TextView(activity);
                    row.setText(activity.getString(R.string.reservation_row, wrap.getTitle(), states[wrap.getStatus().ordinal()]));
                    // wrap is a separate final variable on each pass, so each row's listener opens
                    // its own reservation.
                    row.setOnClickListener(v -> ReservateLiveActivity.start(activity, wrap));
                    list.addView(row);
                }
            }

            @Override
            protected void onFail(NetworkException error) {
                ToastUtils.show(activity, error.getMessage());
            }
        }).send();
    }
}
