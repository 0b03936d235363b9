package com.galvonex.qrcode;

/** A code that was read: its text, its format (ZXing's BarcodeFormat name) and when it was read. */
public class QrCodeResult {
    private final String text;
    private final String format;
    private final long timestamp;

    public QrCodeResult(String text) {
        this(text, null, System.currentTimeMillis());
    }

    public QrCodeResult(String text, String format, long timestamp) {
        this.text = text;
        this.format = format;
        this.timestamp = timestamp;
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
