/*
 * Names the calls the person picker screen makes into its presenter: lifecycle (attachView,
 * setIntent, start, destroy), selection changes and confirm, search, opening the org, role and
 * other pickers, result handling, and invitations.
 */
package com.galvonex.contact.presenter;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.model.GroupModel;
import com.galvonex.contact.contract.PersonContactsSelectView;

/** What the person picker asks of its presenter. */
public interface IPersonContactsSelectPresenter {
    void attachView(PersonContactsSelectView view);

    void setFromQuit(boolean fromQuit);

    void setIntent(Intent intent);

    void start();

    void destroy();

    /**
     * PersonContactsSelectPresenter passes listIndex on as the dataListPos of refreshSelectedData,
     * where 1 is the main list and 2 the search results.
     */
    void togglePerson(String personId, Contact person, int listIndex, boolean isHeaderPos, int pos);

    void onConfirm();

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void searchPerson(String keyword);

    void resetSearch();

    void openOrganization(Activity activity, boolean showRole);

    void openGroupList(Activity activity, boolean shareToOther);

    void openFileHelper(Activity activity);

    void openOutsideFriends(Activity activity);

    void openCompanyRoleTags(Activity activity);

    void openMobileContacts(Activity activity);

    void inviteFromMobileContacts();

    void inviteByPhone();

    void inviteWechatToGroup(String groupId, String groupName, String tip);

    void inviteWechatToExtGroup(GroupModel group, String tip);

    void inviteWechatToNewGroup(GroupModel group, String tip);
}
