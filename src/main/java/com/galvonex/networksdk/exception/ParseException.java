package com.galvonex.networksdk.exception;

/** A server answer that the request could not read. */
public class ParseException extends NetworkException {
    public ParseException(String message) {
        super(message);
    }

    public ParseException(Throwable cause) {
        super(cause);
    }
}
