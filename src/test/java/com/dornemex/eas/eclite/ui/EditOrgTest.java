/*
 * Tests the edit mode of NavOrgActivity on department d2. Robolectric records activities as
 * started but does not run them, so each test starts the next screen itself and feeds its result
 * back with receiveResult. There is no @Before here: each test signs in with the account it needs
 * before opening a screen.
 */
package com.dornemex.eas.eclite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dornemex.eas.eclite.model.Contact;
import com.melvenix.android.ui.activity.AddSonDepartmentActivity;
import com.melvenix.android.util.DataCache;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class EditOrgTest extends AppTest {

    /**
     * The extra key keeps the spelling the screen reads. The method returns only after a member of
     * d2 is shown, so the first load has finished.
     */
    private static NavOrgActivity openForEdit() {
        Intent intent = new Intent().setClassName("com.melvenix.client", NavOrgActivity.class.getName());
        intent.putExtra("NavorgEditModle", true);
        intent.putExtra("orgId", "d2");
        NavOrgActivity nav = start(intent);
        BrowseOrgTreeTest.shown(nav, "Sun Li");
        return nav;
    }

    @Test
    public void anAdminAddsASubDepartmentAndMembers() {
        signIn();
        NavOrgActivity nav = openForEdit();

        nav.findViewById(R.id.tv_add_sondept).performClick();
        // started() skips any earlier intents, such as the home screen started by sign-in.
        Intent addSub = BrowseOrgTreeTest.started(nav, AddSonDepartmentActivity.class.getName());
        AddSonDepartmentActivity add = start(addSub);
        ((EditText) add.findViewById(R.id.et_dept_name)).setText("Export");
        add.findViewById(R.id.tv_save).performClick();
        // Saving finishes the screen; its result code is only read after that.
        waitFor(add::isFinishing);
        // receiveResult looks up the request code that nav used for the addSub intent, so the
        // result reaches nav as the answer to that request.
        Shadows.shadowOf(nav).receiveResult(addSub, Shadows.shadowOf(add).getResultCode(), new Intent());
        BrowseOrgTreeTest.shown(nav, "Export");

        // The picker hands its people back through DataCache (request 15).
        nav.findViewById(R.id.tv_add_people).performClick();
        Intent picker = BrowseOrgTreeTest.started(nav, "com.galvonex.contact.PersonContactsSelectActivity");
        Contact he = new Contact();
        he.id = "u1006";
        // Both ids are set to the same value on the picked contact.
        he.wbUserId = "u1006";
        List<Contact> picked = new ArrayList<>();
        picked.add(he);
        // The picks must be in DataCache before the result is delivered, since only an empty
        // result intent goes back.
        DataCache.getInstance().setData(picked);
        Shadows.shadowOf(nav).receiveResult(picker, Activity.RESULT_OK, new Intent());
        BrowseOrgTreeTest.shown(nav, "He Yun");
    }

    @Test
    public void aBlankDepartmentNameIsRefused() {
        signIn();
        Intent intent = new Intent().setClassName("com.melvenix.client", AddSonDepartmentActivity.class.getName());
        // These extras open the add screen directly, without going through NavOrgActivity.
        intent.putExtra("is_add_son_dept", true);
        intent.putExtra("parent_orgid", "d2");
        AddSonDepartmentActivity add = start(intent);
        add.findViewById(R.id.tv_save).performClick();
        assertEquals(add.getString(R.string.org_dept_name_empty), ShadowToast.getTextOfLatestToast());
        // The screen stays open after the blank save is refused.
        assertTrue(!add.isFinishing());
    }

    @Test
    public void aNonAdminGetsNoEditControls() {
        // Signs in as a second account, one that lacks admin rights.
        signIn("13800000002", "123456");
        NavOrgActivity nav = openForEdit();
        assertEquals(View.GONE, nav.findViewById(R.id.ll_show_when_dept_edit).getVisibility());
    }
}
