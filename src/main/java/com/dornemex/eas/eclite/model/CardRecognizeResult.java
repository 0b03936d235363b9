package com.dornemex.eas.eclite.model;

import com.intsig.sdk.ContactInfo;

/** What the server read off a business card picture. */
public class CardRecognizeResult {
    public String name;
    public String company;
    public String title;
    public String phone;
    public String email;

    /** The card as the card SDK's ContactInfo. */
    public ContactInfo toContactInfo() {
        ContactInfo info = new ContactInfo(name, company, title);
        if (phone != null) {
            info.addItem(new ContactInfo.Item("P", "Phone", phone));
        }
        if (email != null) {
            info.addItem(new ContactInfo.Item("E", "Email", email));
        }
        return info;
    }
}
