package com.melvenix.android.domain;

import android.database.Cursor;

import java.util.Date;

/** One to-do as the server and the local cache hold it. */
public class TodoMessage {
    public String todosourceid;
    public String appid;
    public String title;
    public String content;
    public String url;
    public long createdate;
    public long updatedate;
    public int read;
    public String status;

    /**
     * Reads updatedate as milliseconds since the epoch, the unit java.util.Date takes.
     */
    public Date getUpdateDate() {
        return new Date(updatedate);
    }

    public static TodoMessage fromCursor(Cursor cursor) {
        TodoMessage m = new TodoMessage();
        m.fill(cursor);
        return m;
    }

    protected void fill(Cursor c) {
        // Columns are looked up by name, so a cursor lacking any of these nine throws
        // IllegalArgumentException; the cursor must already sit on a row.
        todosourceid = c.getString(c.getColumnIndexOrThrow("todosourceid"));
        appid = c.getString(c.getColumnIndexOrThrow("appid"));
        title = c.getString(c.getColumnIndexOrThrow("title"));
        content = c.getString(c.getColumnIndexOrThrow("content"));
        url = c.getString(c.getColumnIndexOrThrow("url"));
        createdate = c.getLong(c.getColumnIndexOrThrow("createdate"));
        updatedate = c.getLong(c.getColumnIndexOrThrow("updatedate"));
        read = c.getInt(c.getColumnIndexOrThrow("read"));
        status = c.getString(c.getColumnIndexOrThrow("status"));
    }
}
