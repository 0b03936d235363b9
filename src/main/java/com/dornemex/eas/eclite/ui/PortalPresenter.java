package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.data.prefs.AccountManager;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;

/**
 * Checks a light app's status with the server (the app-expiry check) and tells the screen: expired
 * (with the code, time and whether the user is the organiser), or the days left.
 */
public class PortalPresenter {
    private PortalView view;
    private String appId;
    private PortalModel portalModel = new PortalModel();

    public void attachView(PortalView view) {
        this.view = view;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void start() {
        portalModel.appId = appId;
    }

    public PortalModel getPortalModel() {
        return portalModel;
    }

    /** The screen's hook before it reminds the app's manager; the notice is tracked by its message. */
    public void onRemindAdmin() {
    }

    /** A page with no app id has no status to check. */
    public void checkAppStatus(final Activity activity, final String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        NetManager.getInstance().sendRequest(new Request<JSONObject>(Request.GET,
                UrlUtils.buildUrl("/lightapp/app/status"), new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject status) {
                if (activity.isFinishing() || view == null) {
                    return;
                }
                portalModel.appName = status.optString("appName", portalModel.appName);
                if (status.optBoolean("expired")) {
                    view.onAppExpired(true, status.optBoolean("organizer"), status.optInt("code"),
                            status.optString("expireTime"), status.optString("title"));
                } else if (status.has("days") && AccountManager.getExpireRemind(appId) != -1) {
                    view.onAppExpireSoon(status.optLong("days"));
                }
            }

            @Override
            protected void onFail(NetworkException error) {
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                return Collections.singletonMap("appId", appId);
            }

            @Override
            protected JSONObject parse(String data) throws ParseException {
                try {
                    return new JSONObject(data);
                } catch (JSONException e) {
                    throw new ParseException(e);
                }
            }
        });
    }
}
