/*
 * Stand-in for the card OCR SDK's (com.intsig, not served) recognised card: the fields read off a
 * business card. Here the server's card recognition fills it.
 */
package com.intsig.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactInfo implements Serializable {

    /** One field of the card: its type (N name, C company or title, P phone, E email, O other), label and value. */
    public static class Item implements Serializable {
        public final String type;
        public final String label;
        public final String value;

        public Item(String type, String label, String value) {
            this.type = type;
            this.label = label;
            this.value = value;
        }
    }

    private final String name;
    private final String company;
    private final String title;
    private final List<Item> items = new ArrayList<>();

    public ContactInfo(String name, String company, String title) {
        this.name = name;
        this.company = company;
        this.title = title;
    }

    public void addItem(Item item) {
        items.add(item);
    }

    public String getName() {
        return name;
    }

    public String getCompany() {
        return company;
    }

    public String getTitle() {
        return title;
    }

    /** The phones, emails and other fields. */
    public List<Item> getItems() {
        return items;
    }
}
