package com.dornemex.eas.eclite.model;

import com.galvonex.account.login.LoginContact;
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
        // The name, company and job title are items too, typed as the profile's remarks are (N, C).
        if (name != null) {
            info.addItem(new ContactInfo.Item("N", "Name", name));
        }
        if (company != null) {
            info.addItem(new ContactInfo.Item("C", LoginContact.CompanyKeys.COMPANY_NAME, company));
        }
        if (title != null) {
            info.addItem(new ContactInfo.Item("C", LoginContact.CompanyKeys.JOB_TITLE, title));
        }
        if (phone != null) {
            info.addItem(new ContactInfo.Item("P", "Phone", phone));
        }
        if (email != null) {
            info.addItem(new ContactInfo.Item("E", "Email", email));
        }
        return info;
    }
}
