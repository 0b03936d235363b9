package com.galvonex.meeting.common.request;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ToastUtils;

/** The answer to a meeting request; a failure is toasted when the callback asks for it. */
public class RequestCallback<T> {
    private final boolean toastError;

    public RequestCallback(boolean toastError) {
        this.toastError = toastError;
    }

    public void onSuccess(T result) {
    }

    public void onFail(String message) {
        if (toastError) {
            ToastUtils.show(MelvenixApplication.getContext(), message);
        }
    }
}
