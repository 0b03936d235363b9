package com.galvonex.qrcode;

import com.google.zxing.ResultPoint;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A code that was read: its text, its format (ZXing's BarcodeFormat name) and when it was read. */
public class QrCodeResult {
    private final String text;
    private final String format;
    private final long timestamp;
    private final List<ResultPoint> points;

    public QrCodeResult(String text) {
        this(text, null, System.currentTimeMillis());
    }

    public QrCodeResult(String text, String format, long timestamp) {
        this(text, format, timestamp, null);
    }

    public QrCodeResult(String text, String format, long timestamp, ResultPoint[] points) {
        this.text = text;
        this.format = format;
        this.timestamp = timestamp;
        this.points = points == null ? Collections.<ResultPoint>emptyList() : Arrays.asList(points);
    }

    /** Where the code was found in its image (its finder patterns). */
    public List<ResultPoint> getQrCodeResultPoints() {
        return points;
    }

    public String getText() {
        return text;
    }

    public String getFormat() {
        return format;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
