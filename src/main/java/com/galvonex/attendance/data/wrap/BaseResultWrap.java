/*
 * Carries a result value of any type together with an error code and message, so one object can
 * report both outcome and reason. Success is judged only by whether the data is non-null. The desc
 * methods fill in the code and message: two of them set fixed codes, and the third copies them
 * from a failed network response.
 */
package com.galvonex.attendance.data.wrap;

import common.CollectionUtils2;

import com.galvonex.attendance.util.AttendLocationTextUtil;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

import nh.StringRes;

public class BaseResultWrap<T> implements IProguardKeeper, Serializable {

    private T data;
    private int errCode;
    private String errMsg;

    public BaseResultWrap(T data) {
        this.data = data;
    }


    public void descDataEmptyResponseOk() {
        setErrCode(201);
        setErrMsg(CollectionUtils2.getString(StringRes.sa_data_invalid));
    }

    public void descNetworkResponseError(Response<?> response){
        setErrMsg(AttendLocationTextUtil.getErrorMessage(response));
        setErrCode(AttendLocationTextUtil.getErrorCode(response));
    }

    public void descDataValidResponseOk(){
        setErrCode(202);
    }

    public T getData() {
        return data;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    /**
     * Looks only at data, so an error code or message set on the wrap does not change this answer.
     */
    public boolean isSuccess() {
        return  data != null;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
