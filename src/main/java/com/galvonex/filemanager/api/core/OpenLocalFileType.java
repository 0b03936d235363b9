package com.galvonex.filemanager.api.core;

/** The kinds of local file that a default opener app is kept for; value is the kind's key. */
public enum OpenLocalFileType {
    PDF("pdf"), EXCEL("excel"), PPT("ppt"), ZIP("zip"), VIDEO("video"), AUDIO("audio"), WORD("word"), TXT("txt"), OTHER("other");

    private final String value;

    OpenLocalFileType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
