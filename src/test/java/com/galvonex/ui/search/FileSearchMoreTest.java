/*
 * Robolectric tests of file search paging on a tall 400×2400 dp screen, so many rows fit at once.
 * Typing a keyword in the unified search shows a "More files" row whose adapter item is the
 * Integer 3. Clicking it starts SearchFileMoreActivity, which lists every matching file and
 * fetches a second page. The other tests check that paging the unified search keeps a single files
 * "more" row, and that a file-only search with no match shows the no-result view.
 */
package com.galvonex.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.galvonex.ui.search.file.SearchFileMoreActivity;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class FileSearchMoreTest extends AppTest {

    /** The unified search with its own defaults (every kind): the files' "more" row lists them all, paging. */
    @Test
    public void theMoreRowOfFilesListsThemAllPageByPage() {
        signIn();
        Intent intent = new Intent().setClassName("com.melvenix.client", SearchCommonActivity.class.getName());
        SearchCommonActivity search = start(intent);
        ((EditText) search.findViewById(R.id.txtSearchedit)).setText("budget");
        ListView list = search.findViewById(R.id.search_listview);
        waitFor(() -> visibleText(list).contains("More files"));
        // Budget 04 is not among the unified search's first rows, so it can only show up through
        // the "more" page.
        assertFalse(visibleText(list).contains("Budget 04.xlsx"));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The "more" row is found by its adapter item, the Integer 3 for files, not by its
            // text. Every matching row is clicked.
            if (Integer.valueOf(3).equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        Intent next = nextStarted(search);
        assertEquals(SearchFileMoreActivity.class.getName(), next.getComponent().getClassName());
        SearchFileMoreActivity page = start(next);
        ListView all = page.findViewById(R.id.search_listview);
        // The more pages fill in the keyword a moment after opening, so 300 ms of looper time pass
        // before waiting for results.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> visibleText(all).contains("Budget 10.xlsx"));
        // The second page comes as the list is scrolled to its end.
        waitFor(() -> visibleText(all).contains("Budget 12.xlsx"));
        assertTrue(visibleText(all).contains("Budget 01.xlsx"));
        // Release plan does not match the keyword, and the "more" page has no "more" row of its
        // own.
        assertFalse(visibleText(all).contains("Release plan.docx"));
        assertFalse(visibleText(all).contains("More files"));
    }

    /** The unified search pages on: the files' "more" row stays the one that its first page put. */
    @Test
    public void theUnifiedSearchPagesOnWithOneMoreRowAKind() {
        signIn();
        SearchCommonActivity search = start(new Intent().setClassName("com.melvenix.client", SearchCommonActivity.class.getName()));
        ((EditText) search.findViewById(R.id.txtSearchedit)).setText("e");
        ListView list = search.findViewById(R.id.search_listview);
        waitFor(() -> visibleText(list).contains("More files"));
        // The size of the first page; selecting its last row scrolls to the end, which must make
        // the adapter grow.
        int firstPage = list.getAdapter().getCount();
        list.setSelection(firstPage - 1);
        waitFor(() -> list.getAdapter().getCount() > firstPage);
        int moreRows = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Counts every row whose item is the files marker 3; after paging exactly one may
            // remain.
            moreRows += Integer.valueOf(3).equals(list.getAdapter().getItem(i)) ? 1 : 0;
        }
        assertEquals(1, moreRows);
    }

    /** Nothing found: the page says so. */
    @Test
    public void aKeywordWithNoFileShowsNoResult() {
        signIn();
        // A param that searches files only, handed over as the search_param extra.
        SearchParam param = new SearchParam();
        param.setSearchFile(true);
        Intent intent = new Intent().setClassName("com.melvenix.client", SearchFileMoreActivity.class.getName());
        intent.putExtra("search_param", param);
        SearchFileMoreActivity page = start(intent);
        ((EditText) page.findViewById(R.id.txtSearchedit)).setText("invoice");
        // Passes only once the no-result view is shown.
        waitFor(() -> page.findViewById(R.id.search_common_noresult).isShown());
    }
}
