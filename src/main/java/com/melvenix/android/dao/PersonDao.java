package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dornemex.eas.eclite.model.Contact;
import com.google.gson.Gson;
import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.entity.PersonWorkStatus;

import java.util.List;

/** The local database of people (their cached details, kept whole as JSON in data, and work statuses). */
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
        try (Cursor c = getReadableDatabase().rawQuery("SELECT data, id, name, workStatus FROM person WHERE id = ?",
                new String[]{id})) {
            if (!c.moveToFirst()) {
                return null;
            }
            if (c.getString(0) != null) {
                Contact stored = new Gson().fromJson(c.getString(0), Contact.class);
                stored.workStatus = c.getString(3);
                return stored;
            }
            Contact person = new Contact();
            person.id = c.getString(1);
            person.name = c.getString(2);
            person.workStatus = c.getString(3);
            return person;
        }
    }

    /** The stored person by id; with ext, the external person of that id (id plus the suffix). */
    public Contact queryPerson(String id, boolean ext) {
        return getPersonById(ext ? id + com.melvenix.android.config.AppConfig.EXT_PERSON_SUFFIX : id);
    }

    /** The stored person (ext: the external person of that id) with their details, or null. */
    public com.dornemex.eas.eclite.model.PersonDetail getPersonDetail(String id, boolean ext) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT data FROM person WHERE id = ?",
                new String[]{ext ? id + com.melvenix.android.config.AppConfig.EXT_PERSON_SUFFIX : id})) {
            if (!c.moveToFirst() || c.getString(0) == null) {
                return null;
            }
            return new Gson().fromJson(c.getString(0), com.dornemex.eas.eclite.model.PersonDetail.class);
        }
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

    public void savePersons(List<? extends Contact> persons, boolean partial) {
        if (persons == null) return;
        for (Contact person : persons) {
            savePerson(person, partial);
        }
    }

    public void updatePerson(Contact person) {
        savePerson(person, false);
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

    /** The stored people of these ids (those the device holds); ext and the flag are unused, one table holds all. */
    public List<com.dornemex.eas.eclite.model.PersonDetail> queryPersonsByIds(List<String> ids, boolean ext, boolean unused) {
        List<com.dornemex.eas.eclite.model.PersonDetail> out = new java.util.ArrayList<>();
        for (String id : ids) {
            try (Cursor c = getReadableDatabase().rawQuery("SELECT data FROM person WHERE id = ? AND data IS NOT NULL",
                    new String[]{id})) {
                if (c.moveToFirst()) {
                    out.add(new Gson().fromJson(c.getString(0), com.dornemex.eas.eclite.model.PersonDetail.class));
                }
            }
        }
        return out;
    }
}
