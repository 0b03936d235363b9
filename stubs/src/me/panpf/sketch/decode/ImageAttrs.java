package me.panpf.sketch.decode;

/** Stands in for the Sketch image library 2.x (me.panpf:sketch, not served): the decoded image's type and size. */
public class ImageAttrs {
    private final String mimeType;
    private final int width;
    private final int height;

    public ImageAttrs(String mimeType, int width, int height) {
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
