package com.galvonex.networksdk.network;

import com.galvonex.networksdk.exception.NetworkException;

/** The outcome of a request: its parsed result, or the error. */
public class Response<T> {
    private final T result;
    private final NetworkException error;

    private Response(T result, NetworkException error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Response<T> success(T result) {
        return new Response<>(result, null);
    }

    public static <T> Response<T> error(NetworkException error) {
        return new Response<>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public T getResult() {
        return result;
    }

    public NetworkException getError() {
        return error;
    }

    /** Told the outcome of a request on the main thread. */
    public abstract static class Listener<T> {
        protected abstract void onSuccess(T result);

        protected abstract void onFail(NetworkException error);

        /** Hands the response to onSuccess or onFail. */
        public void deliver(Response<T> response) {
            if (response.isSuccess()) {
                onSuccess(response.getResult());
            } else {
                onFail(response.getError());
            }
        }
    }
}
