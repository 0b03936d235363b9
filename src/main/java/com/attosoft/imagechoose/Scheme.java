package com.attosoft.imagechoose;

/** The kinds of picture address the image screens take; wrap makes an address of a path. */
public enum Scheme {
    DRAWABLE("drawable://");

    private final String prefix;

    Scheme(String prefix) {
        this.prefix = prefix;
    }

    public String wrap(String path) {
        return prefix + path;
    }
}
