/*
 * Collects form parameters in one map through the setters and posts them; only keys whose setter
 * was called are sent. The answer is parsed with Gson into CardRecognizeResult, whatever card type
 * was asked for.
 */
package com.galvonex.request;

import com.dornemex.eas.eclite.model.CardRecognizeResult;
import com.galvonex.networksdk.request.BaseRequest;
import com.galvonex.networksdk.request.Request;
import com.galvonex.networksdk.request.RequestCallbacks;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/** Sends a picture (Base64) to the server's image recognition; a business card comes back as CardRecognizeResult. */
public class ImageRecognizeRequest extends BaseRequest {
    /**
     * Each setter writes its own key, so calling it twice keeps the last value; getParams hands
     * out this same map.
     */
    private final Map<String, String> params = new HashMap<>();

    public ImageRecognizeRequest(RequestCallbacks.RoleRequestCallback<CardRecognizeResult> callback) {
        super(Request.POST, UrlUtils.buildUrl("/openaccess/image/recognize"), callback);
    }

    public void setImageBase64(String imageBase64) {
        params.put("imageBase64", imageBase64);
    }

    public void setDeviceId(String deviceId) {
        params.put("deviceId", deviceId);
    }

    /** 7: a business card. */
    public void setCardType(String cardType) {
        params.put("cardType", cardType);
    }

    public void setSource(String source) {
        params.put("source", source);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Object parse(String rawString) {
        // Returns Object because BaseRequest's parse is untyped; the callback's type parameter
        // names the class the caller expects.
        return new Gson().fromJson(rawString, CardRecognizeResult.class);
    }
}
