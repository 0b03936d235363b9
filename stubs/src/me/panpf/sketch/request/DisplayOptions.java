package me.panpf.sketch.request;

/** Stands in for the Sketch image library 2.x (me.panpf:sketch, not served): how an image view decodes what it shows. */
public class DisplayOptions {
    private boolean decodeGifImage;

    public DisplayOptions setDecodeGifImage(boolean decodeGifImage) {
        this.decodeGifImage = decodeGifImage;
        return this;
    }

    public boolean isDecodeGifImage() {
        return decodeGifImage;
    }

    public void reset() {
        decodeGifImage = false;
    }
}
