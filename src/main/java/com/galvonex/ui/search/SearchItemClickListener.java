package com.galvonex.ui.search;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.melvenix.android.domain.SearchItem;
import com.melvenix.android.util.ActivityNav;

/**
 * A tap on a search row: in select mode a person is picked (SearchCommonActivity.selectContact),
 * otherwise the person's profile opens.
 */
public class SearchItemClickListener implements AdapterView.OnItemClickListener {
    private final Activity activity;
    private final SearchResultAdapter adapter;
    private final SearchParam param;

    public SearchItemClickListener(Activity activity, SearchResultAdapter adapter, SearchParam param) {
        this.activity = activity;
        this.adapter = adapter;
        this.param = param;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object row = parent.getItemAtPosition(position);
        if (!(row instanceof SearchItem)) {
            return;
        }
        SearchItem item = (SearchItem) row;
        if (item.contact == null) {
            return;
        }
        if (param.isSelectMode() && activity instanceof SearchCommonActivity) {
            ((SearchCommonActivity) activity).selectContact(item.contact, param.isMultiSelect());
        } else {
            ActivityNav.openPersonDetailById(activity, item.contact.id, 0);
        }
    }
}
