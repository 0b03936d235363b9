package com.melvenix.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import android.app.Activity;
import com.attosoft.imagechoose.listener.ImageLoadListener;

/** Loads pictures (avatars) from the server into image views. */
public class ImageLoader {
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    private static final Handler main = new Handler(Looper.getMainLooper());

    /** The URL of the picture scaled to the given size in pixels. */
    public static String getSizedUrl(String url, int size) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "spec=" + size;
    }

    /** Loads the picture off the main thread and shows it; an empty URL or a failure leaves the view as it is. */
    public static void loadImage(Context context, final String url, final ImageView view) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null) {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception ignored) {
                    // The view keeps its placeholder.
                }
            }
        });
    }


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

    /** Shows the placeholder, then the picture (an empty URL keeps the placeholder). */
    public static void loadImage(Context context, String url, ImageView view, int placeholder) {
        view.setImageResource(placeholder);
        loadImage(context, url, view);
    }

    /** A person's avatar with its placeholder; the work status is not drawn in this program. */
    public static void loadAvatarWithStatus(Context context, String url, ImageView view, int placeholder,
                                            boolean round, String workStatus, int a, int b, int c) {
        loadImage(context, url, view, placeholder);
    }
}
