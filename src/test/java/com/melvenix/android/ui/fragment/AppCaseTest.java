/*
 * Hosts AppCaseFragment in a plain FragmentActivity after signing in, and checks the list the
 * fragment builds from the test server's appCases array. One test appends a case before opening
 * and expects it to appear beside the existing cases; a tap on it must start the news web page
 * with the case's link and title. The other test empties the array and expects the no-data view
 * with its tip.
 */
package com.melvenix.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppCaseTest extends AppTest {

    /**
     * The user is signed in before the fragment is added; commitNow attaches the fragment at once,
     * so its views exist when open returns.
     */
    private FragmentActivity open() {
        signIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AppCaseFragment()).commitNow();
        return host;
    }

    @Test
    public void listsTheCasesAndATapOpensTheCasePage() {
        // The server's array is edited before the fragment opens, so the first load already
        // includes the appended case.
        server.getData().getAsJsonArray("appCases").add(JsonParser.parseString(
                "{\"title\":\"Airline: crew rosters\",\"detailView\":\"https://cases.vendor.example/airline\"}"));
        FragmentActivity host = open();
        ListView list = host.findViewById(R.id.app_case_listview);
        waitFor(() -> visibleText(list).contains("Airline: crew rosters"));
        assertTrue(visibleText(list).contains("Retail chain: daily store reports"));

        // The appended case is expected at index 3 of the cases, and the position counts past any
        // header views: with one header, the click goes to position 4.
        int row = list.getHeaderViewsCount() + 3;
        list.performItemClick(list.getChildAt(row), row, row);
        Intent page = nextStarted(host);
        assertEquals(NewsWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://cases.vendor.example/airline", page.getStringExtra("webviewUrl"));
        assertEquals("Airline: crew rosters", page.getStringExtra("titleName"));
    }

    @Test
    public void noCasesShowsTheNoDataTip() {
        JsonArray cases = server.getData().getAsJsonArray("appCases");
        // The array is emptied in place, one element at a time from the front, so the same object
        // the server answers from holds no cases.
        while (cases.size() > 0) {
            cases.remove(0);
        }
        FragmentActivity host = open();
        View noData = host.findViewById(R.id.app_case_nodata);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals("No cases", visibleText(noData).get(0));
    }
}
