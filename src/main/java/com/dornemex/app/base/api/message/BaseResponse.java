package com.dornemex.app.base.api.message;

/** What NetClient fills in: whether the server answered ok, its message, and the data read. */
public class BaseResponse {
    private boolean ok;
    private String exceptionMsg;

    public boolean isOk() {
        return ok;
    }

    public String getExceptionMsg() {
        return exceptionMsg;
    }

    public void setResult(boolean ok, String exceptionMsg) {
        this.ok = ok;
        this.exceptionMsg = exceptionMsg;
    }

    /** Reads the data part of an ok answer. */
    public void decode(String data) {
    }
}
