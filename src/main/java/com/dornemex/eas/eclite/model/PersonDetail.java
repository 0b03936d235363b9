package com.dornemex.eas.eclite.model;

import java.util.List;

/** A person with where they sit: their org (oid) and the ids of their jobs and orgs. */
public class PersonDetail extends Contact {
    public String oid;
    public List<String> jobIds;
    public List<String> orgIds;

    /** The person as the Flutter side reads it: its fields as JSON. */
    public org.json.JSONObject toFlutterJson() {
        try {
            return new org.json.JSONObject(new com.google.gson.Gson().toJson(this));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 1: the person (a helper account) answers in the chat. */
    public int reply;
}
