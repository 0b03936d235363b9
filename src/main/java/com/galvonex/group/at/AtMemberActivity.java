/*
 * Lets the user pick one group member to mention. It loads the group's people from the local
 * message store by the groupId extra and lists their names. On a tap it returns that person in a
 * one-element list, then finishes. Callers start it with newIntent and read the result with
 * AtHelper.onAtResult, which reads the same persons extra.
 */
package com.galvonex.group.at;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.KDBaseActivity;

import java.util.ArrayList;
import java.util.List;

/** Picks a member of the group to mention: answers RESULT_OK with "persons" (a list of the one picked). */
public class AtMemberActivity extends KDBaseActivity {
    public static Intent newIntent(Context context, String groupId) {
        Intent intent = new Intent(context, AtMemberActivity.class);
        intent.putExtra("groupId", groupId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<PersonDetail> persons = XTMessageDataHelper.queryGroupPersons(getIntent().getStringExtra("groupId"));
        List<String> names = new ArrayList<>();
        // Names keep the query's order, so a row position indexes the same person in persons.
        for (PersonDetail p : persons) {
            names.add(p.name);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // An ArrayList is used because putExtra needs a Serializable; the receiver casts it
            // back to a List.
            ArrayList<PersonDetail> picked = new ArrayList<>();
            picked.add(persons.get(position));
            setResult(Activity.RESULT_OK, new Intent().putExtra("persons", picked));
            finish();
        });
        // The list is the whole screen; no layout file is inflated.
        setContentView(list);
    }
}
