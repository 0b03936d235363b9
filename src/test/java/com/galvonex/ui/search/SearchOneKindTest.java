/*
 * Drives the contacts, groups and external-contacts search screens under Robolectric against the
 * test server held by AppTest. Each test first seeds that server's JSON through data, then signs
 * in, opens a screen through search and waits for hits. Where there are more than ten hits, it
 * scrolls to the end of the list to load the next page. It then taps one hit through tap and
 * checks the Intent that the screen starts next. Seeding always comes before signIn and search, so
 * the rows are in place before the keyword is typed.
 */
package com.galvonex.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galvonex.ui.search.chatrecord.SearchGroupChatRecordMoreActivity;
import com.galvonex.ui.search.contact.SearchContactActivity;
import com.galvonex.ui.search.extperson.SearchExtPersonActivity;
import com.galvonex.ui.search.group.SearchGroupActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.melvenix.android.domain.SearchItem;
import com.melvenix.android.ui.userdetail.XTUserInfoFragmentActivity;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The contacts, groups and external contacts search screens, each opened as `am start` opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class SearchOneKindTest extends AppTest {

    /**
     * Returns the JsonArray held in the server's data itself, so anything added to it is served
     * from then on. The named part must already exist, or the chained call fails.
     */
    private JsonArray data(String part, String list) {
        return server.getData().getAsJsonObject(part).getAsJsonArray(list);
    }

    /**
     * Points the given intent at screen by class name inside the app package, starts it, then
     * types the keyword. Typing is the only input the test gives, so the screen runs its query on
     * the text change. The caller's intent is changed in place, so any extras it already holds
     * travel with it.
     */
    private static <T extends android.app.Activity> T search(Class<T> screen, Intent intent, String keyword) {
        T page = start(intent.setClassName("com.melvenix.client", screen.getName()));
        ((EditText) page.findViewById(R.id.txtSearchedit)).setText(keyword);
        return page;
    }

    /** Taps the row of the search hit that the test matches. */
    private static void tap(ListView list, java.util.function.Predicate<SearchItem> hit) {
        // Walks adapter positions rather than visible children, and counts only SearchItem rows,
        // so headers and rows of other types are never tapped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof SearchItem && hit.test((SearchItem) row)) {
                // Uses getChildAt(i), so the matching row must be laid out on screen; the tall
                // w400dp-h1200dp configuration keeps more rows in view. Position and id are both
                // passed as i.
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        // Fails the test outright when no row matches, instead of letting it pass without a tap.
        throw new AssertionError("no such row");
    }

    @Test
    public void contactsForTheKeywordPageByPageAndATapOpensThePerson() {
        // Adds ten matching persons in org d0, with ids built as "u30" plus i: u301 up to u3010.
        for (int i = 1; i <= 10; i++) {
            data("org", "persons").add(JsonParser.parseString("{\"id\":\"u30" + i + "\",\"name\":\"Yara " + i + "\",\"orgId\":\"d0\"}"));
        }
        // An eleventh match, added last and carrying a job title, so it can only show once the
        // second page has loaded.
        data("org", "persons").add(JsonParser.parseString("{\"id\":\"u2001\",\"name\":\"Yara Holt\",\"jobTitle\":\"Analyst\",\"orgId\":\"d0\",\"wbUserId\":\"u2001\"}"));
        signIn();
        SearchContactActivity page = search(SearchContactActivity.class, new Intent(), "yara");
        ListView list = page.findViewById(R.id.search_listview);
        // The first page holds ten hits; scrolling to the last row then asks for the next page.
        waitFor(() -> page.getCurrentResults().size() >= 10);
        list.setSelection(list.getCount() - 1);
        waitFor(() -> visibleText(list).contains("Yara Holt"));
        assertTrue(visibleText(list).contains("Analyst"));
        // Matches the hit by contact id rather than by position, so the test does not depend on
        // the order of the rows.
        tap(list, hit -> "u2001".equals(hit.contact.id));
        Intent next = nextStarted(page);
        assertEquals(XTUserInfoFragmentActivity.class.getName(), next.getComponent().getClassName());
        // The person screen receives the contact's id as the userId extra.
        assertEquals("u2001", next.getStringExtra("userId"));

        // Spaces alone are no keyword: the rows go and nothing is searched.
        ((EditText) page.findViewById(R.id.txtSearchedit)).setText("  ");
        // Blank text empties the results, and the no-result view stays hidden, so a blank keyword
        // is not shown as an empty search.
        assertEquals(0, page.getCurrentResults().size());
        assertEquals(View.GONE, page.findViewById(R.id.search_common_noresult).getVisibility());
    }

    @Test
    public void groupsForTheKeywordAndATapOnTheirRecordsOpensThem() {
        // A group whose name holds the keyword, with one member.
        data("search", "groups").add(JsonParser.parseString("{\"groupId\":\"g900\",\"groupName\":\"Orchid project\",\"members\":[\"u1001\"]}"));
        // Two messages in that same group hold the keyword, which gives the count of 2 in the
        // "related records" row.
        for (String text : new String[]{"Orchid budget draft", "Orchid kickoff at ten"}) {
            data("search", "messages").add(JsonParser.parseString("{\"groupId\":\"g900\",\"content\":\"" + text + "\"}"));
        }
        signIn();
        SearchGroupActivity page = search(SearchGroupActivity.class, new Intent(), "orchid");
        ListView list = page.findViewById(R.id.search_listview);
        waitFor(() -> visibleText(list).contains("2 related records"));
        assertTrue(visibleText(list).contains("Orchid project"));
        // Taps the first hit that carries a message, which is the records row and not the group
        // row.
        tap(list, hit -> hit.message != null);
        Intent next = nextStarted(page);
        assertEquals(SearchGroupChatRecordMoreActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void externalContactsForTheKeywordPageByPage() {
        // Twelve external contacts, with ids built as "x90" plus i, so the last one is x9012.
        JsonArray ext = data("search", "extPersons");
        for (int i = 1; i <= 12; i++) {
            ext.add(JsonParser.parseString("{\"id\":\"x90" + i + "\",\"name\":\"Ives " + i + "\",\"jobTitle\":\"Buyer\"}"));
        }
        signIn();
        // The search_param extra marks this as an external-person search.
        SearchParam param = new SearchParam();
        param.setSearchExtPerson(true);
        Intent intent = new Intent().putExtra("search_param", param);
        SearchExtPersonActivity page = search(SearchExtPersonActivity.class, intent, "ives");
        ListView list = page.findViewById(R.id.search_listview);
        waitFor(() -> page.getCurrentResults().size() >= 10);
        // Scrolling to the second-to-last row is enough to load the next page, which brings the
        // count from ten to twelve.
        list.setSelection(list.getCount() - 2);
        waitFor(() -> page.getCurrentResults().size() == 12);
        // A person from the server's default data, whose name does not hold the keyword, does not
        // show.
        assertFalse(visibleText(list).contains("Zhao Wei"));
        tap(list, hit -> "Ives 12".equals(hit.contact.name));
        // The twelfth contact's id is "x90" + "12" = x9012, and it is passed on as userId.
        assertEquals("x9012", nextStarted(page).getStringExtra("userId"));
    }
}
