package com.galvonex.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;
import com.galvonex.scan.helper.ScanLocationContainerLayout;
import android.view.ViewGroup;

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
        return handleResult(activity, new QrCodeResult(text), null);
    }

    /**
     * Acts on a code that was read (the scan router): a web-login code opens the login confirmation
     * (ScanActivity), another link opens as a light-app page; other text, or no code, fails.
     * fromType is the caller's "intent_is_from_type_key", handed on as it came.
     */
    public static Task handleResult(final Activity activity, final QrCodeResult result, final String fromType) {
        return callback -> {
            callback.onStart();
            String text = result == null ? null : result.getText();
            if (text != null && text.contains(WEB_LOGIN_MARK)) {
                Intent intent = new Intent(activity, com.google.zxing.preview.ScanActivity.class);
                intent.putExtra("result", text);
                intent.putExtra("intent_is_from_type_key", fromType);
                activity.startActivity(intent);
                callback.onSuccess(0, result);
            } else if (text != null && (text.startsWith("http://") || text.startsWith("https://"))) {
                LightAppLauncher.open(activity, text, null);
                callback.onSuccess(0, result);
            } else {
                callback.onFail(text);
            }
        };
    }

    /**
     * Decodes the codes in the image file and acts on one as handleResult does. When the image holds
     * several, they are marked on the screen (ScanLocationContainerLayout) for the user to pick one.
     */
    public static Task handleFile(final Activity activity, final String path, final String fromType) {
        return callback -> {
            callback.onStart();
            Bitmap bitmap = decodeStream(path);
            QrCodeResult[] results = bitmap == null ? new QrCodeResult[0] : decodeAll(bitmap);
            if (results.length == 0) {
                callback.onFail("no code");
            } else if (results.length == 1) {
                handleResult(activity, results[0], fromType).start(callback);
            } else {
                ScanLocationContainerLayout markers = new ScanLocationContainerLayout(activity);
                activity.addContentView(markers, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                float scale = (float) activity.getResources().getDisplayMetrics().widthPixels / bitmap.getWidth();
                markers.showQRCodeLocation(results, 0, 0, scale, fromType, () -> { });
                callback.onSuccess(results.length, results);
            }
        };
    }

    /** For a caller that wants no word of the outcome. */
    public static final Callback NO_CALLBACK = new Callback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(int type, Object result) {
        }

        @Override
        public void onFail(String message) {
        }
    };

    /** The address part of the codes that sign a web page in (checked as ScanActivity checks it). */
    private static final String WEB_LOGIN_MARK = "login.vendor.example/qrcode";

    /** Decodes the code in the image file. */
    public static Task decodeFile(final Context context, final String path) {
        return callback -> {
            callback.onStart();
            Bitmap bitmap = decodeStream(path);
            if (bitmap == null) {
                callback.onFail("not an image");
                return;
            }
            QrCodeResult[] results = decodeAll(bitmap);
            if (results.length > 0) {
                callback.onSuccess(0, results[0]);
            } else {
                callback.onFail("no code");
            }
        };
    }

    /** Every code in the image, with the points where it was found; QR codes first, then one code of any format. */
    private static QrCodeResult[] decodeAll(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        Result[] found;
        try {
            found = new QRCodeMultiReader().decodeMultiple(image);
        } catch (Exception e) {
            try {
                found = new Result[]{new MultiFormatReader().decode(image)};
            } catch (Exception none) {
                found = new Result[0];
            }
        }
        QrCodeResult[] results = new QrCodeResult[found.length];
        for (int i = 0; i < found.length; i++) {
            results[i] = new QrCodeResult(found[i].getText(), found[i].getBarcodeFormat().name(),
                    found[i].getTimestamp(), found[i].getResultPoints());
        }
        return results;
    }

    /** The image of the file (read as a stream), or null. */
    private static Bitmap decodeStream(String path) {
        try (java.io.InputStream in = new java.io.FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
