package com.melvenix.android.util;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import androidx.core.content.FileProvider;
import java.io.File;

public class DensityUtils {
    /** Density-independent pixels to pixels, rounded. */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }


    /** Colours the first run of the highlight in the view's text (the app's accent when color is null). */
    public static void setHighlightText(Context context, android.widget.TextView view, Integer color, String highlight) {
        String text = view.getText().toString();
        int start = text.indexOf(highlight);
        if (start < 0) {
            return;
        }
        android.text.SpannableString span = new android.text.SpannableString(text);
        int c = color != null ? color : context.getResources().getColor(com.melvenix.client.R.color.fc17);
        span.setSpan(new android.text.style.ForegroundColorSpan(c), start, start + highlight.length(),
                android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(span);
    }

    /** dp to pixels. */
    public static int toPixels(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /** Opens the camera app to take a photo into the file; the answer comes with requestCode. */
    public static void openCamera(Activity activity, int requestCode, File file) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Whether the shared storage is mounted for writing. */
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    private DensityUtils() {
    }


    /** A landline: any number that is not a mobile number (11 digits starting with 1). */
    public static boolean isLandline(String number) {
        return number == null || !number.replaceAll("[ +-]", "").matches("(86)?1\\d{10}");
    }
}
