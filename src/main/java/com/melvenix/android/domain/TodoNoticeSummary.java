package com.melvenix.android.domain;

import android.database.Cursor;

/** A to-do notice; as the undone summary, undealcount is the count and appid their app. */
public class TodoNoticeSummary extends TodoMessage {
    public int undealcount;

    public static TodoNoticeSummary fromCursor(Cursor cursor) {
        TodoNoticeSummary s = new TodoNoticeSummary();
        s.fill(cursor);
        return s;
    }
}
