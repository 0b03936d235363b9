/*
 * Drives the reservation screen in one of two modes chosen by the intent. Without a
 * "xvideoReservation" extra it is a form: the action button checks the title and start time and
 * posts a new reservation, finishing on success. With one, the fields show that reservation
 * read-only and the status label comes from reservation_states by the status's ordinal. The button
 * then signs up only when the status allows it. One SimpleDateFormat both prints the stored start
 * time and parses the typed one.
 */
package com.galvonex.vvoip.video.ui.reservation;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.vvoip.av.request.AvRequest;
import com.galvonex.vvoip.video.bean.XVideoReservationWrap;
import com.melvenix.android.ui.presenter.Presenter;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A live reservation: with "xvideoReservation" its details and signing up for it; with
 * "titleName" the form that reserves a new live (title, description, start "yyyy-MM-dd HH:mm").
 */
public class ReservateLivePresenter implements Presenter {
    private final ReservateLiveActivity activity;
    /**
     * Locale.US keeps the digits and pattern fixed whatever the device locale. Times are read and
     * written in the device's default time zone.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

    public ReservateLivePresenter(ReservateLiveActivity activity) {
        this.activity = activity;
    }

    /**
     * Every reservation field is an EditText; this helper only shortens the lookups.
     */
    private EditText field(int id) {
        return activity.findViewById(id);
    }

    @Override
    public void start() {
        final XVideoReservationWrap wrap = (XVideoReservationWrap) activity.getIntent().getSerializableExtra("xvideoReservation");
        final TextView action = activity.findViewById(R.id.reserve_action);
        // A missing reservation means the create form. Its title comes from "titleName" and its
        // fields stay editable.
        if (wrap == null) {
            activity.getTitleBar().setTopTitle(activity.getIntent().getStringExtra("titleName"));
            action.setText(R.string.reservation_submit);
            action.setOnClickListener(v -> submit());
            return;
        }
        activity.getTitleBar().setTopTitle(wrap.getTitle());
        field(R.id.reserve_title).setText(wrap.getTitle());
        field(R.id.reserve_desc).setText(wrap.getDescription());
        field(R.id.reserve_start).setText(format.format(new Date(wrap.getStartTime())));
        field(R.id.reserve_title).setEnabled(false);
        field(R.id.reserve_desc).setEnabled(false);
        field(R.id.reserve_start).setEnabled(false);
        XVideoReservationWrap.ReservationStatus status = wrap.getStatus();
        ((TextView) activity.findViewById(R.id.reserve_status))
                .setText(activity.getResources().getStringArray(R.array.reservation_states)[status.ordinal()]);
        action.setText(wrap.signup ? R.string.reservation_signed_up : R.string.reservation_signup);
        // Sign-up is possible only when not yet signed up and the status is STATUS_NOT_START or
        // STATUS_START_TIME_CLOSE. All other states show the button disabled.
        action.setEnabled(!wrap.signup && (status == XVideoReservationWrap.ReservationStatus.STATUS_NOT_START
                || status == XVideoReservationWrap.ReservationStatus.STATUS_START_TIME_CLOSE));
        action.setOnClickListener(v -> new AvRequest("/videolive/reservation/signup", new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                // The wrap and the button are updated in place, so the disabled button cannot
                // resend the request. The list screen reloads on its own onResume.
                wrap.signup = true;
                action.setText(R.string.reservation_signed_up);
                action.setEnabled(false);
            }

            @Override
            protected void onFail(NetworkException error) {
                ToastUtils.show(activity, error.getMessage());
            }
        }).param("reservationId", wrap.getReservationId()).send());
    }

    private void submit() {
        String title = field(R.id.reserve_title).getText().toString().trim();
        // Only the title is required; an empty description is sent as is.
        if (title.isEmpty()) {
            ToastUtils.show(activity, R.string.reservation_no_title);
            return;
        }
        Date start;
        try {
            // Empty or unparsable text throws ParseException, which stops the submit with a toast.
            // The format is lenient by default, so an out-of-range minute such as 75 rolls into
            // the next hour instead of failing.
            start = format.parse(field(R.id.reserve_start).getText().toString().trim());
        } catch (ParseException e) {
            ToastUtils.show(activity, R.string.reservation_bad_time);
            return;
        }
        new AvRequest("/videolive/reservation/create", new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                ToastUtils.show(activity, R.string.reservation_done);
                activity.finish();
            }

            @Override
            protected void onFail(NetworkException error) {
                ToastUtils.show(activity, error.getMessage());
            }
        }).param("title", title).param("description", field(R.id.reserve_desc).getText().toString())
                .param("startTime", String.valueOf(start.getTime())).send();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
