package com.melvenix.android.domain;

/** A to-do page query: maxId is the update time that the page goes on from. */
public class TodoQuery {
    private String maxId;

    public String getMaxId() {
        return maxId;
    }

    public void setMaxId(String maxId) {
        this.maxId = maxId;
    }
}
