/*
 * Tests the common people search as it is reached from the org browser when that browser is
 * picking people to follow, and the redirect to sign-in when nobody is signed in.
 * searchPeopleToFollow signs in, opens NavOrgActivity with the selection extras, taps its search
 * header, starts the Intent this fires, and then types the keyword. picked reads the state of a
 * row's checkbox. Whether a person gets picked depends on the test server's answer, so the tests
 * wait for that state before they assert.
 */
package com.galvonex.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.ui.NavOrgActivity;
import com.google.gson.JsonParser;
import com.melvenix.android.util.DataCache;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class UnifiedSearchTest extends AppTest {

    /** The org browser's search: a keyword finds people, a tap picks one, cancel hands the picks back. */
    @Test
    @SuppressWarnings("unchecked")
    public void peopleFoundBySearchArePickedAndGoBackToTheOrgBrowser() {
        SearchCommonActivity search = searchPeopleToFollow("zh");
        ListView list = search.findViewById(R.id.search_listview);
        waitFor(() -> visibleText(list).contains("Zhou Ming"));
        assertFalse(visibleText(list).contains("Zhao Wei"));

        // A tap does not pick the person at once; the check appears only after the server allows
        // the follow.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Picked once the server says the person may be followed.
        waitFor(() -> picked(list, 0));
        // Finishes the screen with RESULT_OK. The picked contacts are handed back through
        // DataCache, not through the result Intent.
        search.findViewById(R.id.searchBtn).performClick();

        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(search).getResultCode());
        // The cast is unchecked because DataCache holds a plain Object.
        List<Contact> picked = (List<Contact>) DataCache.getInstance().getData();
        assertEquals(1, picked.size());
        assertEquals("u1002", picked.get(0).id);
    }

    /** A person who may not be followed is not picked. */
    @Test
    public void aPersonWhoMayNotBeFollowedIsNotPicked() {
        SearchCommonActivity search = searchPeopleToFollow("yun");
        ListView list = search.findViewById(R.id.search_listview);
        waitFor(() -> visibleText(list).contains("He Yun"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The refusal shows up as a toast, and the row's checkbox stays off.
        waitFor(() -> "You may not follow this person".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(picked(list, 0));
    }

    /** One kind, 10 a page: no "more" row, on the first page or after paging. */
    @Test
    public void theOneKindPageHasNoMoreRow() {
        // Eleven persons in org d1 match the keyword, with ids u301 to u3011.
        for (int i = 1; i <= 11; i++) {
            server.getData().getAsJsonObject("org").getAsJsonArray("persons").add(JsonParser.parseString("{\"id\":\"u30" + i + "\",\"name\":\"Quinn " + i + "\",\"orgId\":\"d1\"}"));
        }
        SearchCommonActivity search = searchPeopleToFollow("quinn");
        ListView list = search.findViewById(R.id.search_listview);
        waitFor(() -> search.getCurrentResults().size() >= 10);
        // Scrolling to the last row loads the second page: 10 + 1 = 11 hits.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> search.getCurrentResults().size() == 11);
        // Once the footers are taken out of the count, the rows equal the hits exactly, so no
        // extra "more" row is added in one-kind mode.
        assertEquals("a row a hit", 11, list.getCount() - list.getFooterViewsCount());
    }

    /** The org browser's people to follow, and its search. */
    private static SearchCommonActivity searchPeopleToFollow(String keyword) {
        signIn();
        // The three extras put the org browser in person-select mode, make it select people to
        // follow, and start it at org d1.
        Intent org = new Intent().setClassName("com.melvenix.client", NavOrgActivity.class.getName());
        org.putExtra("intent_is_from_person_select", true);
        org.putExtra(NavOrgActivity.extraFromSelectConcernPersons, true);
        org.putExtra("orgId", "d1");
        NavOrgActivity nav = start(org);
        // The header tap makes the browser start the search screen. Robolectric does not launch
        // that screen by itself, so nextStarted takes the Intent and start launches it.
        nav.findViewById(R.id.search_header).performClick();
        SearchCommonActivity search = start(nextStarted(nav));
        ((EditText) search.findViewById(R.id.txtSearchedit)).setText(keyword);
        return search;
    }

    private static boolean picked(ListView list, int row) {
        // getView is called with a null convertView, so it builds a fresh row from the adapter's
        // current state instead of reading a row that is already laid out.
        return ((CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.search_item_check)).isChecked();
    }

    /** Signed out, the page goes on to sign-in and closes. */
    @Test
    public void signedOutTheSearchGoesToSignIn() {
        // No signIn here, so the screen starts signed out.
        SearchCommonActivity search = start(new Intent().setClassName("com.melvenix.client",
                SearchCommonActivity.class.getName()));
        assertTrue(search.isFinishing());
        assertEquals("com.melvenix.android.ui.activity.StartActivity",
                Shadows.shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }
}
