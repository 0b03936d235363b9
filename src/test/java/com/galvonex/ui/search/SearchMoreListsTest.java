/*
 * Robolectric tests of the "more" pages reached from the unified search, on a 400×1200 dp screen.
 * searchFromColleagues opens the search as the colleague tab does. Each test finds the "more" row
 * by its adapter item, an Integer per kind: 0 for people, 1 for groups, 2 for chat records and 4
 * for external contacts. It clicks that row and starts the activity it launched. The more pages
 * get 300 ms of looper time before the waits, because they fill in the keyword after opening. The
 * tests check who is listed and who is left out, that cancel closes the search underneath, the
 * paging of one group's chat hits, and the no-result state.
 */
package com.galvonex.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.galvonex.ui.search.chatrecord.SearchChatRecordActivity;
import com.galvonex.ui.search.chatrecord.SearchGroupChatRecordMoreActivity;
import com.galvonex.ui.search.contact.SearchContactMoreActivity;
import com.galvonex.ui.search.extperson.SearchExtPersonMoreActivity;
import com.galvonex.ui.search.group.SearchGroupMoreActivity;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class SearchMoreListsTest extends AppTest {

    /** As the colleague tab opens it: people, groups and chat records, three of each, and a "more" row. */
    static SearchCommonActivity searchFromColleagues(String keyword) {
        // Search type 3 with people, groups and messages on, plus the from_param extra marking the
        // colleague tab; the keyword is typed once the activity has started.
        SearchParam sp = new SearchParam();
        sp.setSearchPerson(true);
        sp.setSearchGroup(true);
        sp.setSearchType(3);
        sp.setSearchMessage(true);
        Intent intent = new Intent().setClassName("com.melvenix.client", SearchCommonActivity.class.getName());
        intent.putExtra("from_param", "from_xtcolleague_param");
        intent.putExtra("search_param", sp);
        SearchCommonActivity search = start(intent);
        ((EditText) search.findViewById(R.id.txtSearchedit)).setText(keyword);
        return search;
    }

    @Test
    public void theMoreRowOfPeopleListsThemAll() {
        signIn();
        SearchCommonActivity search = searchFromColleagues("n");
        ListView list = search.findViewById(R.id.search_listview);
        waitFor(() -> visibleText(list).contains("More contacts"));
        // Wu Fang is among the first rows; Sun Li is past them and should appear only on the
        // "more" page.
        List<String> shown = visibleText(list);
        assertTrue(shown.contains("Wu Fang"));
        assertFalse(shown.contains("Sun Li"));

        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // 0 marks the people's "more" row.
            if (Integer.valueOf(0).equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        Intent next = nextStarted(search);
        assertEquals(SearchContactMoreActivity.class.getName(), next.getComponent().getClassName());
        SearchContactMoreActivity page = start(next);
        ListView all = page.findViewById(R.id.search_listview);
        // The page puts the keyword into its box a moment after it opens.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> visibleText(all).contains("He Yun"));
        assertTrue(visibleText(all).containsAll(Arrays.asList("Lin Qiao", "Zhou Ming", "Sun Li", "Chen Jie")));
        // The people page lists people only, so a group whose name matches is absent.
        assertFalse(visibleText(all).contains("Engineering weekly"));

        // Cancel on the "more" page closes the search under it too.
        page.findViewById(R.id.searchBtn).performClick();
        // The search underneath finishes asynchronously, so the test waits on isFinishing.
        waitFor(search::isFinishing);
    }

    /** The groups' "more" list: the user's own groups only. */
    @Test
    public void theMoreRowOfGroupsListsTheUsersGroups() {
        signIn();
        SearchCommonActivity search = searchFromColleagues("team");
        ListView list = search.findViewById(R.id.search_listview);
        waitFor(() -> visibleText(list).contains("More groups"));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // 1 marks the groups' "more" row.
            if (Integer.valueOf(1).equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        SearchGroupMoreActivity page = start(nextStarted(search));
        ListView all = page.findViewById(R.id.search_listview);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> visibleText(all).containsAll(Arrays.asList("Sales team", "Team lunch", "Team events", "Design team")));
        // Board team matches the keyword yet must be left out.
        assertFalse(visibleText(all).contains("Board team"));
    }

    /** The picker's search (as PersonContactsSelectActivity opens it): the external contacts' "more" list. */
    @Test
    public void theMoreRowOfExternalContactsListsThemAll() {
        signIn();
        // Set up as the contacts picker does: no history, type 0, people, groups and external
        // people, no self, select mode.
        SearchParam param = new SearchParam();
        param.setShowHistory(false);
        param.setSearchType(0);
        param.setSearchGroup(true);
        param.setSearchPerson(true);
        param.setSearchExtPerson(true);
        param.setShowMe(false);
        param.setSelectMode(true);
        Intent intent = new Intent().setClassName("com.melvenix.client", SearchCommonActivity.class.getName());
        intent.putExtra("search_param", param);
        SearchCommonActivity search = start(intent);
        ((EditText) search.findViewById(R.id.txtSearchedit)).setText("qian");
        ListView list = search.findViewById(R.id.search_listview);
        waitFor(() -> visibleText(list).contains("More external contacts"));
        // Qian Hua is past the first rows and should appear only on the "more" page.
        assertFalse(visibleText(list).contains("Qian Hua"));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // 4 marks the external contacts' "more" row.
            if (Integer.valueOf(4).equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        Intent next = nextStarted(search);
        assertEquals(SearchExtPersonMoreActivity.class.getName(), next.getComponent().getClassName());
        SearchExtPersonMoreActivity page = start(next);
        ListView all = page.findViewById(R.id.search_listview);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> visibleText(all).contains("Qian Hua"));
        assertTrue(visibleText(all).containsAll(Arrays.asList("Qian Yu", "Qian Bo", "Qian Lan")));
        // Zhao Wei does not match "qian", so he must not be listed.
        assertFalse(visibleText(all).contains("Zhao Wei"));
    }

    /** The chat records' "more" list, and the hits inside one group, paged. */
    @Test
    public void theMoreRowOfChatRecordsListsThemAndAGroupsHits() {
        signIn();
        SearchCommonActivity search = searchFromColleagues("sprint");
        ListView list = search.findViewById(R.id.search_listview);
        waitFor(() -> visibleText(list).contains("More chat records"));
        // 2 marks the chat records' "more" row.
        clickRow(list, 2);
        Intent next = nextStarted(search);
        assertEquals(SearchChatRecordActivity.class.getName(), next.getComponent().getClassName());
        SearchChatRecordActivity records = start(next);
        ListView all = records.findViewById(R.id.search_listview);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> visibleText(all).contains("Team events"));
        // A group with many hits shows as one row with a count, such as "12 related records".
        assertTrue(visibleText(all).containsAll(Arrays.asList("Engineering weekly", "12 related records",
                "Sales team", "Team lunch")));

        // The group with 12 hits: its first ten, then the rest as the list reaches its end.
        for (int i = 0; i < all.getAdapter().getCount(); i++) {
            // The row of group g1 is found by its SearchItem's group id, not by its position.
            Object row = all.getAdapter().getItem(i);
            if (row instanceof com.melvenix.android.domain.SearchItem
                    && "g1".equals(((com.melvenix.android.domain.SearchItem) row).group.groupId)) {
                all.performItemClick(all.getChildAt(i), i, i);
            }
        }
        Intent inGroup = nextStarted(records);
        assertEquals(SearchGroupChatRecordMoreActivity.class.getName(), inGroup.getComponent().getClassName());
        SearchGroupChatRecordMoreActivity hits = start(inGroup);
        // The group's name heads the page.
        assertEquals("Engineering weekly", visibleText(hits.findViewById(R.id.group_title)).get(0));
        ListView msgs = hits.findViewById(R.id.search_listview);
        // Waiting for this count means the rows after the first ten have loaded too.
        waitFor(() -> msgs.getAdapter().getCount() == 13);
        assertTrue(visibleText(msgs).contains("Sprint 1 review notes"));
    }

    /** A keyword that no chat record holds: the page says so and no longer that it is searching. */
    @Test
    public void chatRecordsWithNoHitShowNoResultOnly() {
        signIn();
        SearchChatRecordActivity records = start(new Intent().setClassName("com.melvenix.client",
                SearchChatRecordActivity.class.getName()));
        ((EditText) records.findViewById(R.id.txtSearchedit)).setText("quokka");
        // No chat record on the test server holds "quokka".
        waitFor(() -> records.findViewById(R.id.search_common_noresult).isShown());
        // The searching indicator must be hidden once the no-result view shows.
        assertFalse(records.findViewById(R.id.tv_searching).isShown());
    }

    /**
     * Clicks every row whose adapter item equals moreOfType. getChildAt(i) pairs an adapter
     * position with a child index, which holds only while the list is scrolled to its top.
     */
    private static void clickRow(ListView list, int moreOfType) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Integer.valueOf(moreOfType).equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
    }
}
