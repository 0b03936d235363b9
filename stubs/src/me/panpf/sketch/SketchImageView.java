package me.panpf.sketch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import me.panpf.sketch.decode.ImageAttrs;
import me.panpf.sketch.drawable.SketchGifDrawable;
import me.panpf.sketch.request.DisplayListener;
import me.panpf.sketch.request.DisplayOptions;
import me.panpf.sketch.request.ErrorCause;
import me.panpf.sketch.request.ImageFrom;

/**
 * Stands in for the Sketch image library 2.x (me.panpf:sketch, not served): an image view that shows a local file's image (a GIF as a SketchGifDrawable when its
 * options decode GIFs) or a resource, and tells its listener.
 */
public class SketchImageView extends ImageView {
    private final DisplayOptions options = new DisplayOptions();
    private DisplayListener displayListener;
    private boolean zoomEnabled;

    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisplayOptions getOptions() {
        return options;
    }

    public void setDisplayListener(DisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    /**
     * Only stored in this stub, which adds no pinch zoom, unlike the library, where this turns
     * zooming on.
     */
    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    /** Shows the image of a file:// URI. */
    public void displayImage(String uri) {
        if (displayListener != null) {
            displayListener.onStarted();
        }
        // Decodes on the calling thread and only from a local path, unlike the library, which
        // loads in the background and also takes web, asset and resource URIs.
        String path = Uri.parse(uri).getPath();
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            if (displayListener != null) {
                displayListener.onError(ErrorCause.DECODE_FAILED);
            }
            return;
        }
        boolean gif = options.isDecodeGifImage() && isGif(path);
        Drawable drawable = gif ? new SketchGifDrawable(getResources(), bitmap) : new BitmapDrawable(getResources(), bitmap);
        setImageDrawable(drawable);
        if (displayListener != null) {
            displayListener.onCompleted(drawable, ImageFrom.LOCAL,
                    new ImageAttrs(gif ? "image/gif" : "image/*", bitmap.getWidth(), bitmap.getHeight()));
        }
    }

    public void displayResourceImage(int resId) {
        setImageResource(resId);
    }

    private static boolean isGif(String path) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(path)) {
            return in.read(head) == 4 && new String(head, "US-ASCII").equals("GIF8");
        } catch (IOException e) {
            return false;
        }
    }
}
