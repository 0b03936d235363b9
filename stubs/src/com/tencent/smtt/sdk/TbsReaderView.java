/*
 * Stand-in for the X5 SDK's file reader (com.tencent.smtt.sdk.TbsReaderView, not served): it hands
 * on to what Android can show itself, text files as text and pictures as images; it refuses other
 * types.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class TbsReaderView extends FrameLayout {
    public interface ReaderCallback {
        void onCallBackAction(Integer action, Object arg, Object result);
    }

    private static final List<String> TEXT = Arrays.asList("txt", "log", "csv", "json", "xml");
    private static final List<String> IMAGE = Arrays.asList("png", "jpg", "jpeg", "gif", "bmp", "webp");

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
    }

    /** Whether the reader can show files of the extension. */
    public boolean preOpen(String extension, boolean unused) {
        return extension != null && (TEXT.contains(extension.toLowerCase()) || IMAGE.contains(extension.toLowerCase()));
    }

    /** Shows the file of "filePath". */
    public void openFile(Bundle bundle) {
        File file = new File(bundle.getString("filePath"));
        String name = file.getName().toLowerCase();
        if (IMAGE.contains(name.substring(name.lastIndexOf('.') + 1))) {
            ImageView image = new ImageView(getContext());
            image.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
            addView(image);
            return;
        }
        TextView text = new TextView(getContext());
        try {
            text.setText(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        } catch (IOException e) {
            text.setText(e.getMessage());
        }
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(text);
        addView(scroll);
    }

    public void onStop() {
    }
}
