/*
 * Tests NavOrgActivity in person-select mode on department d1. A preselected contact is put into
 * DataCache before the screen starts, and one more member is checked in the checklist. Confirming
 * must end the screen with RESULT_OK and the confirm-to-end flag. DataCache must then hold both
 * contacts.
 */
package com.dornemex.eas.eclite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.dornemex.eas.eclite.model.Contact;
import com.melvenix.android.util.DataCache;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class PickPeopleInOrgTest extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void thePreselectionComesInAndTheConfirmedPicksGoBackThroughDataCache() {
        signIn();
        Contact wu = new Contact();
        wu.id = "u1003";
        wu.name = "Wu Fang";
        List<Contact> preselected = new ArrayList<>();
        preselected.add(wu);
        // The preselection must be in DataCache before the screen is started.
        DataCache.getInstance().setData(preselected);

        Intent intent = new Intent().setClassName("com.melvenix.client", NavOrgActivity.class.getName());
        intent.putExtra("intent_is_from_person_select", true);
        intent.putExtra("orgId", "d1");
        NavOrgActivity nav = start(intent);
        BrowseOrgTreeTest.shown(nav, "Zhou Ming");

        // Zhou Ming's row in the checklist, then confirm.
        ViewGroup rows = nav.findViewById(R.id.person_select_header_layout);
        // Each row's tag must be a Contact: another type fails the cast, and a null tag fails at
        // .id.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("u1002".equals(((Contact) rows.getChildAt(i).getTag()).id)) {
                rows.getChildAt(i).performClick();
            }
        }
        nav.findViewById(R.id.confirm_btn).performClick();

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(nav).getResultCode());
        assertTrue(Shadows.shadowOf(nav).getResultIntent().getBooleanExtra("intent_is_confirm_to_end", false));
        List<Contact> picked = (List<Contact>) DataCache.getInstance().getData();
        // Two picks: the preselected one and the one just checked, which comes second (index 1).
        assertEquals(2, picked.size());
        assertEquals("Zhou Ming", picked.get(1).name);
        // contains uses Contact's equals, which the original instance satisfies.
        assertTrue(picked.contains(wu));
    }
}
