package com.galvonex.qrcode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/** Reads QR codes out of image files (ZXing) and acts on the text of one. */
public final class QrCodeHelper {
    private QrCodeHelper() {
    }

    public interface Callback {
        void onStart();

        /** result: a QrCodeResult. */
        void onSuccess(int type, Object result);

        void onFail(String message);
    }

    /** A QR job, run when started. */
    public interface Task {
        void start(Callback callback);
    }

    /** Acts on a code's text: a link opens as a light-app page; other text fails. */
    public static Task handleText(final Activity activity, final String text) {
        return callback -> {
            callback.onStart();
            if (text.startsWith("http://") || text.startsWith("https://")) {
                LightAppLauncher.open(activity, text, null);
                callback.onSuccess(0, new QrCodeResult(text));
            } else {
                callback.onFail(text);
            }
        };
    }

    /** Decodes the code in the image file. */
    public static Task decodeFile(final Context context, final String path) {
        return callback -> {
            callback.onStart();
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                callback.onFail("not an image");
                return;
            }
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            try {
                String text = new MultiFormatReader().decode(new BinaryBitmap(
                        new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
                callback.onSuccess(0, new QrCodeResult(text));
            } catch (Exception e) {
                callback.onFail("no code");
            }
        };
    }
}
