/*
 * Reads the picture file into memory and sends it Base64-encoded through the request executor,
 * together with the device id and fixed card-type and source values. The server's result is mapped
 * to a ContactInfo and passed to the callback. If the file can't be read, the callback gets
 * onError at once and no request is sent.
 */
package com.galvonex.utils;

import com.dornemex.eas.eclite.model.CardRecognizeResult;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.request.RequestCallbacks;
import com.galvonex.networksdk.request.RequestExecutor;
import com.galvonex.request.ImageRecognizeRequest;
import com.intsig.sdk.ContactInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Reads a business card off a picture file (the server's card recognition); answers on the main thread. */
public class CardRecognizer {

    public interface RecognizeCallback {
        /** imageUrl: the picture that was read. */
        void onRecognized(ContactInfo info, String imageUrl);

        void onError();
    }

    private final RecognizeCallback callback;

    public CardRecognizer(RecognizeCallback callback) {
        this.callback = callback;
    }

    public void recognize(final String imagePath) {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(new File(imagePath).toPath());
        } catch (IOException e) {
            // Reported here on the caller's thread, before anything is sent.
            callback.onError();
            return;
        }
        ImageRecognizeRequest request = new ImageRecognizeRequest(new RequestCallbacks.RoleRequestCallback<CardRecognizeResult>() {
            @Override
            protected void onSuccess(CardRecognizeResult result) {
                // Passes back the local path it was called with, not a server address.
                callback.onRecognized(result.toContactInfo(), imagePath);
            }

            @Override
            protected void onFail(NetworkException error) {
                callback.onError();
            }
        });
        request.setImageBase64(ImageUtils.encodeBase64(bytes));
        request.setDeviceId(DeviceInfo.getInstance().getDeviceId());
        request.setCardType("7");
        request.setSource("1");
        RequestExecutor.getInstance().execute(request);
    }
}
