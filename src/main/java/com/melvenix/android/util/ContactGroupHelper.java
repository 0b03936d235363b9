package com.melvenix.android.util;

import com.dornemex.eas.eclite.model.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Groups and indexes colleague rows. */
public final class ContactGroupHelper {
    private ContactGroupHelper() {
    }

    /** The rows sorted by their group (stort), then name; mode "B" keeps the order within a group. */
    public static List<Contact> sortByGroup(List<Contact> contacts, String mode) {
        List<Contact> out = new ArrayList<>(contacts);
        Collections.sort(out, (a, b) -> {
            int c = String.valueOf(a.stort).compareTo(String.valueOf(b.stort));
            return c != 0 || "B".equals(mode) ? c : String.valueOf(a.name).compareToIgnoreCase(String.valueOf(b.name));
        });
        return out;
    }

    /** The first letters of the rows' names, once each, in list order: the fast-scroll index. */
    public static String buildIndexLetters(List<Contact> contacts) {
        StringBuilder letters = new StringBuilder();
        for (Contact c : contacts) {
            String letter = indexLetter(c);
            if (letters.indexOf(letter) < 0) {
                letters.append(letter);
            }
        }
        return letters.toString();
    }

    /** A row's index letter: its name's first letter, upper case; "#" when not a letter. */
    public static String indexLetter(Contact c) {
        if (c.name == null || c.name.isEmpty() || !Character.isLetter(c.name.charAt(0))) {
            return "#";
        }
        return c.name.substring(0, 1).toUpperCase(Locale.ROOT);
    }
}
