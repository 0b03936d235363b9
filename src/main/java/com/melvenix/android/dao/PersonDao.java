package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dornemex.eas.eclite.model.Contact;
import com.google.gson.Gson;
import com.melvenix.android.config.MelvenixApplication;

/** The local database of people (their cached details, kept whole as JSON in data). */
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
        db.execSQL("CREATE TABLE person (id TEXT PRIMARY KEY, name TEXT, workStatus TEXT, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The stored person, or null. */
    public Contact getPersonById(String id) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT data FROM person WHERE id = ?",
                new String[]{id})) {
            return c.moveToFirst() && c.getString(0) != null ? new Gson().fromJson(c.getString(0), Contact.class) : null;
        }
    }

    /** The stored person by id; with ext, the external person of that id (id plus the suffix). */
    public Contact queryPerson(String id, boolean ext) {
        Contact c = getPersonById(ext ? id + com.melvenix.android.config.AppConfig.EXT_PERSON_SUFFIX : id);
        return c;
    }

    /** Stores (or replaces) the person; the flag is unused (the whole person is always kept). */
    public void savePerson(Contact person, boolean partial) {
        ContentValues values = new ContentValues();
        values.put("id", person.id);
        values.put("name", person.name);
        values.put("workStatus", person.workStatus);
        values.put("data", new Gson().toJson(person));
        getWritableDatabase().insertWithOnConflict("person", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updatePerson(Contact person) {
        savePerson(person, false);
    }
}
