package me.panpf.sketch.request;

/** Stands in for the Sketch image library 2.x (me.panpf:sketch, not served): why showing an image was cancelled. */
public enum CancelCause {
    BE_CANCELLED
}
