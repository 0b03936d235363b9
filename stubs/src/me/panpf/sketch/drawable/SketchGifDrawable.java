package me.panpf.sketch.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/** Stands in for the Sketch image library 2.x (me.panpf:sketch, not served): a GIF being shown (here its first frame) and how many times it loops. */
public class SketchGifDrawable extends BitmapDrawable {
    private int loopCount;

    public SketchGifDrawable(Resources res, Bitmap firstFrame) {
        super(res, firstFrame);
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public int getLoopCount() {
        return loopCount;
    }
}
