/*
 * Callbacks of an image load, each naming the image uri and its view; only completion carries the
 * bitmap.
 */
package com.attosoft.imagechoose.listener;

import android.graphics.Bitmap;
import android.view.View;

/** Hears an image load. */
public interface ImageLoadListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);
}
