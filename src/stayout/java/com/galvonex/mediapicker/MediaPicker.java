/*
 * Opens the preview screen for a single picture path, expecting a result under the caller's
 * request code. The path is wrapped as a PictureFile in a one-item list, and the shared picker
 * manager is released before the screen is built.
 */
package com.galvonex.mediapicker;

import android.app.Activity;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.builder.MediaPreviewBuilder;
import com.galvonex.mediapicker.manage.media.MediaPickerManager;

import java.util.ArrayList;

public class MediaPicker {
    public static void previewPicture(Activity activity, String url, int requestCode) {
        MediaPickerManager.getInstance().onRelease();
        PictureFile pictureFile = new PictureFile();
        pictureFile.setPath(url);

        ArrayList<BMediaFile> mediaFiles = new ArrayList<>();
        mediaFiles.add(pictureFile);

        // Anchor 0 with a max count of 1 shows the single file. The top bar is hidden, gestures
        // are off and the send button shows no count. The other numbers are passed to the config
        // as they are.
        MediaPreviewBuilder.create(activity).setAnchorPosition(0).setMaxCount(1).setPageFrom(3).setDisplayFileList(mediaFiles).setHideTopBar(true).setShowType(0).setShowOriginal(true).setEnableGesture(false).setShowCountOnSendBtn(false)
                .startForResult(requestCode);
    }
}
