/*
 * Stand-in for OpenCV's Mat (org.opencv:opencv is native code that does not load on the JVM):
 * a one-channel 8-bit image, only what the face check uses.
 */
package org.opencv.core;

public class Mat {
    private final int rows;
    private final int cols;
    private final byte[] data;
    /** The native matrix's address in OpenCV; none here (0). */
    public final long nativeObj = 0;

    /** type is taken as 8-bit, one channel (CV_8UC1). */
    public Mat(int rows, int cols, int type) {
        this.rows = rows;
        this.cols = cols;
        this.data = new byte[rows * cols];
    }

    public int rows() {
        return rows;
    }

    public int cols() {
        return cols;
    }

    /** Copies the bytes in from the row and column on; answers the count. */
    public int put(int row, int col, byte[] values) {
        int start = row * cols + col;
        int n = Math.min(values.length, data.length - start);
        System.arraycopy(values, 0, data, start, n);
        return n;
    }

    /** Copies the bytes out from the row and column on; answers the count. */
    public int get(int row, int col, byte[] out) {
        int start = row * cols + col;
        int n = Math.min(out.length, data.length - start);
        System.arraycopy(data, start, out, 0, n);
        return n;
    }

    public void release() {
    }
}
