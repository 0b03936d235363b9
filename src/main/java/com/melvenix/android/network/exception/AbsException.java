package com.melvenix.android.network.exception;

/** The error of a background task; statusCode is the HTTP or server status where there is one. */
public class AbsException extends Exception {
    private int statusCode = -1;

    public AbsException(String msg) {
        super(msg);
    }

    public AbsException(Exception cause) {
        super(cause);
    }

    public AbsException(String msg, Exception cause) {
        super(msg, cause);
    }

    public AbsException(String msg, int statusCode) {
        super(msg);
        this.statusCode = statusCode;
    }

    public AbsException(String msg, Exception cause, int statusCode) {
        super(msg, cause);
        this.statusCode = statusCode;
    }

    public String getMsg() {
        return getMessage();
    }

    public int getStatusCode() {
        return statusCode;
    }
}
