package com.melvenix.android.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.attosoft.imagechoose.listener.ImageLoadListener;

import java.io.InputStream;
import java.net.URL;

/** Loads a picture from a URL into an ImageView off the main thread. */
public class ImageLoader {

    /** Shows the placeholder, then the picture; the listener hears on the main thread. */
    public static void loadImage(final Activity activity, final String url, final ImageView view,
                                 int placeholder, final ImageLoadListener listener) {
        view.setImageResource(placeholder);
        listener.onLoadingStarted(url, view);
        new Thread(() -> {
            Bitmap bitmap = null;
            if (url != null) {
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    bitmap = null;
                }
            }
            final Bitmap loaded = bitmap;
            activity.runOnUiThread(() -> {
                if (loaded == null) {
                    listener.onLoadingFailed(url, view);
                } else {
                    view.setImageBitmap(loaded);
                    listener.onLoadingComplete(url, view, loaded);
                }
            });
        }).start();
    }
}
