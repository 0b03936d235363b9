package com.galvonex.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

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

    /** As the colleague tab opens it: people and groups, three of each, and a "more" row. */
    static SearchCommonActivity searchFromColleagues(String keyword) {
        SearchParam sp = new SearchParam();
        sp.setSearchPerson(true);
        sp.setSearchGroup(true);
        sp.setSearchType(3);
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
        List<String> shown = visibleText(list);
        assertTrue(shown.contains("Wu Fang"));
        assertFalse(shown.contains("Sun Li"));

        for (int i = 0; i < list.getAdapter().getCount(); i++) {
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
        assertFalse(visibleText(all).contains("Engineering weekly"));

        // Cancel on the "more" page closes the search under it too.
        page.findViewById(R.id.searchBtn).performClick();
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
            if (Integer.valueOf(1).equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        SearchGroupMoreActivity page = start(nextStarted(search));
        ListView all = page.findViewById(R.id.search_listview);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> visibleText(all).containsAll(Arrays.asList("Sales team", "Team lunch", "Team events", "Design team")));
        assertFalse(visibleText(all).contains("Board team"));
    }

    /** The picker's search (as PersonContactsSelectActivity opens it): the external contacts' "more" list. */
    @Test
    public void theMoreRowOfExternalContactsListsThemAll() {
        signIn();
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
        assertFalse(visibleText(list).contains("Qian Hua"));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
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
        assertFalse(visibleText(all).contains("Zhao Wei"));
    }
}
