package com.google.zxing.request;

import com.galvonex.networksdk.request.BaseRequest;
import com.galvonex.networksdk.request.Request;
import com.galvonex.networksdk.request.RequestCallbacks;
import com.melvenix.android.data.prefs.AppPrefs;

import java.util.Map;

/**
 * Confirms a web sign-in: posts the user's sign-in parameters to the address the scanned code holds.
 * The vendor's sign-in host is taken from the server setting (AppPrefs), so it reaches this
 * machine's server. The answer is a number (1: signed in).
 */
public class ScanRequest extends BaseRequest {
    private static final String VENDOR_HOST = "^https?://login\\.vendor\\.example";
    private Map<String, String> params;

    public ScanRequest(String code, RequestCallbacks.RoleRequestCallback<Integer> callback) {
        super(Request.POST, code.replaceFirst(VENDOR_HOST, AppPrefs.getServerUrl()), callback);
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Object parse(String rawString) {
        return Integer.valueOf(rawString.trim());
    }
}
