/*
 * Robolectric tests of the person picker as other screens launch it. It is opened from the org
 * screen's add-members action, used through search, and has its confirm button toggle with the
 * pick count; a forward flow turns two picks into a new group chat. started and tap are
 * package-level helpers that PickByRoleTest also uses. handedBack checks the picker's result, a
 * finished picker with RESULT_OK and an intent_is_confirm_to_end extra, and reads the picked
 * contacts from DataCache. The add-members test then feeds that result back to the org screen and
 * waits for the new member to show there.
 */
package com.galvonex.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.ui.NavOrgActivity;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.melvenix.android.util.DataCache;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class PickPeopleTest extends AppTest {
    /**
     * The intent the org screen used to start the picker. It is kept so the picker's result can be
     * delivered back to the org screen under it.
     */
    private static Intent pickerIntent;

    /** The picker as the org screen's "add members" opens it (request 15). */
    private static PersonContactsSelectActivity openFromAddMembers(NavOrgActivity[] navOut) {
        Intent intent = new Intent().setClassName("com.melvenix.client", NavOrgActivity.class.getName());
        intent.putExtra("NavorgEditModle", true);
        intent.putExtra("orgId", "d2");
        NavOrgActivity nav = start(intent);
        // Runs main-looper work due within 200 ms, then waits until the org's member list shows a
        // known member, so the add button is clicked on a loaded screen.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> visibleText(nav.getWindow().getDecorView()).contains("Sun Li"));
        nav.findViewById(R.id.tv_add_people).performClick();
        // The org screen goes out through the one-element navOut array because the return value is
        // already the picker.
        navOut[0] = nav;
        pickerIntent = started(nav, PersonContactsSelectActivity.class.getName());
        return start(pickerIntent);
    }

    static Intent started(Activity activity, String className) {
        // Takes the activity's started intents in order, discarding each whose component class
        // differs, and returns the first that matches. Intents taken before it are consumed, so a
        // later call will not see them.
        Intent next = nextStarted(activity);
        while (!next.getComponent().getClassName().equals(className)) {
            next = nextStarted(activity);
        }
        return next;
    }

    /** Taps the row of that person in the list once it has loaded. */
    static void tap(ListView list, String name) {
        // A one-element array lets the lambda record the matching position, since a lambda cannot
        // assign a local variable.
        int[] at = {-1};
        // Polls until the adapter holds a Contact whose name equals the given one. Items that are
        // not Contacts are skipped, and the first match wins.
        waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof Contact && name.equals(((Contact) item).name)) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        // Clicks by position with a null view, passing the position as the id too, which reaches
        // the list's item-click listener.
        list.performItemClick(null, at[0], at[0]);
    }

    @SuppressWarnings("unchecked")
    private static List<Contact> handedBack(Activity picker) {
        // A confirmed pick finishes the picker with RESULT_OK and a result intent whose
        // intent_is_confirm_to_end extra is true. The contacts themselves come from the DataCache
        // singleton, hence the unchecked cast.
        ShadowActivity shadow = Shadows.shadowOf(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("intent_is_confirm_to_end", false));
        return (List<Contact>) DataCache.getInstance().getData();
    }

    @Test
    public void addMembersPicksAColleagueAndTheOrgGetsHim() {
        signIn();
        NavOrgActivity[] nav = new NavOrgActivity[1];
        PersonContactsSelectActivity picker = openFromAddMembers(nav);
        assertTrue(visibleText(picker.getWindow().getDecorView()).contains("Add members"));

        tap(picker.findViewById(R.id.person_list_view), "He Yun");
        picker.findViewById(R.id.confirm_btn).performClick();

        List<Contact> picked = handedBack(picker);
        assertEquals(1, picked.size());
        assertEquals("u1006", picked.get(0).wbUserId);
        // The org screen receives the picker's result under the intent that started the picker.
        // After 200 ms of looper time it must show the added member.
        Shadows.shadowOf(nav[0]).receiveResult(pickerIntent, Activity.RESULT_OK, Shadows.shadowOf(picker).getResultIntent());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> visibleText(nav[0].getWindow().getDecorView()).contains("He Yun"));
    }

    @Test
    public void searchWhilePickingFindsAndPicksAColleague() {
        signIn();
        PersonContactsSelectActivity picker = openFromAddMembers(new NavOrgActivity[1]);
        // The search header opens the search box. Typed text narrows the separate
        // person_select_list_view, and its single result is clicked through its own row view
        // rather than the list's item click.
        picker.findViewById(R.id.search_header).performClick();
        ((EditText) picker.findViewById(R.id.txtSearchedit)).setText("sun");
        ListView results = picker.findViewById(R.id.person_select_list_view);
        waitFor(() -> results.getAdapter().getCount() == 1);
        results.getAdapter().getView(0, null, results).performClick();

        picker.findViewById(R.id.confirm_btn).performClick();
        assertEquals("Sun Li", handedBack(picker).get(0).name);
    }

    @Test
    public void confirmWaitsForAPickAndASecondTapTakesThePersonOut() {
        signIn();
        PersonContactsSelectActivity picker = openFromAddMembers(new NavOrgActivity[1]);
        // With nothing picked, confirm starts disabled. One tap on a person enables it, and
        // tapping the same person again removes the pick and disables confirm again.
        assertFalse(picker.findViewById(R.id.confirm_btn).isEnabled());
        ListView list = picker.findViewById(R.id.person_list_view);
        tap(list, "Wu Fang");
        assertTrue(picker.findViewById(R.id.confirm_btn).isEnabled());
        tap(list, "Wu Fang");
        assertFalse(picker.findViewById(R.id.confirm_btn).isEnabled());
    }

    @Test
    public void aNewChatWithTwoColleaguesCreatesTheGroupAndOpensIt() {
        signIn();
        // As the forward screen's "new chat" starts it.
        Intent intent = new Intent().setClassName("com.melvenix.client", PersonContactsSelectActivity.class.getName());
        intent.putExtra("share_to_other", true);
        intent.putExtra("is_from_forward", true);
        intent.putExtra("intent_extra_from_chatting", true);
        // The UI info goes in as an extra that turns on the organization and group entries.
        // putExtra accepts it only because PersonContactUIInfo is Serializable or Parcelable.
        PersonContactUIInfo uiInfo = new PersonContactUIInfo();
        uiInfo.setShowOrganizationView(true);
        uiInfo.setShowGroupView(true);
        intent.putExtra("intent_personcontact_select_personcontactuiinfo", uiInfo);
        PersonContactsSelectActivity picker = start(intent);
        ListView list = picker.findViewById(R.id.person_list_view);
        tap(list, "Wu Fang");
        tap(list, "Sun Li");
        picker.findViewById(R.id.confirm_btn).performClick();

        // Two picks from this flow create a group. The chat screen is started with isCreate set
        // and a title listing the signed-in user first, then the picks in tap order. Its groupId
        // must equal the first one the fake server recorded under createdGroups.
        Intent chat = started(picker, "com.galvonex.im.chat.ui.ChatActivity");
        assertTrue(chat.getBooleanExtra("isCreate", false));
        assertEquals("Lin Qiao, Wu Fang, Sun Li", chat.getStringExtra("title"));
        assertEquals(chat.getStringExtra("groupId"),
                server.getData().getAsJsonArray("createdGroups").get(0).getAsJsonObject().get("groupId").getAsString());
        assertTrue(picker.isFinishing());
    }
}
