/*
 * Posts the chosen eid to the enterprise join endpoint. On success it records the eid as the
 * current user's open_eid, opens HomeMainFragmentActivity and closes the calling activity. On
 * failure it shows the server's error message and the caller stays open. Both outcomes dismiss the
 * shared ProgressDialogHelper dialog.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.CurrentUserHolder;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.ProgressDialogHelper;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtils;

import java.util.Collections;
import java.util.Map;

/** Joins the user to an enterprise; once in, the user works in it and the home opens. */
public class JoinEnterpriseHelper {
    private final Activity activity;
    private final String eid;

    public JoinEnterpriseHelper(Activity activity, String eid) {
        this.activity = activity;
        this.eid = eid;
    }

    public void join() {
        NetManager.getInstance().sendRequest(new Request<Void>(Request.POST, UrlUtils.buildUrl("/openaccess/enterprise/join"),
                new Response.Listener<Void>() {
                    @Override
                    protected void onSuccess(Void result) {
                        ProgressDialogHelper.getInstance().dismiss();
                        // Set before startActivity so the value is already in place when
                        // HomeMainFragmentActivity is created.
                        CurrentUserHolder.get().open_eid = eid;
                        activity.startActivity(new Intent(activity, HomeMainFragmentActivity.class));
                        // finish removes the joining screen from the back stack, so back from the
                        // home does not return to it.
                        activity.finish();
                    }

                    @Override
                    protected void onFail(NetworkException error) {
                        ProgressDialogHelper.getInstance().dismiss();
                        ToastUtils.show(activity, error.getErrorMessage());
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                // The request body carries only the eid, as a single-entry immutable map.
                return Collections.singletonMap("eid", eid);
            }

            @Override
            protected Void parse(String data) {
                // The body is never read; success is decided by the network layer, so onSuccess
                // always receives null.
                return null;
            }
        });
    }
}
