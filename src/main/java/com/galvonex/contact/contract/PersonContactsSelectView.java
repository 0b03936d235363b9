/*
 * Lets the presenter drive the person picker screen without knowing its widgets. The presenter
 * pushes lists, selection, loading and message state through these calls, and reads back only the
 * title bar and whether the screen is active.
 */
package com.galvonex.contact.contract;

import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.model.GroupModel;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.melvenix.android.ui.view.TitleBar;

import java.util.List;

/** The person picker as its presenter sees it. */
public interface PersonContactsSelectView {
    void updatePersonList(List<Contact> persons);

    /** dataListPos: 1 the main list, 2 the search results. */
    void refreshSelectedData(List<Contact> selectedDataList, List<String> selectPersonIds, int dataListPos);

    void filterPersonList(String keyword);

    void showMessage(String hint);

    void showLoading(String hint);

    void dismissLoading();

    void setFastScrollEnabled(boolean flag);

    void setFileHelperVisible(boolean visible);

    void setOutsideFriendsVisible(boolean show);

    void setMobileHideFlag(boolean flag);

    void setHeaderHidden(boolean flag);

    void setNewFlag(boolean flag);

    TitleBar getTitleBar();

    void showUnallotTips(String tipMsg);

    void setRoleTagsVisible(boolean show);

    void setCreatedGroup(GroupModel groupModel);

    void onGroupCreated(GroupModel group, boolean isSuccess);

    void updateUiInfo(PersonContactUIInfo uiInfo);

    /**
     * PersonContactsSelectPresenter checks this before handing over a list loaded in the
     * background, so an inactive screen is not updated.
     */
    boolean isViewActive();
}
