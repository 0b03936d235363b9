/*
 * Holds the picker's selection in a static list and moves it between screens through DataCache.
 * start loads the people in a MessageLoader task and, when asked, takes a preset selection. Each
 * toggle edits the list and pushes a fresh copy plus its ids to the view. Child pickers get a copy
 * before they open and hand theirs back in onActivityResult. attachView and setIntent must come
 * before start, because start reads the intent and refreshes the view at once. destroy cancels the
 * load and drops the view, which the callbacks check.
 */
package com.galvonex.contact.presenter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.model.GroupModel;
import com.dornemex.eas.eclite.ui.NavOrgActivity;
import com.galvonex.contact.PersonContactRolesActivity;
import com.galvonex.contact.contract.PersonContactsSelectView;
import com.galvonex.contact.request.CreateGroupRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.util.ActivityNav;
import com.melvenix.client.R;
import com.melvenix.android.network.MessageLoader;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.DataCache;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The person picker's work: the people to pick from (the company's colleagues, or the recent
 * contacts in display mode "B"), the selection (preset through DataCache when the caller asks with
 * is_initselectpersononcreate_choice), the org and role pickers it opens, and the confirm, which
 * hands the selection back through DataCache with RESULT_OK and intent_is_confirm_to_end, or, when
 * picking for a new chat, opens the chat with the picked people.
 */
public class PersonContactsSelectPresenter implements IPersonContactsSelectPresenter {
    private static final String TAG = "PersonContactsSelect";
    private static final int REQUEST_ORG = 1;
    private static final int REQUEST_ROLES = 2;
    /**
     * Accepted in onActivityResult along with the two codes this class starts pickers with.
     */
    private static final int REQUEST_SEARCH = 291;

    /** The open picker's selection; isSelected answers from it. */
    private static final List<Contact> selected = new ArrayList<>();

    private final Activity activity;
    private final String indexKey;
    private PersonContactsSelectView view;
    private Intent intent;
    private boolean multipleChoice = true;
    /**
     * -1 means no load was started; destroy checks for it before cancelling.
     */
    private int loadId = -1;

    public PersonContactsSelectPresenter(Activity activity, String indexKey) {
        this.activity = activity;
        this.indexKey = indexKey;
    }

    /**
     * Static, so it answers from whichever picker last filled the list; null is never selected.
     */
    public static boolean isSelected(Contact person) {
        return person != null && selected.contains(person);
    }

    @Override
    public void attachView(PersonContactsSelectView view) {
        this.view = view;
    }

    @Override
    public void setFromQuit(boolean fromQuit) {
    }

    @Override
    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void start() {
        // The list is static and outlives any one picker, so each start empties it first.
        selected.clear();
        multipleChoice = intent.getBooleanExtra("is_multiple_choice", true);
        // Only when this is asked for does a list left in DataCache become the starting selection;
        // otherwise the cache is left untouched.
        if (intent.getBooleanExtra("is_initselectpersononcreate_choice", false)) {
            takeSelection();
        }
        // Pushes the selection, empty or preset, to the main list before any people are loaded.
        refresh(1);
        loadId = MessageLoader.execute(null, new MessageLoader.TaskCallback<Object>() {
            List<Contact> persons;

            @Override
            public void run(Object param) throws AbsException {
                // Display mode B loads the recent contacts, and any other key loads the
                // contact_main list.
                persons = "B".equals(indexKey) ? Cache.getRecentContacts(true) : Cache.getContacts("contact_main");
            }

            @Override
            public void success(Object param) {
                // The view may be gone or inactive by the time the load finishes; the list is then
                // dropped.
                if (view != null && view.isViewActive()) {
                    view.updatePersonList(persons);
                }
            }
        });
    }

    /** Takes the list that the caller or a child picker left in DataCache as the selection. */
    @SuppressWarnings("unchecked")
    private boolean takeSelection() {
        Object data = DataCache.getInstance().getData();
        // Anything other than a List leaves both the cache and the selection untouched and returns
        // false.
        if (!(data instanceof List)) {
            return false;
        }
        // Cleared before use so the same list is not taken twice, for example by a later
        // onActivityResult.
        DataCache.getInstance().clear();
        selected.clear();
        selected.addAll((List<Contact>) data);
        return true;
    }

    private void refresh(int listIndex) {
        List<String> ids = new ArrayList<>();
        for (Contact c : selected) {
            ids.add(c.id);
        }
        // A copy and a fresh id list go out, so changes the view makes to them do not reach
        // selected.
        view.refreshSelectedData(new ArrayList<>(selected), ids, listIndex);
    }

    @Override
    public void togglePerson(String personId, Contact person, int listIndex, boolean isHeaderPos, int pos) {
        // A person not passed in is looked up by id; if neither yields one, the tap is ignored.
        Contact p = person != null ? person : Cache.getPerson(personId);
        if (p == null) {
            return;
        }
        // For example, in single choice [A] toggled with B gives [B] and toggling B again gives
        // []; in multiple choice [A] toggled with B gives [A, B].
        if (!selected.remove(p)) {
            if (!multipleChoice) {
                selected.clear();
            }
            selected.add(p);
        }
        refresh(listIndex);
    }

    @Override
    public void onConfirm() {
        // Picking for a new chat (the forward screen's "new chat"): one person opens the chat
        // with them; several make a group chat of them, which then opens.
        if (intent.getBooleanExtra("share_to_other", false)
                || intent.getBooleanExtra("is_from_create_groupchat", false)) {
            createChat();
            return;
        }
        // A copy goes back, so clearing selected on the next start does not empty the caller's
        // result.
        DataCache.getInstance().setData(new ArrayList<>(selected));
        Intent data = new Intent();
        data.putExtra("intent_is_confirm_to_end", true);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    private void createChat() {
        // One person opens a one-to-one chat by id; any other count goes to group creation.
        if (selected.size() == 1) {
            ActivityNav.openChat(activity, selected.get(0).id);
            activity.finish();
            return;
        }
        // The ids go to CreateGroupRequest as a JSON array in selection order.
        JSONArray ids = new JSONArray();
        for (Contact c : selected) {
            ids.put(c.id);
        }
        view.showLoading(activity.getString(R.string.contact_please_wait));
        NetManager.getInstance().sendRequest(new CreateGroupRequest(ids, new Response.Listener<GroupModel>() {
            @Override
            protected void onSuccess(GroupModel group) {
                // destroy may have run while the request was out; the result is then ignored.
                if (view == null) {
                    return;
                }
                view.dismissLoading();
                view.setCreatedGroup(group);
                // false: the view opens the new group's chat (true only closes the picker).
                view.onGroupCreated(group, false);
            }

            @Override
            protected void onFail(NetworkException error) {
                if (view != null) {
                    view.dismissLoading();
                    view.showMessage(error.getMessage());
                }
            }
        }));
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results from the org, role or search pickers are handled. A child that
        // returns RESULT_OK on back, as ExtfriendTagsDetailActivity does, still has its selection
        // taken.
        if ((requestCode != REQUEST_ORG && requestCode != REQUEST_ROLES && requestCode != REQUEST_SEARCH)
                || resultCode != Activity.RESULT_OK) {
            return;
        }
        // The child's list replaces the selection and the main list is refreshed; with nothing in
        // the cache, the selection stays as it was.
        if (takeSelection()) {
            refresh(1);
        }
        // Confirming in the child ends this picker too, with the selection just taken.
        if (data != null && data.getBooleanExtra("intent_is_confirm_to_end", false)) {
            onConfirm();
        }
    }

    @Override
    public void searchPerson(String keyword) {
        view.filterPersonList(keyword);
    }

    @Override
    public void resetSearch() {
        // Resetting filters with the empty keyword.
        view.filterPersonList("");
    }

    @Override
    public void openOrganization(Activity activity, boolean showRole) {
        Intent org = new Intent(activity, NavOrgActivity.class);
        org.putExtra("intent_is_from_person_select", true);
        org.putExtra(NavOrgActivity.extraShowCompanyRole, showRole);
        org.putExtra("is_multiple_choice", multipleChoice);
        // The child starts from a copy of the current selection and hands its own back through the
        // same cache.
        DataCache.getInstance().setData(new ArrayList<>(selected));
        activity.startActivityForResult(org, REQUEST_ORG);
    }

    @Override
    public void openCompanyRoleTags(Activity activity) {
        Intent roles = new Intent(activity, PersonContactRolesActivity.class);
        roles.putExtra("is_multiple_choice", multipleChoice);
        // Passed through unchanged from this picker's own intent.
        roles.putExtra("forward_multi_mode", intent.getBooleanExtra("forward_multi_mode", false));
        DataCache.getInstance().setData(new ArrayList<>(selected));
        activity.startActivityForResult(roles, REQUEST_ROLES);
    }

    // The screens below (group list, file helper, outside friends, phone contacts, invites) are
    // not in this program.
    @Override
    public void openGroupList(Activity activity, boolean shareToOther) {
        Log.i(TAG, "group list: not in this program");
    }

    @Override
    public void openFileHelper(Activity activity) {
        Log.i(TAG, "file helper: not in this program");
    }

    @Override
    public void openOutsideFriends(Activity activity) {
        Log.i(TAG, "outside friends: not in this program");
    }

    @Override
    public void openMobileContacts(Activity activity) {
        Log.i(TAG, "phone contacts: not in this program");
    }

    @Override
    public void inviteFromMobileContacts() {
        Log.i(TAG, "invite from phone contacts: not in this program");
    }

    @Override
    public void inviteByPhone() {
        Log.i(TAG, "invite by phone number: not in this program");
    }

    @Override
    public void inviteWechatToGroup(String groupId, String groupName, String tip) {
        Log.i(TAG, "WeChat invite: not in this program");
    }

    @Override
    public void inviteWechatToExtGroup(GroupModel group, String tip) {
        Log.i(TAG, "WeChat invite: not in this program");
    }

    @Override
    public void inviteWechatToNewGroup(GroupModel group, String tip) {
        Log.i(TAG, "WeChat invite: not in this program");
    }

    @Override
    public void destroy() {
        if (loadId != -1) {
            // Cancels the contact load that start began.
            MessageLoader.getInstance().getTaskManager().cancelTask(loadId, true);
        }
        // With the view dropped, the pending callbacks return without touching the screen.
        view = null;
    }
}
