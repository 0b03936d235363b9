/*
 * Tests the colleague tab for an account with no company, whose user sits in a personal space.
 * Before each test, the user signs in with that account, home is started, the colleague tab is
 * opened, and the main looper is idled so the tab's fragment is attached. The tests cover which
 * fragment is visible, the search parameters, and the outside-friends flow. That flow asks through
 * a dialog and opens the recommended-people screen on the first pick and the outside-friends list
 * on the second. A last test checks that the org browser opens and does not finish itself.
 */
package com.melvenix.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import com.dornemex.eas.eclite.ui.NavOrgActivity;
import com.galvonex.ui.fragment.XTPersonalSpaceColleagueFragment;
import com.galvonex.ui.search.SearchCommonActivity;
import com.galvonex.ui.search.SearchParam;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PersonalSpaceColleagueTabTest extends AppTest {
    private HomeMainFragmentActivity home;

    @Before
    public void openTheTabInAPersonalSpace() {
        // An account with no company: its user is in a personal space.
        signIn("13800001100", "123456");
        home = start(new Intent(RuntimeEnvironment.getApplication(), HomeMainFragmentActivity.class));
        home.findViewById(R.id.home_tab_colleague).performClick();
        // The tab switch is completed by idling the looper before any test looks at the fragments.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aUserWithNoCompanyHasThePersonalSpaceColleagueTab() {
        // Passes only if some attached fragment is a visible personal-space colleague fragment.
        assertTrue(home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof XTPersonalSpaceColleagueFragment && f.isVisible()));
    }

    @Test
    public void searchLooksForPeopleGroupsOrgsAndOutsideContacts() {
        assertTrue(visibleText(home.findViewById(R.id.tv_goto_create_enterprise)).contains("Create a team"));
        home.findViewById(R.id.txtSearchedit).performClick();
        Intent next = nextStarted(home);
        assertEquals(SearchCommonActivity.class.getName(), next.getComponent().getClassName());
        SearchParam param = next.getParcelableExtra("search_param");
        // Search must cover people, groups, orgs and outside contacts, with search type 3.
        assertTrue(param.isSearchPerson() && param.isSearchGroup() && param.isSearchOrg() && param.isSearchExtPerson());
        assertEquals(3, param.getSearchType());
    }

    @Test
    public void outsideFriendsShowTheRecommendedPeopleOnlyTheFirstTime() {
        // The tap shows a list dialog, and pick(1) chooses its second entry.
        home.findViewById(R.id.ll_outside_friends).performClick();
        pick(1);
        Intent first = nextStarted(home);
        assertEquals("com.galvonex.contact.RecommendFamousUsersActivity", first.getComponent().getClassName());
        assertTrue(first.getBooleanExtra("intent_from_xtcolleaguef_fragment", false));

        // The same tap and pick now leads to the outside-friends list instead, so the screen
        // remembers that the recommendations were already shown.
        home.findViewById(R.id.ll_outside_friends).performClick();
        pick(1);
        Intent again = nextStarted(home);
        assertEquals("com.melvenix.android.ui.fragment.OutSideFriendsActivity", again.getComponent().getClassName());
        assertEquals("Outside friends", again.getStringExtra("fromwhere"));
    }

    @Test
    public void theOrganisationEntryOpensTheOrgBrowser() {
        home.findViewById(R.id.navOrgMenu).performClick();
        Intent next = nextStarted(home);
        assertEquals(NavOrgActivity.class.getName(), next.getComponent().getClassName());
        // start builds the org browser from the intent and checks that it has not finished itself.
        assertTrue(!start(next).isFinishing());
    }

    /**
     * Clicks the entry at the given position in the latest alert dialog with a null view, then
     * idles the looper so the click's work runs before the caller reads the started activity.
     */
    private static void pick(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getListView().performItemClick(null, which, which);
        ShadowLooper.idleMainLooper();
    }
}
