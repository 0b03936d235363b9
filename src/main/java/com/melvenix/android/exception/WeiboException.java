/*
 * Exception for failed network calls that also carries a numeric code and a detail message, both
 * read back by ExceptionUtil. The constructor that takes a detail string and a status code tries
 * to read "code" and "message" from a JSON body. The three-argument constructor sets both values
 * directly. The other constructors leave code at -1 and detail_error empty.
 */
package com.melvenix.android.exception;

import com.galvonex.utils.JsonUtils;
import com.melvenix.android.network.exception.AbsException;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboException extends AbsException {

    private static final long serialVersionUID = -2623309261327598087L;
    public int code = -1;


    public WeiboException(Exception e) {
        super(e);
    }

    public WeiboException(String msg, Exception e) {
        super(msg, e);
    }

    public WeiboException(String msg) {
        super(msg);
    }

    public String detail_error = "";

    public WeiboException(String detail, int statusCode) {
        super(detail, statusCode);

        // A body that is not JSON leaves code -1 and detail_error empty. A body like {"code":401}
        // sets code before getString throws, so the detail stays empty.
        try {
            JSONObject json = new JSONObject(detail);
            if (json != null && JsonUtils.isJson(detail)) {
                code = json.getInt("code");
                detail_error = json.getString("message");
            }
        } catch (JSONException e) {
        }
    }

    public WeiboException(String detail_error, int statusCode, int code) {
        super(detail_error, statusCode);
        this.detail_error = detail_error;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getDetailError() {
        return detail_error;
    }


    public WeiboException(String msg, Exception e, int statusCode) {
        super(msg, e, statusCode);
    }

}
