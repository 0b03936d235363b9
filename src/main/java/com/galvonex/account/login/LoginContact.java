package com.galvonex.account.login;

import com.dornemex.eas.eclite.model.CurrentUserHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.intsig.sdk.ContactInfo;

/** One way to reach a person: type P (phone), E (email), O (other); name is its label. */
public class LoginContact implements Serializable {
    public String name;
    public String type;
    public String value;
    public String inputType = "";
    public String uri;

    public static class NameKeys {
        public static final String REMARK_NAME = "Remark name";
    }

    public static class CompanyKeys {
        public static final String COMPANY_NAME = "Company";
        public static final String JOB_TITLE = "Job title";
    }

    /** The signed-in user's own contact entries, by type (P, E, O). */
    public static Map<String, List<LoginContact>> getMyContactsFromJson() {
        Map<String, List<LoginContact>> map = new HashMap<>();
        String json = CurrentUserHolder.get().contactsJson;
        if (json == null || json.isEmpty()) {
            return map;
        }
        List<LoginContact> all = new Gson().fromJson(json, new TypeToken<List<LoginContact>>() {
        }.getType());
        for (LoginContact c : all) {
            if (!map.containsKey(c.type)) {
                map.put(c.type, new ArrayList<LoginContact>());
            }
            map.get(c.type).add(c);
        }
        return map;
    }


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
