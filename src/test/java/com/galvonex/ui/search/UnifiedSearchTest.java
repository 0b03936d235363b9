package com.galvonex.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.ui.NavOrgActivity;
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
public class UnifiedSearchTest extends AppTest {

    /** The org browser's search: a keyword finds people, a tap picks one, cancel hands the picks back. */
    @Test
    @SuppressWarnings("unchecked")
    public void peopleFoundBySearchArePickedAndGoBackToTheOrgBrowser() {
        signIn();
        Intent org = new Intent().setClassName("com.melvenix.client", NavOrgActivity.class.getName());
        org.putExtra("intent_is_from_person_select", true);
        org.putExtra(NavOrgActivity.extraFromSelectConcernPersons, true);
        org.putExtra("orgId", "d1");
        NavOrgActivity nav = start(org);
        nav.findViewById(R.id.search_header).performClick();
        Intent searchIntent = nextStarted(nav);
        SearchCommonActivity search = start(searchIntent);

        ((EditText) search.findViewById(R.id.txtSearchedit)).setText("zh");
        ListView list = search.findViewById(R.id.search_listview);
        waitFor(() -> visibleText(list).contains("Zhou Ming"));
        assertFalse(visibleText(list).contains("Zhao Wei"));

        list.performItemClick(list.getChildAt(0), 0, 0);
        search.findViewById(R.id.searchBtn).performClick();

        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(search).getResultCode());
        List<Contact> picked = (List<Contact>) DataCache.getInstance().getData();
        assertEquals(1, picked.size());
        assertEquals("u1002", picked.get(0).id);
    }

    /** Signed out, the page goes on to sign-in and closes. */
    @Test
    public void signedOutTheSearchGoesToSignIn() {
        SearchCommonActivity search = start(new Intent().setClassName("com.melvenix.client",
                SearchCommonActivity.class.getName()));
        assertTrue(search.isFinishing());
        assertEquals("com.melvenix.android.ui.activity.StartActivity",
                Shadows.shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }
}
