/*
 * Each instance is bound to one list key, either "work:" plus the category type or "notice:" plus
 * the showType, with an optional appid filter, and all instances share one static
 * SQLiteOpenHelper. Every write ends with changed(), which marks every registered loader of any
 * instance as changed on the main thread so it reloads. Loaders join LOADERS when they start and
 * leave it when reset.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.melvenix.android.common.TodoCategory;
import com.melvenix.android.domain.TodoMessage;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The local cache of the to-do lists: one SQLite table where each list (the home's tab of a
 * category, or a to-do notice page of a showType) keeps its own rows, newest first. A notice page
 * of an app (category) sees that app's rows of its list; an empty category sees them all. The
 * lists show the rows through createLoader, which loads again after each write.
 */
public class TodoDao {
    private static final String TABLE = "todo";
    /**
     * A single helper serves all instances and is rebuilt only when a different application
     * context arrives.
     */
    private static Helper helper;
    /**
     * This holds every loader started from any instance, whatever list it shows, so a write to one
     * list makes all of them reload; copy-on-write lets the main thread iterate while loaders join
     * or leave.
     */
    private static final Set<Loader<Cursor>> LOADERS = new CopyOnWriteArraySet<>();

    private final String list;
    private String category;

    public TodoDao(Context context, TodoCategory.Type type) {
        // A null type falls back to UNDO, giving the list key "work:UNDO"; home tabs never filter
        // by app.
        this(context, "work:" + (type == null ? TodoCategory.Type.UNDO : type).name(), "");
    }

    public TodoDao(Context context, String category, int showType) {
        this(context, "notice:" + showType, category);
    }

    private TodoDao(Context context, String list, String category) {
        synchronized (TodoDao.class) {
            if (helper == null || helper.context != context.getApplicationContext()) {
                helper = new Helper(context.getApplicationContext());
            }
        }
        this.list = list;
        // Null becomes "", which where and args treat as no app filter.
        this.category = category == null ? "" : category;
    }

    public void setCategory(String category) {
        this.category = category == null ? "" : category;
    }

    private String where() {
        // where and args must agree: one placeholder and one value without a category, two of each
        // with one.
        return TextUtils.isEmpty(category) ? "list = ?" : "list = ? AND appid = ?";
    }

    private String[] args() {
        return TextUtils.isEmpty(category) ? new String[]{list} : new String[]{list, category};
    }

    public Cursor query() {
        // rowid is exposed as _id for cursor adapters, and rows come newest updatedate first.
        return helper.getReadableDatabase().query(TABLE, new String[]{"rowid AS _id", "*"}, where(), args(),
                null, null, "updatedate DESC");
    }

    /** Stores the to-dos, replacing the stored rows of the same to-dos. */
    public void bulkInsert(List<? extends TodoMessage> todos) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (TodoMessage t : todos) {
                ContentValues v = new ContentValues();
                v.put("list", list);
                v.put("todosourceid", t.todosourceid);
                v.put("appid", t.appid);
                v.put("title", t.title);
                v.put("content", t.content);
                v.put("url", t.url);
                v.put("createdate", t.createdate);
                v.put("updatedate", t.updatedate);
                v.put("read", t.read);
                v.put("status", t.status);
                db.insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        changed();
    }

    /** Stores the to-do's read state. */
    public void updateTodo(TodoMessage todo) {
        ContentValues v = new ContentValues();
        v.put("read", todo.read);
        // Only the read column changes, and only within this list; the category filter is not
        // applied here.
        helper.getWritableDatabase().update(TABLE, v, "list = ? AND todosourceid = ?",
                new String[]{list, todo.todosourceid});
        changed();
    }

    public void deleteAll() {
        // With a category, only that app's rows of the list are deleted; without one, the whole
        // list is cleared.
        helper.getWritableDatabase().delete(TABLE, where(), args());
        changed();
    }

    /** Keeps the newest count rows and deletes the others. */
    public void deleteMore(int count) {
        String[] args = args();
        String[] withCount = new String[args.length + 1];
        System.arraycopy(args, 0, withCount, 0, args.length);
        withCount[args.length] = String.valueOf(count);
        // The bound values follow the placeholders in order: outer filter, inner filter, then the
        // limit, giving list, list, count without a category, or list, appid, list, appid, count
        // with one. A count of 0 keeps no rows, and in SQLite a negative limit keeps them all.
        helper.getWritableDatabase().execSQL("DELETE FROM " + TABLE + " WHERE " + where()
                + " AND rowid NOT IN (SELECT rowid FROM " + TABLE + " WHERE " + where()
                + " ORDER BY updatedate DESC LIMIT ?)", concat(args, withCount));
        changed();
    }

    private static Object[] concat(String[] a, String[] b) {
        Object[] out = new Object[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private static void changed() {
        // Loader.onContentChanged belongs on the main thread, so writes from any thread post the
        // notice there.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Loader<Cursor> loader : LOADERS) {
                loader.onContentChanged();
            }
        });
    }

    /** Loads this list's rows off the main thread, and again after each write. */
    public Loader<Cursor> createLoader() {
        return new AsyncTaskLoader<Cursor>(helper.context) {
            private Cursor cursor;

            @Override
            public Cursor loadInBackground() {
                Cursor c = query();
                // getCount makes the cursor run its query here, on the background thread, instead
                // of when the list first reads it.
                c.getCount();
                return c;
            }

            @Override
            public void deliverResult(Cursor data) {
                Cursor old = cursor;
                cursor = data;
                // While the loader is stopped the result is only kept, and onStartLoading delivers
                // it later.
                if (isStarted()) {
                    super.deliverResult(data);
                }
                // The old cursor is closed only after the new one is delivered, so the list never
                // holds a closed cursor.
                if (old != null && old != data && !old.isClosed()) {
                    old.close();
                }
            }

            @Override
            protected void onStartLoading() {
                LOADERS.add(this);
                if (cursor != null) {
                    deliverResult(cursor);
                }
                // A write made while the loader was stopped was recorded by onContentChanged, and
                // takeContentChanged then triggers the reload, as does having no data yet.
                if (takeContentChanged() || cursor == null) {
                    forceLoad();
                }
            }

            @Override
            protected void onReset() {
                // Leaving the set stops later writes from reloading this loader once it has been
                // reset.
                LOADERS.remove(this);
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                cursor = null;
            }
        };
    }

    private static class Helper extends SQLiteOpenHelper {
        final Context context;

        Helper(Context context) {
            super(context, "todo.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (list TEXT, todosourceid TEXT, appid TEXT, title TEXT,"
                    + " content TEXT, url TEXT, createdate INTEGER, updatedate INTEGER, read INTEGER,"
                    + " status TEXT, PRIMARY KEY (list, todosourceid))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
