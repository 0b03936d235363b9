/*
 * Carries the picker's display settings as a Serializable bean, so it can travel in an Intent or
 * Bundle; PersonContactsSelectView.updateUiInfo takes one. The strings start as null and every
 * flag as false until a setter changes them.
 */
package com.galvonex.contact.domain;

import java.io.Serializable;

/** How the person picker shows itself: title, confirm text, which entries it offers. */
public class PersonContactUIInfo implements Serializable {
    private String title;
    /**
     * The confirm button's text; it is null until set, so a reader must handle having no text.
     */
    private String bottomBtnText;
    /**
     * Each show flag only stores whether the picker offers that entry or tag row; this class
     * attaches no behaviour to them.
     */
    private boolean showOrganizationView;
    private boolean showMobileContactView;
    private boolean showExtraFriendView;
    private boolean showFileHelperView;
    private boolean showGroupView;
    private boolean showHeaderCompanyRoleTags;
    private boolean showNavOrgActivityRoleTags;
    private boolean showMobileContactSelector;
    private boolean showBottomBtnEmptySelected;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setBottomBtnText(String bottomBtnText) {
        this.bottomBtnText = bottomBtnText;
    }

    public String getBottomBtnText() {
        return bottomBtnText;
    }

    public void setShowOrganizationView(boolean show) {
        showOrganizationView = show;
    }

    public boolean isShowOrganizationView() {
        return showOrganizationView;
    }

    public void setShowMobileContactView(boolean show) {
        showMobileContactView = show;
    }

    public boolean isShowMobileContactView() {
        return showMobileContactView;
    }

    public void setShowExtraFriendView(boolean show) {
        showExtraFriendView = show;
    }

    public boolean isShowExtraFriendView() {
        return showExtraFriendView;
    }

    public void setShowFileHelperView(boolean show) {
        showFileHelperView = show;
    }

    public boolean isShowFileHelperView() {
        return showFileHelperView;
    }

    public void setShowGroupView(boolean show) {
        showGroupView = show;
    }

    public boolean isShowGroupView() {
        return showGroupView;
    }

    public boolean isShowHeaderCompanyRoleTags() {
        return showHeaderCompanyRoleTags;
    }

    public void setShowNavOrgActivityRoleTags(boolean show) {
        showNavOrgActivityRoleTags = show;
    }

    public boolean isShowNavOrgActivityRoleTags() {
        return showNavOrgActivityRoleTags;
    }

    public boolean isShowMobileContactSelector() {
        return showMobileContactSelector;
    }

    public boolean isShowBottomBtnEmptySelected() {
        return showBottomBtnEmptySelected;
    }
}
