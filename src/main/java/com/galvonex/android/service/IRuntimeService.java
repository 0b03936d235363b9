package com.galvonex.android.service;

/** The app's run-time values for requests: the request signature and the server's host. */
public interface IRuntimeService {
    String headerSignature();

    String host();
}
