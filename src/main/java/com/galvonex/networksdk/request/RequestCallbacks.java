package com.galvonex.networksdk.request;

import com.galvonex.networksdk.network.Response;

/** The callbacks that a request hands its outcome to. */
public final class RequestCallbacks {
    private RequestCallbacks() {
    }

    /** Told the outcome of a request on the main thread. */
    public abstract static class Listener<T> extends Response.Listener<T> {
    }
}
