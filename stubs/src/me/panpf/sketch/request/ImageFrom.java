package me.panpf.sketch.request;

/** Stands in for the Sketch image library 2.x (me.panpf:sketch, not served): where a shown image came from. */
public enum ImageFrom {
    NETWORK, DISK_CACHE, LOCAL, MEMORY_CACHE, MEMORY
}
