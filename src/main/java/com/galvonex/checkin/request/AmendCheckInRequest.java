/*
 * Sends a sign record, either as an amendment of an existing record or as a manager's sign, with
 * location, address, remark, clock-in type and device info. setParams must be called before the
 * request runs, because getUrl and getParams both dereference the params object. setPhotoId, if
 * used, must come after setParams, since setParams clears the photo id. The reply is kept as a raw
 * JSONObject, and malformed JSON becomes a NetworkException.
 */
package com.galvonex.checkin.request;

import com.google.gson.Gson;
import com.melvenix.android.config.AppConfig2;
import common.StringUtils;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.utils.DeviceInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.request.RequestCallbacks;
import com.galvonex.networksdk.request.BaseRequest;
import com.galvonex.request.IProguardKeeper;
import com.galvonex.utils.DeviceInfoUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Updates an existing sign record through update_sign.json (a manager's sign: sign.json). The URL is rebuilt on every getUrl
 * call, so the current network from AppConfig2 is always used.
 */
public class AmendCheckInRequest extends BaseRequest {
    private AmendCheckInParams params;

    public AmendCheckInRequest(RequestCallbacks.RoleRequestCallback<JSONObject> callback) {
        super(1, callback);
    }

    @Override
    protected String getUrl() {
        // The interface the params name: update_sign.json for an amend, sign.json for a manager's sign.
        return UrlUtils.buildUrl(String.format("snsapi/%s%s", AppConfig2.getNetwork(), params.mInterfaceUrl));
    }

    @Override
    protected boolean needsCommonParams() {
        return true;
    }

    @Override
    protected Object parse(String rawString) throws NetworkException {
        return parseResponse(rawString);
    }

    public void setParams(AmendCheckInParams params) {
        this.params = params;
        // Clearing photoId keeps a photo set for earlier params from being sent with new ones.
        this.photoId = null;
    }

    protected JSONObject parseResponse(String data) throws NetworkException {
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            throw new NetworkException(e);
        }
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        // Only a non-empty photo id is sent; a null or "" photo id omits the key.
        if (!StringUtils.isEmpty(photoId))
            params.put("photoId", photoId);
        // The manager's-sign constructors leave mSignId null, so in that case the id key is
        // present with a null value.
        params.put("id", this.params.mSignId);
        // Coordinates are sent as Java double text, so 31.2 becomes "31.2". The manager's-sign
        // constructors leave all four coordinates at 0.0.
        params.put("latitude", String.valueOf(this.params.mLat));
        params.put("longitude", String.valueOf(this.params.mLon));
        params.put("org_latitude", String.valueOf(this.params.mOrgLat));
        params.put("org_longitude", String.valueOf(this.params.mOrgLon));
        // String.valueOf on a null String yields the text "null", so an unset feature name,
        // address or remark is sent as that word rather than left out.
        params.put("featurename", String.valueOf(this.params.mFeatureName));
        params.put("featurenamedetail", String.valueOf(this.params.mDetailAddress));
        params.put("remark", String.valueOf(this.params.mRemark));
        params.put("clockInType", this.params.mClockInType);
        // Only the constructors that take a clockInTime set this field, so the other forms never
        // send the key.
        if (!StringUtils.isEmpty(this.params.mClockInTime)) {
            params.put("clockInTime", this.params.mClockInTime);
        }
        // Only the manager's-sign constructors set mManagerId, so incompany normally travels only
        // with sign.json. The fields are public, though, so a caller assigning mManagerId directly
        // also triggers it.
        if (this.params.mManagerId != null) {
            params.put("managerId", this.params.mManagerId);
            params.put("incompany", String.valueOf(this.params.mIncompany));
        }
        // Device info is serialized by Gson into a single JSON string. When DeviceInfoUtils
        // returns null, the deviceInfo key is left out.
        DeviceInfo deviceInfo = DeviceInfoUtils.getDeviceInfo();
        if (deviceInfo != null) {
            Gson gson = new Gson();
            String deviceInfoJson = gson.toJson(deviceInfo);
            params.put("deviceInfo", deviceInfoJson);
        }
        return params;
    }

    private String photoId;

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public static class AmendCheckInParams implements IProguardKeeper {
        public String mSignId;
        public double mLat;
        public double mLon;
        public double mOrgLat;
        public double mOrgLon;
        public String mRemark;
        public String mClockInType;
        public String mFeatureName;
        public String mDetailAddress;
        public String mManagerId;
        public String mInterfaceUrl;
        public String mClockInTime;

        /**
         * Stays 0 unless a manager's-sign constructor sets it, and is sent only alongside a
         * manager id.
         */
        public int mIncompany = 0;

        public AmendCheckInParams(String signId, double lat, double lon, double orgLat, double orgLon, String featureName, String detailAddress, String remark, String clockInType) {
            mSignId = signId;
            mLat = lat;
            mLon = lon;
            mOrgLat = orgLat;
            mOrgLon = orgLon;
            mFeatureName = featureName;
            mDetailAddress = detailAddress;
            mRemark = remark;
            mClockInType = clockInType;
            // The path must start with "/" because getUrl appends it directly after the network
            // segment, giving "snsapi/<network>/attendance/update_sign.json".
            mInterfaceUrl = "/attendance/update_sign.json";
        }

        public AmendCheckInParams(String signId, double lat, double lon, double orgLat, double orgLon, String featureName, String detailAddress, String remark, String clockInType, String clockInTime) {
            this(signId, lat, lon, orgLat, orgLon, featureName, detailAddress, remark, clockInType);
            mClockInTime = clockInTime;
        }

        /**
         * The manager's-sign form carries no sign id, coordinates or address, and it targets
         * sign.json.
         */
        public AmendCheckInParams(String remark, String clockInType, String managerId, int incompany) {
            mManagerId = managerId;
            mRemark = remark;
            mClockInType = clockInType;
            mInterfaceUrl = "/attendance/sign.json";
            mIncompany = incompany;
        }

        public AmendCheckInParams(String remark, String clockInType, String managerId, int incompany, String clockInTime) {
            this(remark, clockInType, managerId, incompany);
            mClockInTime = clockInTime;
        }

    }
}
