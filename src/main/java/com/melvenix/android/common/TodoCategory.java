package com.melvenix.android.common;

/** The kinds of the user's to-dos that the home's to-do tab lists. */
public class TodoCategory {
    public enum Type {
        UNDO, DONE, IGNORE
    }
}
