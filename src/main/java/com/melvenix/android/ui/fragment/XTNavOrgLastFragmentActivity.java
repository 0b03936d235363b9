/*
 * Lists the persons returned by UnallotPersonsRequest under the title passed as orgName. Two lists
 * run in parallel: persons keeps the Contact objects, and the adapter keeps only their names in
 * the same order. A tapped position therefore maps back to the Contact whose id opens the person
 * detail. On a failed request a toast is shown and the list stays empty.
 */
package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.message.openserver.UnallotPersonsRequest;
import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.support.net.NetHelper;
import com.dornemex.eas.eclite.ui.callback.NetCallback;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityNav;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/** The people of the company who are in no department (title: orgName); a tap opens a profile. */
public class XTNavOrgLastFragmentActivity extends SwipeBackActivity {
    /**
     * Parallel to the adapter's names; index i in each is the same person.
     */
    private final List<Contact> persons = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_person_list);
        initActionBar(this);
        getTitleBar().setTopTitle(getIntent().getStringExtra("orgName"));
        ListView list = (ListView) findViewById(R.id.lv_persons);
        // The adapter gets its own list; names go in through adapter.add, which also refreshes the
        // view.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // persons and the adapter share positions, so position picks the tapped Contact.
                ActivityNav.openPersonDetailById(XTNavOrgLastFragmentActivity.this, persons.get(position).id, 11);
            }
        });
        final UnallotPersonsRequest.Result result = new UnallotPersonsRequest.Result();
        NetHelper.send(this, new UnallotPersonsRequest(), result, new NetCallback() {
            @Override
            public void onResult(Object tag) {
                if (!result.isSuccess()) {
                    ToastUtils.show(XTNavOrgLastFragmentActivity.this, getString(R.string.navorg_error_loading));
                    return;
                }
                // persons was empty before, so the loop adds exactly the new contacts, in the same
                // order, and keeps both lists aligned.
                persons.addAll(result.persons);
                for (Contact contact : persons) {
                    adapter.add(contact.name);
                }
            }
        });
    }
}
