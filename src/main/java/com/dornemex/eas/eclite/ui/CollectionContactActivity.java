/*
 * Lets the user check people returned by UnallotPersonsRequest, starting from a selection read
 * from DataCache and writing the merged selection back there. onCreate copies the cached list into
 * selected, sets single or multiple choice from the intent, wires the confirm button and sends the
 * request. The callback fills persons and the adapter's names in the same order, so row i is
 * always persons.get(i), then checks the rows already in selected. confirm relies on that shared
 * indexing and on selected having been set in onCreate.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.message.openserver.UnallotPersonsRequest;
import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.model.CurrentUserHolder;
import com.dornemex.eas.eclite.support.net.NetHelper;
import com.dornemex.eas.eclite.ui.callback.NetCallback;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.DataCache;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks among the people in no department (title: orgName). The selection comes in and goes back
 * through DataCache; is_multiple_choice and is_show_myself as the org screen sends them.
 */
public class CollectionContactActivity extends SwipeBackActivity {
    /**
     * Rows shown, in list-position order; filled only in the network callback, so a confirm before
     * the answer arrives stores selected unchanged.
     */
    private final List<Contact> persons = new ArrayList<>();
    private List<Contact> selected;
    private ListView list;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_person_list);
        initActionBar(this);
        getTitleBar().setTopTitle(getIntent().getStringExtra("orgName"));
        Object data = DataCache.getInstance().getData();
        // A copy, so checking rows never touches the cached list until confirm stores it; any
        // cached value that is not a List starts an empty selection.
        selected = data instanceof List ? new ArrayList<>((List<Contact>) data) : new ArrayList<Contact>();
        list = (ListView) findViewById(R.id.lv_persons);
        list.setChoiceMode(getIntent().getBooleanExtra("is_multiple_choice", true)
                ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        View confirm = findViewById(R.id.confirm_btn);
        confirm.setVisibility(View.VISIBLE);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        final boolean showMe = getIntent().getBooleanExtra("is_show_myself", false);
        final UnallotPersonsRequest.Result result = new UnallotPersonsRequest.Result();
        NetHelper.send(this, new UnallotPersonsRequest(), result, new NetCallback() {
            @Override
            public void onResult(Object tag) {
                if (!result.isSuccess()) {
                    ToastUtils.show(CollectionContactActivity.this, getString(R.string.navorg_error_loading));
                    return;
                }
                List<String> names = new ArrayList<>();
                for (Contact contact : result.persons) {
                    // The current user is skipped unless is_show_myself is true; e.g. with it
                    // false and a result of [me, A], persons and names both become [A].
                    if (showMe || !contact.id.equals(CurrentUserHolder.get().id)) {
                        persons.add(contact);
                        names.add(contact.name);
                    }
                }
                list.setAdapter(new ArrayAdapter<>(CollectionContactActivity.this,
                        android.R.layout.simple_list_item_multiple_choice, names));
                for (int i = 0; i < persons.size(); i++) {
                    // A row starts checked when selected contains that Contact by its equals, so
                    // people picked on an earlier visit show as picked.
                    list.setItemChecked(i, selected.contains(persons.get(i)));
                }
            }
        });
    }

    /** The people picked elsewhere stay picked; these rows' checks replace their part. */
    private void confirm() {
        // Removing this screen's people first lets a row unchecked now leave the selection while
        // people picked elsewhere stay; e.g. selected [X, A], persons [A, B] and only B checked
        // gives [X, B].
        selected.removeAll(persons);
        for (int i = 0; i < persons.size(); i++) {
            if (list.isItemChecked(i)) {
                selected.add(persons.get(i));
            }
        }
        // The caller reads the result from DataCache; the result intent carries no extras.
        DataCache.getInstance().setData(selected);
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
