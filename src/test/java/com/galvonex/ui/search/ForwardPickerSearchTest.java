/*
 * Robolectric tests of SearchForwardingSelectActivity in pick mode, opened with a SearchParam for
 * people and groups that hides the user. Picking a group row finishes the activity with RESULT_OK
 * and the GroupModel in group_selected_choosed. The finish_search_activity broadcast also closes
 * it.
 */
package com.galvonex.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.GroupModel;
import com.galvonex.ui.search.forwardingselect.SearchForwardingSelectActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ForwardPickerSearchTest extends AppTest {

    /** As the forward picker (ForwardingSelectFragment) opens it in pick mode. */
    private static SearchForwardingSelectActivity openPickSearch() {
        // Search type 0, people and groups on, the user hidden and pick mode on; with
        // forward_multi_mode false, one pick ends the search.
        SearchParam param = new SearchParam();
        param.setSearchType(0);
        param.setSearchPerson(true);
        param.setSearchGroup(true);
        param.setShowMe(false);
        param.setPickMode(true);
        Intent intent = new Intent().setClassName("com.melvenix.client", SearchForwardingSelectActivity.class.getName());
        intent.putExtra("forward_multi_mode", false);
        intent.putExtra("search_param", param);
        return start(intent);
    }

    @Test
    public void aPickedGroupGoesBackToThePicker() {
        signIn();
        SearchForwardingSelectActivity search = openPickSearch();
        ((EditText) search.findViewById(R.id.txtSearchedit)).setText("sales");
        ListView list = search.findViewById(R.id.search_listview);
        waitFor(() -> visibleText(list).contains("Sales team"));
        // Rows are matched by text through getChildAt, which reaches only the rows laid out as
        // children, not the whole adapter.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (visibleText(list.getChildAt(i)).contains("Sales team")) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(search).getResultCode());
        GroupModel group = (GroupModel) Shadows.shadowOf(search).getResultIntent()
                .getSerializableExtra("group_selected_choosed");
        // g2 is the id the test server gives Sales team.
        assertEquals("g2", group.groupId);
    }

    /** A search page over the picker that is cancelled closes the picker's search too. */
    @Test
    public void closesWhenTheSearchPagesAreCancelled() {
        signIn();
        SearchForwardingSelectActivity search = openPickSearch();
        // Sent through the application context; idling the looper then delivers it to the
        // activity's receiver.
        MelvenixApplication.getContext().sendBroadcast(new Intent("finish_search_activity"));
        ShadowLooper.idleMainLooper();
        assertTrue(search.isFinishing());
    }
}
