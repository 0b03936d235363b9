package com.galvonex.networksdk.exception;

/** A request that failed: no answer, an HTTP error, or an error that the server reported. */
public class NetworkException extends Exception {
    private int errorCode;

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public NetworkException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
