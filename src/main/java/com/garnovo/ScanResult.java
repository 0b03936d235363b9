package com.garnovo;

/** A code read by the projection SDK's scanner: its text. */
public class ScanResult {
    private final String text;

    public ScanResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
