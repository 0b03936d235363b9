package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetRequest;

import java.util.HashMap;
import java.util.Map;

/** Asks for people's full details; personIds is a JSON array of ids. */
public class PersonInfoRequest extends NetRequest {
    public String personIds;

    @Override
    public String getPath() {
        return "/openaccess/user/personInfo";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("personIds", personIds);
        return params;
    }
}
