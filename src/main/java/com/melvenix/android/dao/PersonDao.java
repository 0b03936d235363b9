package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dornemex.eas.eclite.model.Contact;
import com.galvonex.entity.PersonWorkStatus;
import com.melvenix.android.config.MelvenixApplication;

import java.util.List;

/** The local database of people (their cached details and work statuses). */
public class PersonDao extends SQLiteOpenHelper {
    private static PersonDao instance;

    private PersonDao(Context context) {
        super(context, "persons.db", null, 1);
    }

    public static synchronized PersonDao getInstance() {
        if (instance == null) {
            instance = new PersonDao(MelvenixApplication.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE person (id TEXT PRIMARY KEY, name TEXT, workStatus TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The stored person, or null. */
    public Contact getPersonById(String id) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id, name, workStatus FROM person WHERE id = ?",
                new String[]{id})) {
            if (!c.moveToFirst()) {
                return null;
            }
            Contact person = new Contact();
            person.id = c.getString(0);
            person.name = c.getString(1);
            person.workStatus = c.getString(2);
            return person;
        }
    }

    /** Stores each person's work status. */
    public void saveWorkStatuses(List<PersonWorkStatus> statuses) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (PersonWorkStatus s : statuses) {
                ContentValues values = new ContentValues();
                values.put("workStatus", s.status);
                if (db.update("person", values, "id = ?", new String[]{s.personId}) == 0) {
                    values.put("id", s.personId);
                    db.insert("person", null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
