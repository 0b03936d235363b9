package com.galvonex.contact.domain;

import java.io.Serializable;

/** How the person picker shows itself: title, confirm text, which entries it offers. */
public class PersonContactUIInfo implements Serializable {
    private String title;
    private String bottomBtnText;
    private boolean showOrganizationView;
    private boolean showMobileContactView;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBottomBtnText(String bottomBtnText) {
        this.bottomBtnText = bottomBtnText;
    }

    public void setShowOrganizationView(boolean show) {
        showOrganizationView = show;
    }

    public void setShowMobileContactView(boolean show) {
        showMobileContactView = show;
    }
}
