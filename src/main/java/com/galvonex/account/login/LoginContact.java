package com.galvonex.account.login;

import com.google.gson.Gson;
import com.intsig.sdk.ContactInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One way to reach a person: type P (phone), E (email), O (other); name is its label. */
public class LoginContact implements Serializable {
    public String name;
    public String type;
    public String value;
    public String inputType = "";
    public String uri;

    /** A business card's fields as the JSON list of LoginContacts that card callers get back. */
    public static String getJson(List<ContactInfo.Item> items) {
        List<LoginContact> contacts = new ArrayList<>();
        for (ContactInfo.Item item : items) {
            LoginContact contact = new LoginContact();
            contact.name = item.label;
            contact.type = item.type;
            contact.value = item.value;
            contacts.add(contact);
        }
        return new Gson().toJson(contacts);
    }
}
