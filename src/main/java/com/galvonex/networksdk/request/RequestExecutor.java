package com.galvonex.networksdk.request;

import com.galvonex.networksdk.network.NetManager;

import java.util.concurrent.atomic.AtomicLong;

/** Sends requests through the NetManager and numbers them. */
public class RequestExecutor {
    private static final RequestExecutor INSTANCE = new RequestExecutor();
    private final AtomicLong ids = new AtomicLong();

    public static RequestExecutor getInstance() {
        return INSTANCE;
    }

    /** Sends the request off the main thread; returns its id. */
    public long enqueue(Request<?> request) {
        NetManager.getInstance().sendRequest(request);
        return ids.incrementAndGet();
    }
}
