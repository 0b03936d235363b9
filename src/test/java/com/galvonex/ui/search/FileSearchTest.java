/*
 * Robolectric test of SearchFileActivity's filters: a keyword search, then an uploader chip, then
 * the today filter. The unified search is started first only so that FileSearchManager's shared
 * author list gets filled. The file page's chips follow that list, so the test reads Lin Qiao's
 * position from it.
 */
package com.galvonex.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.ui.search.file.FileSearchManager;
import com.galvonex.ui.search.file.SearchFileActivity;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class FileSearchTest extends AppTest {

    /** Files by keyword, then only one uploader's, then only today's (none: the files are older). */
    @Test
    public void filesByKeywordThenByUploaderThenByTime() {
        signIn();
        // The unified search loads the files that file search filters.
        start(new Intent().setClassName("com.melvenix.client", SearchCommonActivity.class.getName()));
        // Waits until the shared author list is filled; otherwise indexOf below would return -1.
        waitFor(() -> !FileSearchManager.getInstance().getAuthorList().isEmpty());
        SearchFileActivity page = start(new Intent().setClassName("com.melvenix.client", SearchFileActivity.class.getName()));
        ((EditText) page.findViewById(R.id.txtSearchedit)).setText("budget");
        ListView list = page.findViewById(R.id.search_listview);
        waitFor(() -> visibleText(list).contains("Budget 12.xlsx") && visibleText(list).contains("Budget 10.xlsx"));
        assertFalse(visibleText(list).contains("Release plan.docx"));

        RecyclerView chips = page.findViewById(R.id.search_file_filter_page).findViewById(R.id.search_file_autor_recycler);
        int linQiao = FileSearchManager.getInstance().getAuthorList().indexOf("Lin Qiao");
        // A RecyclerView holder exists only once the chip has been laid out, so the test waits for
        // it.
        waitFor(() -> chips.findViewHolderForAdapterPosition(linQiao) != null);
        chips.findViewHolderForAdapterPosition(linQiao).itemView.performClick();
        // Lin Qiao's filter drops Budget 10 but keeps Budget 12, and the header then names the
        // chosen uploader.
        waitFor(() -> !visibleText(list).contains("Budget 10.xlsx"));
        assertTrue(visibleText(list).contains("Budget 12.xlsx"));
        assertTrue(visibleText(page.findViewById(R.id.search_file_header_autor)).contains("Lin Qiao"));
        // The rows cover the filter page that lies under them.
        assertEquals(android.graphics.PixelFormat.OPAQUE, list.getBackground().getOpacity());

        page.findViewById(R.id.search_filter_today).performClick();
        waitFor(() -> page.findViewById(R.id.search_common_noresult).isShown());
    }
}
