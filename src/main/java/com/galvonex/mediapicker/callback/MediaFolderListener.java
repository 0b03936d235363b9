/*
 * Callback told when the selected media folder changes and when loading ends.
 */
package com.galvonex.mediapicker.callback;

import com.galvonex.mediapicker.bean.MediaFolder;

public interface MediaFolderListener {
    void onFolderChanged(MediaFolder folder, int position);

    void onLoadFinished();
}
