package com.melvenix.android.network;

import com.melvenix.android.network.exception.AbsException;

/** Told on the main thread how a request sent through NetworkManager ended. */
public interface NetworkCallback<T> {
    void onSuccess(int reqId, T httpResponse);

    void onFail(int reqId, T httpResponse, AbsException exception);
}
