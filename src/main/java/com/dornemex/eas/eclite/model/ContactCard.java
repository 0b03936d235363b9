package com.dornemex.eas.eclite.model;

/** A colleague that a business card was matched to. */
public class ContactCard {
    public String id;
    public String name;
    public String jobTitle;
    public String photoUrl;

    /** The colleague as a Contact: into the given one (filled in place), or a new one. */
    public Contact parserToPerson(Contact into) {
        Contact person = into == null ? new Contact() : into;
        person.id = id;
        person.name = name;
        person.jobTitle = jobTitle;
        person.photoUrl = photoUrl;
        return person;
    }
}
