/*
 * Posts department ids, user ids and an optional check-in group id to the checkHasAttSetGroup
 * endpoint, then parses the JSON reply with Gson into Result, which holds lists of department and
 * user ids. Callers set the lists and the group id through the setters before the request runs,
 * because getParams reads the fields as they stand at that point. Any exception from parsing is
 * wrapped in NetworkException.
 */
package com.galvonex.checkin.request;

import com.google.gson.Gson;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.request.RequestCallbacks;
import com.galvonex.networksdk.request.BaseRequest;
import com.galvonex.request.IProguardKeeper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AddCheckinGroupRequest extends BaseRequest {
    private String checkinGroupId;

    public void setDeptIds(List<String> deptIds) {
        this.deptIds = deptIds;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    private List<String> deptIds;
    private List<String> userIds;

    public AddCheckinGroupRequest(RequestCallbacks.RoleRequestCallback<Result> callback) {
        // The URL is built once here, so a later network change in AppConfig2 does not affect an
        // instance that already exists.
        super(1, UrlUtils.buildUrl(String.format("snsapi/%s/attendance/checkHasAttSetGroup.json", AppConfig2.getNetwork())), callback);
    }

    @Override
    protected Object parse(String rawString) throws NetworkException {
        return parseResult(rawString);
    }

    @Override
    public Map<String, String> getParams() {
        // Null fields are left out entirely. Each list is sent as one comma-joined string, so
        // ["a","b"] becomes "a,b", and an empty list sends an empty value.
        Map<String, String> params = new HashMap<>();
        if (deptIds != null)
            params.put("deptIds", StringUtils.join(deptIds, ","));
        if (userIds != null)
            params.put("userIds", StringUtils.join(userIds, ","));
        if (checkinGroupId != null)
            params.put("attSetGroupId", checkinGroupId);
        return params;
    }

    public void setCheckinGroupId(String checkinGroupId) {
        this.checkinGroupId = checkinGroupId;
    }

    protected Result parseResult(String data) throws NetworkException {
        try {
            // Gson fills Result's private fields by matching the reply keys deptIds and userIds. A
            // missing key leaves the matching getter returning null.
            return new Gson().fromJson(data, Result.class);
        } catch (Exception e) {
            throw new NetworkException(e);
        }
    }

    public static class Result implements IProguardKeeper {
        private List<String> deptIds;

        public List<String> getDeptIds() {
            return deptIds;
        }

        public List<String> getUserIds() {
            return userIds;
        }

        private List<String> userIds;
    }
}
