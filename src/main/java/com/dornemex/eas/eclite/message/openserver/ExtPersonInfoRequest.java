package com.dornemex.eas.eclite.message.openserver;

import java.util.Map;

/** Asks for external people's details (ext is true): the person request with the flag. */
public class ExtPersonInfoRequest extends PersonInfoRequest {
    public boolean ext;

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("ext", String.valueOf(ext));
        return params;
    }
}
