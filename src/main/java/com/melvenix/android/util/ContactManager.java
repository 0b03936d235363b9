/*
 * Reads every phone number in the device's contacts provider, gives each entry an index letter and
 * returns them sorted by letter, then by name. sendInvites joins the chosen numbers with commas
 * and sends them in one request through NetClient. It turns a failed response into an AbsException
 * carrying the server's message. getContacts and sendInvites share no state.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.dornemex.app.base.api.message.BaseRequest;
import com.dornemex.app.base.api.message.BaseResponse;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.melvenix.android.domain.SortableContact;
import com.melvenix.android.network.exception.AbsException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The phone's contacts (by name, with their number) and inviting them to the app. */
public final class ContactManager {
    private static ContactManager instance;

    /**
     * Synchronized so that concurrent first calls create only one instance. The context is not
     * used.
     */
    public static synchronized ContactManager getInstance(Context context) {
        if (instance == null) {
            instance = new ContactManager();
        }
        return instance;
    }

    /** The phone's contacts with a number, sorted by their letter then name. */
    public List<SortableContact> getContacts(Context context) {
        List<SortableContact> out = new ArrayList<>();
        // The query needs the contacts-read permission. Each row is one phone number, so a contact
        // with two numbers appears twice.
        Cursor c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        // The provider can return a null cursor, and the result is then an empty list.
        if (c == null) {
            return out;
        }
        try {
            while (c.moveToNext()) {
                String name = c.getString(0) == null ? "" : c.getString(0).trim();
                String first = name.isEmpty() ? "#" : name.substring(0, 1).toUpperCase(Locale.ROOT);
                // Only A to Z count as letters: "alice" gives "A", while "123" and a name starting
                // with "É" give "#". An empty name also gives "#".
                out.add(new SortableContact(name, c.getString(1), first.matches("[A-Z]") ? first : "#"));
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            c.close();
        }
        Collections.sort(out, (a, b) -> {
            // "#" sorts before every letter because its code, 0x23, is lower than that of "A".
            int byKey = a.getSort_key().compareTo(b.getSort_key());
            return byKey != 0 ? byKey : a.name.compareToIgnoreCase(b.name);
        });
        return out;
    }

    /** Sends the invitations to the contacts' numbers (a background call); the server's error is thrown. */
    public static void sendInvites(List<SortableContact> contacts) throws AbsException {
        StringBuilder phones = new StringBuilder();
        for (SortableContact c : contacts) {
            // A comma goes only before the second and later numbers: two numbers "a" and "b" give
            // "a,b", and an empty list sends an empty string.
            phones.append(phones.length() > 0 ? "," : "").append(c.phone);
        }
        BaseResponse response = new BaseResponse();
        NetClient.send(new BaseRequest() {
            @Override
            public String getPath() {
                return "/openaccess/invite/phones";
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("phones", phones.toString());
                return params;
            }
        }, response);
        // A failed response becomes an AbsException with the message the response carries.
        if (!response.isOk()) {
            throw new AbsException(response.getExceptionMsg());
        }
    }
}
