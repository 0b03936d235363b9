package com.dornemex.eas.eclite.ui.presenter;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.OrgDetail;
import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.support.net.NetHelper;
import com.dornemex.eas.eclite.support.net.NetRequest;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.dornemex.eas.eclite.ui.callback.NetCallback;
import com.dornemex.eas.eclite.ui.contract.OrgContract;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The org screen's work beside its views: the people it must not offer (the caller's blacklist,
 * intent_select_persons_blacklist), loading a person that is not cached, and saving a new order
 * of the sub-departments.
 */
public class OrgPresenter {
    private final Activity activity;
    private OrgContract.Listener listener;
    private Intent intent;
    private List<String> blacklist = new ArrayList<>();
    private List<OrgInfo> orgList;

    public OrgPresenter(Activity activity) {
        this.activity = activity;
    }

    public void setListener(OrgContract.Listener listener) {
        this.listener = listener;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void start() {
        List<String> ids = intent == null ? null : intent.getStringArrayListExtra("intent_select_persons_blacklist");
        if (ids != null) {
            blacklist = ids;
        }
    }

    public void setOrgList(List<OrgInfo> orgList) {
        this.orgList = orgList;
    }

    public boolean isBlacklisted(Contact contact) {
        return contact != null && blacklist.contains(contact.id);
    }

    /** Fetches the person from the server into the Cache, then hands it to the listener. */
    public void loadPerson(final String personId) {
        final PersonResponse response = new PersonResponse();
        NetHelper.send(activity, new PathRequest("/openaccess/org/person", "personId", personId), response,
                new NetCallback() {
                    @Override
                    public void onResult(Object tag) {
                        if (response.isSuccess() && response.contact != null) {
                            Cache.savePerson(response.contact);
                            listener.onContactSelected(response.contact);
                        }
                    }
                });
    }

    /**
     * Moves the row at from (a data position in rows) to to. Only departments are ordered, so the
     * server gets the new order of the department's sub-departments; it answers, the list is redrawn,
     * and a failure reloads the department.
     */
    public void moveItem(int from, int to, OrgDetail org, List<OrgInfo> rows) {
        if (org == null || rows == null || from == to || from < 0 || to < 0 || from >= rows.size() || to >= rows.size()) {
            return;
        }
        rows.add(to, rows.remove(from));
        StringBuilder ids = new StringBuilder();
        for (OrgInfo row : rows) {
            if (!row.isPerson()) {
                ids.append(ids.length() > 0 ? "," : "").append(row.id);
            }
        }
        PathRequest request = new PathRequest("/openaccess/org/sort", "orgId", org.getId());
        request.params.put("ids", ids.toString());
        final NetResponse response = new NetResponse();
        NetHelper.send(activity, request, response, new NetCallback() {
            @Override
            public void onResult(Object tag) {
                if (response.isSuccess()) {
                    listener.onChangedList(orgList);
                } else {
                    listener.onChanged(true);
                }
            }
        });
    }

    private static class PathRequest extends NetRequest {
        final String path;
        final Map<String, String> params = new HashMap<>();

        PathRequest(String path, String key, String value) {
            this.path = path;
            params.put(key, value);
        }

        @Override
        public String getPath() {
            return path;
        }

        @Override
        public Map<String, String> getParams() {
            return params;
        }
    }

    private static class PersonResponse extends NetResponse {
        Contact contact;

        @Override
        protected void decode(JSONObject data) throws JSONException {
            contact = data == null ? null : OrgDetail.readPerson(data);
        }
    }
}
