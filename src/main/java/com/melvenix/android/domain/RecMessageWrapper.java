/*
 * Turns a server message read by Gson into the message model. The raw param object is serialized
 * to JSON, a file size is tidied for two message types, and a pin payload may be pulled from the
 * extension fields. The filled wrapper then goes to MessageConverter.
 */
package com.melvenix.android.domain;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.request.IProguardKeeper;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonUtils;
import logging.Logger;
import message.MessageConverter;

public class RecMessageWrapper extends RecMessageItem implements IProguardKeeper {
    private final static String TAG = RecMessageWrapper.class.getSimpleName();

    @SerializedName("param")
    private Object serverParamObject;
    @SerializedName("extFields")
    private List<FieldsWrapper> serverExtFields;

    public RecMessageItem transMsg() {
        return transMsg(false);
    }

    /**
     * When withPinField is false the extension fields are skipped, so pinJson keeps whatever value
     * it already had.
     */
    public RecMessageItem transMsg(boolean withPinField) {
        if (serverParamObject != null) {
            paramJson = GsonUtils.getGson().toJson(serverParamObject);

            // Gson reads numbers inside an Object as doubles, so a size of 1024 comes back as
            // "1024.0". The ".0" is cut to give "1024", which is then stored as a string rather
            // than a number. If parsing fails, paramJson keeps the Gson output.
            if (msgType == 8 || msgType == 15) {
                try {
                    Logger.e(TAG, "transMsg: " + paramJson);
                    JSONObject jsonObject = new JSONObject(paramJson);
                    String size = jsonObject.optString("size");
                    if (!TextUtils.isEmpty(size) && size.endsWith(".0")) {
                        jsonObject.put("size", size.substring(0, size.length() - 2));
                    }
                    paramJson = jsonObject.toString();
                    Logger.e(TAG, "transMsg: " + paramJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (withPinField && (serverExtFields != null && serverExtFields.size() > 0)) {
            // Only the first entry keyed "pin" is used. A null data value leaves pinJson unchanged
            // but still ends the search.
            for (FieldsWrapper extField : serverExtFields) {
                if (TextUtils.equals("pin", extField.dataKey)) {
                    if (extField.data != null) {
                        pinJson = extField.data instanceof String ? (String) extField.data : GsonUtils.getGson().toJson(extField.data);
                    }
                    break;
                }
            }
        }

        return MessageConverter.transMsg(this);
    }

    /**
     * Filled by Gson through its field names.
     */
    private static class FieldsWrapper implements IProguardKeeper {
        private String dataKey;
        private String dataEncoding;
        private Object data;
    }
}
