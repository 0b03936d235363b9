/*
 * Tests the colleague tab of the home screen for a signed-in user. Before each test, the home
 * activity is started, the tab is switched to colleagues, and the test waits for the list adapter
 * to hold eight items. Position 0 of that list is a header and position 7 is a footer that shows
 * the colleague count. The tests then check that tapping a row opens a chat, that the org list
 * loads into the org browser, and that search opens the common search. A last test checks that the
 * org structure entry refuses to open when the device is offline.
 */
package com.melvenix.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.ui.NavOrgActivity;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ColleagueTabTest extends AppTest {
    private HomeMainFragmentActivity home;
    private ListView list;

    @Before
    public void openColleagueTab() {
        signIn();
        home = start(new Intent(RuntimeEnvironment.getApplication(), HomeMainFragmentActivity.class));
        home.findViewById(R.id.home_tab_colleague).performClick();
        list = home.findViewById(R.id.colleague_list);
        // The wait ends only at exactly eight items: the header, the rows and the count footer at
        // position 7.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
    }

    @Test
    public void listsTheColleaguesWithTheCountAndTheHomesAdAndOpensAChat() {
        // Position 1 is the first row after the header.
        Contact first = (Contact) list.getItemAtPosition(1);
        assertEquals("Lin Qiao", first.name);
        // getView with a null convertView builds fresh header and footer views, independent of
        // what is laid out on screen.
        View header = list.getAdapter().getView(0, null, list);
        View footer = list.getAdapter().getView(7, null, list);
        assertEquals("5 colleagues", ((TextView) footer).getText().toString());
        waitFor(() -> visibleText(header).contains("Welcome to the colleague tab"));
        assertEquals(View.GONE, home.findViewById(R.id.titlebar).getVisibility());

        // The click passes a null view and only the position; the chat must carry the id of the
        // contact at that same position.
        list.performItemClick(null, 3, 3);
        Intent chat = nextStarted(home);
        assertEquals("com.galvonex.im.chat.ui.ChatActivity", chat.getComponent().getClassName());
        assertEquals(((Contact) list.getItemAtPosition(3)).id, chat.getStringExtra("userId"));
    }

    @Test
    public void myOrganisationsLoadFromTheServerAndOpenInTheOrgBrowser() {
        home.findViewById(R.id.rl_show_orglist_root).performClick();
        LinearLayout orgs = home.findViewById(R.id.ll_myorginfo_list);
        waitFor(() -> visibleText(orgs).contains("Melvenix Ltd"));
        // The first org row's inner root view takes the click; the org browser gets that org's id,
        // "d0".
        orgs.getChildAt(0).findViewById(R.id.rl_contain_root).performClick();
        Intent next = nextStarted(home);
        assertEquals(NavOrgActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("d0", next.getStringExtra("orgId"));
    }

    @Test
    public void searchOpensTheCommonSearch() {
        home.findViewById(R.id.txtSearchedit).performClick();
        Intent next = nextStarted(home);
        assertEquals("com.galvonex.ui.search.SearchCommonActivity", next.getComponent().getClassName());
        assertTrue(next.hasExtra("search_param"));
    }

    @Test
    public void theOrgStructureNeedsTheNetwork() {
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the screen.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        // Activities queued during sign-in and start-up are drained, so the final null check sees
        // only what the org click started.
        while (Shadows.shadowOf(home).getNextStartedActivity() != null) {
        }
        home.findViewById(R.id.navOrgMenu).performClick();
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Shadows.shadowOf(home).getNextStartedActivity());
    }
}
