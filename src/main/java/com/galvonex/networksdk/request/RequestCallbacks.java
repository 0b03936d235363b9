package com.galvonex.networksdk.request;

import com.galvonex.networksdk.network.Response;

/** The callbacks of the requests that RequestExecutor sends. */
public class RequestCallbacks {
    /** Told a request's outcome on the main thread: onSuccess(result) or onFail(error). */
    public abstract static class RoleRequestCallback<T> extends Response.Listener<T> {
        /** True when the answer is no longer wanted (its screen is gone): it is then dropped. */
        protected boolean isCancelled() {
            return false;
        }

        @Override
        public void deliver(Response<T> response) {
            if (!isCancelled()) {
                super.deliver(response);
            }
        }
    }

    private RequestCallbacks() {
    }

    /** Told the outcome of a request on the main thread. */
    public abstract static class Listener<T> extends Response.Listener<T> {
    }
}
