/*
 * Sends a POST to /emotion/save with the type and file id. Only after the server accepts it does
 * it record the file id in the device's emotion list through EmotionEditModel. Each outcome shows
 * a toast on the application context, so no activity is needed. The shared instance holds no
 * state, and saving the same file id twice leaves the local set unchanged.
 */
package com.melvenix.android.ui.model;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.client.R;

import java.util.HashMap;
import java.util.Map;

/** Collects a file message's image as one of the user's emotions, on the server and on the device. */
public class CustomEmotionModel {
    private static final CustomEmotionModel INSTANCE = new CustomEmotionModel();

    public static CustomEmotionModel getInstance() {
        return INSTANCE;
    }

    public void saveEmotion(final String type, final String fileId) {
        NetManager.getInstance().sendRequest(new Request<Void>(Request.POST, UrlUtils.buildUrl("/emotion/save"),
                new Response.Listener<Void>() {
                    @Override
                    protected void onSuccess(Void result) {
                        // The local record is written only on success, so a failed save never
                        // appears among the device's emotions.
                        new EmotionEditModel().addEmotion(fileId);
                        ToastUtils.show(MelvenixApplication.getContext(), R.string.emotion_saved);
                    }

                    @Override
                    protected void onFail(NetworkException error) {
                        ToastUtils.show(MelvenixApplication.getContext(), R.string.emotion_save_failed);
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", type);
                params.put("fileId", fileId);
                return params;
            }

            @Override
            protected Void parse(String data) {
                // The body is not read; success alone triggers the local save.
                return null;
            }
        });
    }
}
