/*
 * Lists the people a search found: setResults replaces the whole list and redraws, and each row is
 * a padded TextView showing the person's name. A tap on a row hands the person and the row's
 * position to the listener given at construction.
 */
package com.dornemex.eas.eclite.adapter.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.search.SearchPerson;

import java.util.ArrayList;
import java.util.List;

/** The people a search found; a tap on one tells the listener (list code 2: the search results). */
public class PersonSearchAdapter extends BaseAdapter {
    public interface OnPersonClickListener {
        void onPersonClick(String personId, Contact person, int listIndex, boolean isHeaderPos, int pos);
    }

    private final Context context;
    private final List<String> selectedIds;
    private final OnPersonClickListener listener;
    /**
     * Owned by the adapter: setResults copies into it, so later changes to the caller's list do
     * not show.
     */
    private final List<SearchPerson> results = new ArrayList<>();
    private String groupId;
    private boolean chatMode;
    private List<String> leaderIds;

    public PersonSearchAdapter(Context context, List<String> selectedIds, OnPersonClickListener listener) {
        this.context = context;
        this.selectedIds = selectedIds;
        this.listener = listener;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setChatMode(boolean chatMode) {
        this.chatMode = chatMode;
    }

    public void setLeaderIds(List<String> leaderIds) {
        this.leaderIds = leaderIds;
    }

    /**
     * The list must not be null, or addAll throws. Clearing first makes each call replace what was
     * shown instead of adding to it.
     */
    public void setResults(List<SearchPerson> list) {
        results.clear();
        results.addAll(list);
        notifyDataSetChanged();
    }

    public void reset() {
        setResults(new ArrayList<SearchPerson>());
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public SearchPerson getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with a person across setResults calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SearchPerson person = getItem(position);
        TextView row = new TextView(context);
        // 12 dp turned into pixels: at density 2.0, (int) (12 * 2.0) gives 24 px of padding on
        // each side.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setText(person.getContact().name);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured per row, so a tap reports the index the row was built for;
                // false says the row is not a header.
                listener.onPersonClick(person.getId(), person.getContact(), 2, false, position);
            }
        });
        return row;
    }
}
