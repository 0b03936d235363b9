package com.galvonex.contact.services.model;

/** The signed-in user's remark on a person. */
public class ContactRemark {
    public final String id;
    public final String remark;

    public ContactRemark(String id, String remark) {
        this.id = id;
        this.remark = remark;
    }
}
