package com.google.zxing.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.capture.camera.CameraManager;
import com.melvenix.android.ui.view.CardViewfinderView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The card tab of the scan screen: blinks the take-photo tip while the tab is shown, takes the
 * picture, and hands the card image back to the screen's caller.
 */
public final class CardCaptureHandler {

    /** The scan screen as the card tab sees it. */
    public interface Callback {
        /** Starts the blinking of the take-photo tip. */
        void jG();

        /** Stops the blinking of the take-photo tip. */
        void jH();

        /** The width and height of the preview. */
        int[] jq();

        /** Hides the bottom tabs. */
        void jr();
    }

    private final CameraManager cameraManager;
    private final Context context;
    private final Callback callback;
    private final CardViewfinderView viewfinderView;
    private final int bizType;

    public CardCaptureHandler(CameraManager cameraManager, Context context, Callback callback,
                              CardViewfinderView viewfinderView, int bizType) {
        this.cameraManager = cameraManager;
        this.context = context;
        this.callback = callback;
        this.viewfinderView = viewfinderView;
        this.bizType = bizType;
    }

    /** The card tab is shown. */
    public void enterCardMode() {
        callback.jG();
    }

    /** The card tab is left. */
    public void leaveCardMode() {
        callback.jH();
    }

    /** Takes the card's picture and hands it on. */
    public void takePicture() {
        callback.jH();
        callback.jr();
        cameraManager.takePicture((Activity) context, (data, camera) -> {
            File file = new File(context.getCacheDir(), "card_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            } catch (IOException e) {
                return;
            }
            recognize(file.getAbsolutePath(), true);
        });
    }

    /** Hands a card image (taken or from the album) back to the caller ("tag_img_path", "from_type"). */
    public void recognize(String path, boolean fromCamera) {
        if (path == null || path.isEmpty() || !(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        Intent data = new Intent();
        data.putExtra("tag_img_path", path);
        data.putExtra("from_type", bizType);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
