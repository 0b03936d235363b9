/*
 * Shows a plain list of strings in one of two modes, chosen by intent_is_from_roleinfo. In role
 * mode the list is filled at once from the intent and taps do nothing. In pick mode the list
 * starts empty, and the titles are fetched from /openaccess/job/titles. A tap then returns the
 * tapped title to the caller and finishes. The NetResponse decoder appends to the same titles list
 * the adapter wraps, and the callback then refreshes the adapter.
 */
package com.melvenix.android.ui.fragment;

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

/**
 * The job titles: with intent_is_from_roleinfo it lists a person's roles (intent_roleinfo_data);
 * otherwise it lists the company's job titles from the server, and a tap returns the title as
 * intent_job_result with RESULT_OK.
 */
public class SetMyJobActivity extends SwipeBackActivity {
    /**
     * Backing list shared by the adapter and both fill paths; additions made directly to it bypass
     * the adapter, so it must be told with notifyDataSetChanged.
     */
    private final List<String> titles = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles);
        list.setAdapter(adapter);
        if (getIntent().getBooleanExtra("intent_is_from_roleinfo", false)) {
            @SuppressWarnings("unchecked")
            List<String> roles = (List<String>) getIntent().getSerializableExtra("intent_roleinfo_data");
            // A missing extra gives an empty list; this runs in onCreate before the first layout,
            // so no adapter refresh is needed.
            titles.addAll(roles == null ? Collections.<String>emptyList() : roles);
            // The role list is view-only: returning here skips both the click listener and the
            // server request.
            return;
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes titles directly because the adapter shows exactly that list.
            setResult(RESULT_OK, new Intent().putExtra("intent_job_result", titles.get(position)));
            finish();
        });
        final NetResponse response = new NetResponse() {
            @Override
            protected void decode(JSONObject data) {
                // A null body or a missing titles array leaves the list empty; optString gives
                // each entry in string form.
                JSONArray array = data == null ? null : data.optJSONArray("titles");
                for (int i = 0; array != null && i < array.length(); i++) {
                    titles.add(array.optString(i));
                }
            }
        };
        NetHelper.send(this, new NetRequest() {
            @Override
            public String getPath() {
                return "/openaccess/job/titles";
            }

            @Override
            public Map<String, String> getParams() {
                return Collections.emptyMap();
            }
        }, response, new NetCallback() {
            @Override
            public void onResult(Object tag) {
                // decode appended to titles without going through the adapter, so the adapter is
                // told here to redraw.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
