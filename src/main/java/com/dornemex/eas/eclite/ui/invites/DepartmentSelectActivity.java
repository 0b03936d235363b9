/*
 * Shows departments loaded from the server in a plain list and returns the one tapped. ids and
 * names share positions: decode appends to both in the same order, the adapter shows names, and
 * the click handler reads both at the tapped position. The adapter wraps names before the request
 * is sent, so the callback only needs notifyDataSetChanged.
 */
package com.dornemex.eas.eclite.ui.invites;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.support.net.NetHelper;
import com.dornemex.eas.eclite.support.net.NetRequest;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.dornemex.eas.eclite.ui.callback.NetCallback;
import com.melvenix.android.ui.SwipeBackActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Picks a department of the company: a tap returns department_id and department_name with RESULT_OK. */
public class DepartmentSelectActivity extends SwipeBackActivity {
    /**
     * Parallel to names: index i of each belongs to the same department.
     */
    private final List<String> ids = new ArrayList<>();
    private final List<String> names = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);
        // ArrayAdapter uses the names list itself, so rows that decode appends appear once
        // notifyDataSetChanged runs.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("department_id", ids.get(position))
                    .putExtra("department_name", names.get(position)));
            finish();
        });
        final NetResponse response = new NetResponse() {
            @Override
            protected void decode(JSONObject data) {
                // A null body or a missing depts array leaves both lists empty; an entry without
                // id or name gets "" from optString.
                JSONArray array = data == null ? null : data.optJSONArray("depts");
                for (int i = 0; array != null && i < array.length(); i++) {
                    ids.add(array.optJSONObject(i).optString("id"));
                    names.add(array.optJSONObject(i).optString("name"));
                }
            }
        };
        NetHelper.send(this, new NetRequest() {
            @Override
            public String getPath() {
                return "/openaccess/org/allDepts";
            }

            @Override
            public Map<String, String> getParams() {
                return Collections.emptyMap();
            }
        }, response, new NetCallback() {
            @Override
            public void onResult(Object tag) {
                // Runs on every answer, success or not, so a failed load simply shows whatever
                // rows were decoded, possibly none.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
