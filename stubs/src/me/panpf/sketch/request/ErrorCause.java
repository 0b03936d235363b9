package me.panpf.sketch.request;

/** Stands in for the Sketch image library 2.x (me.panpf:sketch, not served): why an image could not be shown. */
public enum ErrorCause {
    URI_INVALID, DECODE_FAILED
}
