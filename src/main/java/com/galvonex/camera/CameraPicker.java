package com.galvonex.camera;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/** Records with the camera; the result comes to the activity under the request code. */
public final class CameraPicker {
    private CameraPicker() {
    }

    public static void startVideo(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), requestCode);
    }
}
