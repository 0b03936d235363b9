/*
 * Wraps one matching Contact so results can be listed, and the picked person's id and full contact
 * can be read back.
 */
package com.dornemex.eas.eclite.search;

import com.dornemex.eas.eclite.model.Contact;

/** A person found by the picker's search. */
public class SearchPerson {
    private final Contact contact;

    public SearchPerson(Contact contact) {
        this.contact = contact;
    }

    public String getId() {
        return contact.id;
    }

    public Contact getContact() {
        return contact;
    }
}
