package com.melvenix.android.domain;

/** A mark the user puts on messages; notice: the user is told of new messages with it. */
public class Tag {
    public String tagId;
    public String tagName;
    public boolean notice;
}
