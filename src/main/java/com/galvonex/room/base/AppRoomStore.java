/*
 * Keeps chat apps in one SQLite table, one row per app holding its product type, its place in the
 * list and the whole app as Gson JSON. saveList rewrites every row of a type inside a transaction
 * and then posts the kept list to that type's LiveData. getList reads the rows back ordered by
 * position. getLiveData hands out the per-type LiveData, which is created on first use and seeded
 * from the table. All access goes through the single instance from getInstance, built on the
 * application context.
 */
package com.galvonex.room.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.galvonex.room.chatapp.ChatAppBean;
import com.google.gson.Gson;
import com.melvenix.android.config.MelvenixApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The chat apps kept on the device (apps.db), by product type, in their order; watched as live data. */
public class AppRoomStore extends SQLiteOpenHelper {
    /**
     * The one store, made lazily under the class lock in getInstance.
     */
    private static AppRoomStore instance;
    /**
     * One LiveData per product type, shared by every caller of getLiveData and by saveList; only
     * read or filled inside the synchronized live method.
     */
    private final Map<Integer, MutableLiveData<List<ChatAppBean>>> liveData = new HashMap<>();

    /**
     * Database file apps.db at schema version 1; SQLiteOpenHelper opens it on the first
     * getWritableDatabase or getReadableDatabase call, not here.
     */
    private AppRoomStore() {
        super(MelvenixApplication.getContext(), "apps.db", null, 1);
    }

    public static synchronized AppRoomStore getInstance() {
        if (instance == null) {
            instance = new AppRoomStore();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Bean fields are not columns: data holds the whole bean as JSON, and position keeps the
        // list order within a product type.
        db.execSQL("CREATE TABLE chat_app (productType INTEGER, position INTEGER, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Replaces the apps of the type with the list (null entries skipped). */
    public void saveList(int productType, List<ChatAppBean> list) {
        // Collects only the non-null apps, in order; its size gives the next position and it
        // becomes the value posted at the end.
        List<ChatAppBean> kept = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Deleting first makes the save a replacement rather than an append; if anything
            // throws before setTransactionSuccessful, endTransaction rolls back and the old rows
            // stay.
            db.delete("chat_app", "productType = ?", new String[]{String.valueOf(productType)});
            if (list != null) {
                for (ChatAppBean app : list) {
                    if (app == null) {
                        continue;
                    }
                    // Writes the type onto the caller's own bean, so its JSON matches the row's
                    // productType column.
                    app.productType = productType;
                    ContentValues values = new ContentValues();
                    values.put("productType", productType);
                    // Positions count only the kept apps, so skipped nulls leave no gaps: a list
                    // of A, null, B stores A at 0 and B at 1.
                    values.put("position", kept.size());
                    values.put("data", new Gson().toJson(app));
                    db.insert("chat_app", null, values);
                    kept.add(app);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Posted after the transaction ends, so observers never see a list that is not yet
        // committed; a null list posts an empty list.
        live(productType).postValue(kept);
    }

    /** The apps of the type, in order. */
    public List<ChatAppBean> getList(int productType) {
        List<ChatAppBean> out = new ArrayList<>();
        // try-with-resources closes the cursor even when a row fails to parse.
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT data FROM chat_app WHERE productType = ? ORDER BY position", new String[]{String.valueOf(productType)})) {
            while (c.moveToNext()) {
                // Each call builds fresh bean objects from the JSON, so callers do not share
                // instances with each other or with the posted lists.
                out.add(new Gson().fromJson(c.getString(0), ChatAppBean.class));
            }
        }
        return out;
    }

    /** The apps of the type, told again after each save. */
    public LiveData<List<ChatAppBean>> getLiveData(int productType) {
        return live(productType);
    }

    /**
     * Synchronized so two threads asking for the same type at once cannot create two LiveData
     * objects, one of which would miss later saves.
     */
    private synchronized MutableLiveData<List<ChatAppBean>> live(int productType) {
        MutableLiveData<List<ChatAppBean>> data = liveData.get(productType);
        if (data == null) {
            data = new MutableLiveData<>();
            liveData.put(productType, data);
            // A newly made LiveData gets the current rows, read on the calling thread and posted,
            // so the first observer sees data without waiting for a save.
            data.postValue(getList(productType));
        }
        return data;
    }
}
