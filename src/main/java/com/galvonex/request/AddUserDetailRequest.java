package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The detail of a request to add people to a group: who invited whom, and whether it was handled. */
public class AddUserDetailRequest extends Request<AddUserDetailRequest.ResultData> {
    private final String requestId;

    public AddUserDetailRequest(String requestId, Response.Listener<ResultData> listener) {
        super(POST, UrlUtils.buildUrl("/gateway/groupinvite/detail"), listener);
        this.requestId = requestId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("requestId", requestId);
        return params;
    }

    @Override
    protected ResultData parse(String data) throws ParseException {
        return new Gson().fromJson(data, ResultData.class);
    }

    public static class ResultData {
        public List<String> inviteeList;
        public String inviterId;
        public String operatorId;
        /** 0 waiting, 1 agreed, 2 refused. */
        public int status;
        public String groupId;
        /** The group's name as the server holds it, for a group the device does not know. */
        public String groupName;
        private Map<String, InviterParams> inviteeParams;

        /** Names the server holds for people that may not be known on the device, by id. */
        public Map<String, InviterParams> getInviteeParams() {
            return inviteeParams == null ? new HashMap<>() : inviteeParams;
        }

        public static class InviterParams {
            public String name;
        }
    }
}
