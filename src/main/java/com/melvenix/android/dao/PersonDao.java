package com.melvenix.android.dao;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Contact;

/** The colleagues kept on the device (held by Cache as the org screens load them). */
public final class PersonDao {
    private static final PersonDao INSTANCE = new PersonDao();

    public static PersonDao getInstance() {
        return INSTANCE;
    }

    /** The colleague with that id, or null when the device does not know them. */
    public Contact getPersonById(String personId) {
        return Cache.getPerson(personId);
    }
}
