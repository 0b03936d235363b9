/*
 * Robolectric tests that drive the person picker down its role path. The picker starts with the
 * company-role header shown, and its role-tags row opens the role picker. A role row there opens
 * that role's people page, where a person is tapped and the page is confirmed or backed out of.
 * Each finishing screen's result is handed by hand, through its shadow, to the screen that started
 * it, because these tests deliver results themselves. openRoles fills the static picker and
 * rolesIntent fields, which pickerHandedBack needs, and the picked contacts are read from the
 * shared DataCache.
 */
package com.galvonex.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.Contact;
import com.galvonex.contact.extfriends.ExtfriendTagsDetailActivity;
import com.melvenix.android.util.DataCache;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class PickByRoleTest extends AppTest {

    /** The role picker as the person picker's role-tags entry opens it. */
    private static PersonContactsSelectActivity picker;
    /**
     * The intent the picker used to open the role picker. pickerHandedBack must deliver the role
     * picker's result under this same instance.
     */
    private static Intent rolesIntent;

    private static PersonContactRolesActivity openRoles() {
        // Starts the picker and clicks its role-tags row. It then takes the first of the picker's
        // started intents aimed at the role picker, which PickPeopleTest.started finds, and starts
        // it, filling both static fields on the way.
        Intent intent = new Intent().setClassName("com.melvenix.client", PersonContactsSelectActivity.class.getName());
        intent.putExtra("is_show_header_companyrole", true);
        picker = start(intent);
        picker.findViewById(R.id.ll_to_companyRoleTags).performClick();
        rolesIntent = PickPeopleTest.started(picker, PersonContactRolesActivity.class.getName());
        return start(rolesIntent);
    }

    /** Opens the role's people, picks that person and leaves the page (confirming or not). */
    private static Intent pickInRole(PersonContactRolesActivity roles, String role, String person, boolean confirm) {
        ListView list = roles.findViewById(R.id.lv_roles);
        // The role list loads asynchronously, and this wait is met only once its adapter reports
        // exactly two rows.
        waitFor(() -> list.getAdapter().getCount() == 2);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by the text of a view freshly built through getView, not by adapter
            // item, and every row whose text contains the role name is clicked.
            if (visibleText(list.getAdapter().getView(i, null, list)).contains(role)) {
                list.performItemClick(null, i, i);
            }
        }
        // The role click leaves a started intent for the tags page; it is found among the role
        // picker's started intents and launched.
        Intent tagsIntent = PickPeopleTest.started(roles, ExtfriendTagsDetailActivity.class.getName());
        ExtfriendTagsDetailActivity tags = start(tagsIntent);
        PickPeopleTest.tap(tags.findViewById(R.id.lv_persons), person);
        if (confirm) {
            tags.findViewById(R.id.confirm_btn).performClick();
        } else {
            tags.onBackPressed();
        }
        // Delivers the people page's result to the role picker under the intent that started that
        // page. The page's result intent is passed whether the page was confirmed or backed out
        // of.
        Shadows.shadowOf(roles).receiveResult(tagsIntent, Activity.RESULT_OK, Shadows.shadowOf(tags).getResultIntent());
        return tagsIntent;
    }

    @SuppressWarnings("unchecked")
    private static List<Contact> pickerHandedBack(PersonContactRolesActivity roles) {
        // The role picker must have finished before its result code and intent are passed on to
        // the picker, and the picker must then finish with RESULT_OK.
        assertTrue(roles.isFinishing());
        Shadows.shadowOf(picker).receiveResult(rolesIntent, Shadows.shadowOf(roles).getResultCode(),
                Shadows.shadowOf(roles).getResultIntent());
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        // The picked contacts do not travel in a result intent. They are read from the DataCache
        // singleton, so the unchecked cast assumes it holds a List of Contact.
        return (List<Contact>) DataCache.getInstance().getData();
    }

    @Test
    public void confirmingARolesPeopleEndsThePickerWithThem() {
        signIn();
        PersonContactRolesActivity roles = openRoles();
        pickInRole(roles, "Finance approvers", "Zhou Ming", true);
        List<Contact> picked = pickerHandedBack(roles);
        assertEquals(1, picked.size());
        assertEquals("u1002", picked.get(0).id);
    }

    @Test
    public void backFromARoleKeepsThePickForTheRolePickersConfirm() {
        signIn();
        PersonContactRolesActivity roles = openRoles();
        pickInRole(roles, "Fire wardens", "Wu Fang", false);
        // Backing out of the people page still leaves the person in the role picker's
        // hlv_selected_person strip, and the role picker's own confirm then hands that pick on.
        assertTrue(visibleText(roles.findViewById(R.id.hlv_selected_person)).contains("Wu Fang"));
        roles.findViewById(R.id.confirm_btn).performClick();
        assertEquals("Wu Fang", pickerHandedBack(roles).get(0).name);
    }
}
