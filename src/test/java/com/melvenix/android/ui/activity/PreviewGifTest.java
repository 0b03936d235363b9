/*
 * Covers GifPreviewActivity loading a GIF message from a server URL or from a local file, reusing
 * its cache, and running the Add to emotions menu action. gifMessage builds a file message whose
 * JSON names the file id and a gif emoji type. Each test adds an origin URL, a local path or
 * neither, and open starts the screen from a plain host activity. pickMenuItem opens the title
 * bar's right-hand menu and clicks an item found by its label. Results are read back from the test
 * server's emotions array and from toasts and dialogs.
 */
package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.GifInfo;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.ui.model.EmotionEditModel;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;

import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.drawable.SketchGifDrawable;

@RunWith(RobolectricTestRunner.class)
public class PreviewGifTest extends AppTest {
    /**
     * Base64 GIF bytes written to disk for the local-file test.
     */
    private static final String GIF = "R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7";

    private GifInfo gifMessage() {
        GifInfo info = new GifInfo();
        info.entity = new RecMessageItem();
        info.entity.msgType = RecMessageItem.MSG_TYPE_FILE;
        info.entity.paramJson = "{\"file_id\":\"f_gif_1\",\"emojiType\":\"gif\"}";
        info.canSaveMyEmotion = true;
        return info;
    }

    private GifPreviewActivity open(GifInfo info) {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        GifPreviewActivity.start(chat, info);
        return start(nextStarted(chat));
    }

    private static void pickMenuItem(GifPreviewActivity preview, String text) {
        preview.getTitleBar().getTopRightBtn().performClick();
        // The sheet is a dialog shown after the click, so the test waits for it before searching.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        find(sheet.getWindow().getDecorView(), text).performClick();
    }

    /**
     * Depth-first search from view for the first TextView whose text equals text exactly. It
     * returns null when no view matches, which makes the caller's performClick throw.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void previewsAGifFromTheServerAndCollectsIt() {
        signIn();
        GifInfo info = gifMessage();
        info.originUrl = UrlUtils.buildUrl("/docrest/file/download?fileId=f_gif_1");
        GifPreviewActivity preview = open(info);
        SketchImageView image = preview.findViewById(R.id.gif_image);
        waitFor(() -> image.getDrawable() instanceof SketchGifDrawable);
        assertEquals(65535, ((SketchGifDrawable) image.getDrawable()).getLoopCount());
        assertEquals(View.GONE, preview.findViewById(R.id.ll_progress).getVisibility());

        pickMenuItem(preview, "Add to emotions");
        // The server must hold exactly one emotion, carrying the file id from the message JSON.
        waitFor(() -> server.getData().getAsJsonArray("emotions").size() == 1);
        assertEquals("f_gif_1", server.getData().getAsJsonArray("emotions").get(0).getAsJsonObject().get("fileId").getAsString());
        waitFor(() -> "Added to your emotions".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aGifSeenBeforeComesFromTheCacheWithoutTheServer() {
        GifInfo info = gifMessage();
        info.originUrl = UrlUtils.buildUrl("/docrest/file/download?fileId=f_gif_1");
        GifPreviewActivity first = open(info);
        waitFor(() -> ((SketchImageView) first.findViewById(R.id.gif_image)).getDrawable() instanceof SketchGifDrawable);
        // With the server stopped, the second screen can only get the GIF from the cache. No
        // waitFor is used, so the drawable must be there as soon as the screen starts.
        server.stop();
        GifPreviewActivity again = open(info);
        assertTrue(((SketchImageView) again.findViewById(R.id.gif_image)).getDrawable() instanceof SketchGifDrawable);
        assertEquals(View.GONE, again.findViewById(R.id.ll_progress).getVisibility());
    }

    @Test
    public void withFiveHundredEmotionsItOffersTheEmotionEditor() throws IOException {
        // 500 emotions are added to the local model before the screen opens; no sign-in is done in
        // this test.
        EmotionEditModel emotions = new EmotionEditModel();
        for (int i = 0; i < 500; i++) {
            emotions.addEmotion("e" + i);
        }
        File gif = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved.gif");
        try (FileOutputStream out = new FileOutputStream(gif)) {
            out.write(Base64.getDecoder().decode(GIF));
        }
        GifInfo info = gifMessage();
        // Only the local path is set, so the GIF loads from disk and the check right after needs
        // no wait.
        info.localFilePath = gif.getPath();
        GifPreviewActivity preview = open(info);
        assertTrue(((SketchImageView) preview.findViewById(R.id.gif_image)).getDrawable() instanceof SketchGifDrawable);

        pickMenuItem(preview, "Add to emotions");
        androidx.appcompat.app.AlertDialog full = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog opens the emotion editor, and no emotion reaches the server.
        full.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Intent editor = nextStarted(preview);
        assertEquals(EmotionEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(0, server.getData().getAsJsonArray("emotions").size());
    }

    @Test
    public void aGifWithNeitherUrlNorFileClosesAtOnce() {
        // With no origin URL and no local path, the screen finishes during start.
        GifPreviewActivity preview = open(gifMessage());
        assertTrue(preview.isFinishing());
    }
}
