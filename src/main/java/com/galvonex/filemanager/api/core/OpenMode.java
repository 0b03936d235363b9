package com.galvonex.filemanager.api.core;

/** How a picked file is opened first: YZJ_OWN with the app's own viewer. */
public enum OpenMode {
    YZJ_OWN(0);

    public final int value;

    OpenMode(int value) {
        this.value = value;
    }
}
