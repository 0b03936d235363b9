/*
 * Sends a location report with coordinates, raw offset and optional Wi-Fi identifiers to the
 * report endpoint, and parses the reply into a JSONObject. One parameter map feeds both the body
 * and, through SmartSignUtil, the smartSign header, so setParams must be called before either is
 * built.
 */
package com.galvonex.attendance.request;

import common.StringUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.attendance.util.SmartSignUtil;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SALocReportRequest extends Request<JSONObject> {

    private double longitude;
    private double latitude;
    private long mRawOffset;

    private String mBssid;
    private String mSsid;

    private Map<String, String> mParams;


    public SALocReportRequest(Response.Listener<JSONObject> listener) {
        super(1,
                UrlUtils.buildUrl("/smartatt-sign/assist/report"), listener);
    }

    @Override
    protected JSONObject parse(String jsonText) throws ParseException {
        JSONObject result;
        try {
            result = new JSONObject(jsonText);
        } catch (Exception e) {
            throw new ParseException(e);
        }
        return result;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> mHeader = super.getHeaders();
        if (mParams == null) {
            // The header may be asked for before the body, so the map is built here too.
            getParams();
        }
        // The signature covers the map cached by the last getParams call, the same map the body
        // uses.
        String smartSign = SmartSignUtil.encodeParams(mParams);
        mHeader.put("smartSign", smartSign);
        return mHeader;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> param = new HashMap<>();
        if (longitude != 0) {
            param.put("longitude", String.valueOf(longitude));
        }
        if (latitude != 0) {
            param.put("latitude", String.valueOf(latitude));
        }
        param.put("rawOffset", String.valueOf(mRawOffset));
        if (!StringUtils.isEmpty(mBssid)) {
            param.put("bssid", mBssid);
        }
        if (!StringUtils.isEmpty(mSsid)) {
            param.put("ssid", mSsid);
        }
        mParams = param;
        return param;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    /**
     * Only stores values, including rowOffSet as the raw offset; nothing is built until getParams
     * or getHeaders runs.
     */
    public void setParams(double longitude, double latitude, long rowOffSet, String mBssid, String mSsid) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.mRawOffset = rowOffSet;
        this.mBssid = mBssid;
        this.mSsid = mSsid;
    }
}
