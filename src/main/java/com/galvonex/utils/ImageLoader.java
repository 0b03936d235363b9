/*
 * Collects the load options in one builder per with() call, and into() hands the URL, view and
 * placeholder to the app-wide loader. When the bitmap arrives it is blurred first if that was
 * asked for, then shown as a circular drawable or as a plain bitmap. Loading start and loading
 * failure are ignored here.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.attosoft.imagechoose.listener.ImageLoadListener;

/**
 * A picture load, built step by step: with(activity).asCircle().load(url).placeholder(res).into(view).
 * It loads through the app's image loader and shows the picture round or blurred as asked.
 */
public class ImageLoader {
    private final Activity activity;
    private String url;
    /**
     * 0 until placeholder() is called; it is passed unchanged to the app loader.
     */
    private int placeholder;
    private boolean circle;
    private boolean blur;

    private ImageLoader(Activity activity) {
        this.activity = activity;
    }

    public static ImageLoader with(Activity activity) {
        return new ImageLoader(activity);
    }

    public ImageLoader asCircle() {
        circle = true;
        return this;
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader placeholder(int resId) {
        placeholder = resId;
        return this;
    }

    public ImageLoader blur() {
        blur = true;
        return this;
    }

    public void into(final ImageView view) {
        com.melvenix.android.image.ImageLoader.loadImage(activity, url, view, placeholder, new ImageLoadListener() {
            @Override
            public void onLoadingStarted(String imageUri, View v) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View v) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap loaded) {
                // The blur runs before the circle crop, so a blurred picture can also be round.
                Bitmap bitmap = blur ? blurred(loaded) : loaded;
                if (circle) {
                    RoundedBitmapDrawable round = RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
                    round.setCircular(true);
                    view.setImageDrawable(round);
                } else {
                    view.setImageBitmap(bitmap);
                }
            }
        });
    }

    /** A soft copy: shrunk to a sixteenth and stretched back with filtering. */
    private static Bitmap blurred(Bitmap bitmap) {
        // A 160 x 80 bitmap shrinks to 10 x 5 and is scaled back to 160 x 80; a side under 16
        // shrinks to 1 pixel, never 0.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 16), Math.max(1, bitmap.getHeight() / 16), true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }
}
