/*
 * Submits a clock-in with group, position, Wi-Fi, photo, remark, face token and exception data to
 * the sign-in endpoint and parses the reply into an SAttendSign. setParams stores the values, and
 * getParams turns them into a form map, leaves out empty values and caches it so getHeaders can
 * sign the same map into the smartSign header. A successful parse also saves the returned time in
 * AccountManager as the check-in reminder time.
 */
package com.galvonex.attendance.request;

import common.CollectionUtils2;
import common.StringUtils;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AccountManager;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.attendance.data.SAExcData;
import com.galvonex.attendance.data.SAttendSign;
import com.galvonex.attendance.util.JsonUtil;
import com.galvonex.attendance.util.SmartSignUtil;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class SAttSignInRequest extends Request<SAttendSign> {

    private double mLat;
    private double mLng;
    private int mRawOffset;
    private String mBSsid;
    private String mSsid;
    private String mGroupId;
    private int mGroupVersion;
    private String mRemarks;
    private List<String> mPhotoIds;
    private String mFaceToken;
    private SAExcData mExcData;

    private Map<String, String> mParams;

    public SAttSignInRequest(Response.Listener<SAttendSign> listener) {
        super(1,
                UrlUtils.buildUrl("/smartatt-sign/sign/signIn"), listener);
    }

    @Override
    protected SAttendSign parse(String jsonText) throws ParseException {
        SAttendSign res = null;
        try {
            if (!TextUtils.isEmpty(jsonText)) {
                res = JsonUtil.getGson().fromJson(jsonText, SAttendSign.class);
                if (res != null) { // the start-work reminder waits an hour after this sign (CheckinRemindReceiver)
                    AccountManager.setCheckinRemindTime(res.time);
                }
            }
        } catch (Exception e) {
            throw new ParseException(e);
        }
        return res;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> mHeader = super.getHeaders();
        if (mParams == null) {
            // The header may be asked for before the body, so the map is built here too.
            getParams();
        }
        // The signature covers exactly the keys in the body map, including the upper-cased bssid
        // and the JSON photo list.
        String smartSign = SmartSignUtil.encodeParams(mParams);
        mHeader.put("smartSign", smartSign);
        return mHeader;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> param = new HashMap<>();
        if (!StringUtils.isEmpty(mGroupId)) {
            param.put("groupId", mGroupId);
        }
        param.put("groupVersion", String.valueOf(mGroupVersion));

        if (mLat != 0) {
            param.put("lat", String.valueOf(mLat));
        }
        if (mLng != 0) {
            param.put("lng", String.valueOf(mLng));
        }
        if (!StringUtils.isEmpty(mBSsid)) {
            // Upper-cased before sending, so a lower-case and an upper-case BSSID produce the same
            // value.
            param.put("bssid", mBSsid.toUpperCase());
        }
        if (!StringUtils.isEmpty(mSsid )) {
            param.put("ssid", mSsid);
        }

        if (!StringUtils.isEmpty(mFaceToken)) {
            param.put("faceToken", mFaceToken);
        }

        if(!CollectionUtils2.isEmpty(mPhotoIds)){
            // Photo ids go as one JSON array string, such as ["a","b"], not as repeated keys.
            JSONArray arr = new JSONArray(mPhotoIds);
            param.put("photoIds", arr.toString());
        }
        if (!StringUtils.isEmpty(mRemarks)) {
            param.put("remarks", mRemarks);
        }
        param.put("rawOffset", String.valueOf(mRawOffset));
        injectClockException(param);
        mParams = param;
        return param;
    }

    /**
     * The argument order differs from the field order: latitude comes before longitude, and ssid
     * before bSsid. Swapping them sends wrong values without any error.
     */
    public void setParams(String groupId, int groupVersionId, double latitude, double longitude, String ssid, String bSsid, List<String> photoIds, String remark,String faceToken, int rawOffset, SAExcData mExcData) {
        mBSsid = bSsid;
        mSsid = ssid;
        mGroupId = groupId;
        mGroupVersion = groupVersionId;
        mLat = latitude;
        mLng = longitude;
        mPhotoIds = photoIds;
        mRemarks = remark;
        mFaceToken = faceToken;
        mRawOffset = rawOffset;
        this.mExcData = mExcData;
    }

    /**
     * Copies only the non-empty excepInfo, excepReason and status; a null exception object adds
     * nothing.
     */
    private void injectClockException(Map<String, String> map) {
        if (mExcData != null) {
            if (!StringUtils.isEmpty(mExcData.excepInfo)) {
                map.put("excepInfo", mExcData.excepInfo);
            }
            if (!StringUtils.isEmpty(mExcData.excepReason)) {
                map.put("excepReason", mExcData.excepReason);
            }
            if(!StringUtils.isEmpty(mExcData.status)){
                map.put("status",mExcData.status);
            }
        }
    }
}
