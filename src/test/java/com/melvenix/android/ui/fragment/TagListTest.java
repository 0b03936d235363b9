/*
 * Tests TagListFragment hosted in a plain FragmentActivity for a signed-in user, against the test
 * server's tags array. The tests count rows through rows, which leaves out footer views. Scrolling
 * near the end of the list is expected to bring the next page, and the tests check this after a
 * delete and after a notice switch. The last test trims the server to one tag, switches its notice
 * on, deletes it, and expects the plain no-data tip.
 */
package com.melvenix.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TagListTest extends AppTest {
    private FragmentActivity open() {
        signIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TagListFragment()).commitNow();
        return host;
    }

    /**
     * Footer views are not tags, so they are subtracted; with 11 adapter items and one footer,
     * this gives 10.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @Test
    public void listsTheTagsPageByPageAndDeletesOne() {
        FragmentActivity host = open();
        ListView list = host.findViewById(R.id.common_list);
        waitFor(() -> rows(list) == 10);
        View first = list.getAdapter().getView(0, null, list);
        // A fresh view is built for position 0 and its delete button is clicked; afterwards the
        // list has 9 rows and the server's first tag is "t2".
        first.findViewById(R.id.tag_delete).performClick();
        waitFor(() -> rows(list) == 9);
        assertEquals("Tag deleted", ShadowToast.getTextOfLatestToast());
        JsonArray tags = server.getData().getAsJsonArray("tags");
        assertEquals("t2", tags.get(0).getAsJsonObject().get("tagId").getAsString());

        // The next page still comes after the delete.
        list.setSelection(8);
        waitFor(() -> rows(list) == 11);
        assertEquals("Ideas", visibleTextOfRow(list, 10));
    }

    @Test
    public void theNextPageStillComesAfterANoticeSwitch() {
        FragmentActivity host = open();
        ListView list = host.findViewById(R.id.common_list);
        waitFor(() -> rows(list) == 10);
        list.getAdapter().getView(0, null, list).findViewById(R.id.tag_notice).performClick();
        // The switch must reach the tag object in the list before the scroll, so the next page is
        // loaded after the change.
        waitFor(() -> ((com.melvenix.android.domain.Tag) list.getItemAtPosition(0)).notice);
        // Selecting the last of 10 rows brings the next page, which gives 12 rows.
        list.setSelection(9);
        waitFor(() -> rows(list) == 12);
    }

    @Test
    public void aNoticeReachesTheServerAndTheLastTagGoneShowsTheNoDataTip() {
        // Everything but the first tag is removed from the server, so the list opens with exactly
        // one row.
        JsonArray tags = server.getData().getAsJsonArray("tags");
        while (tags.size() > 1) {
            tags.remove(1);
        }
        FragmentActivity host = open();
        ListView list = host.findViewById(R.id.common_list);
        waitFor(() -> rows(list) == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.tag_notice).performClick();
        // The notice is read back from the server's own tag object, which shows the switch was
        // sent.
        waitFor(() -> tags.get(0).getAsJsonObject().get("notice").getAsBoolean());
        list.getAdapter().getView(0, null, list).findViewById(R.id.tag_delete).performClick();
        waitFor(() -> rows(list) == 0);
        // The guide was done once the list had a tag: the plain tip shows.
        assertFalse(host.findViewById(R.id.common_nodata_view_mark).getVisibility() == View.VISIBLE);
        // After the last delete, the no-data view shows only "No tags".
        assertEquals(java.util.Arrays.asList("No tags"), visibleText(host.findViewById(R.id.common_nodata_view)));
    }

    private static String visibleTextOfRow(ListView list, int position) {
        return visibleText(list.getAdapter().getView(position, null, list)).get(0);
    }
}
