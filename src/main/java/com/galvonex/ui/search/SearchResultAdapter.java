package com.galvonex.ui.search;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Contact;
import com.melvenix.android.domain.SearchItem;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The rows of a search page: one a hit, and on the unified search's first page, under the last
 * hit of a kind that has more on the server, a "more" row (its item is the kind, an Integer). In
 * select mode a person's row shows whether the person is picked.
 */
public class SearchResultAdapter extends BaseAdapter {
    private final Activity activity;
    private final SearchParam param;
    private final List<SearchItem> items = new ArrayList<>();
    private final List<Object> rows = new ArrayList<>();
    private List<Contact> selected = new ArrayList<>();
    private List<String> keywords = new ArrayList<>();
    /** The hits of the unified search's first page: only they end their kind with a "more" row. */
    private int firstPage;

    public SearchResultAdapter(Activity activity, SearchParam param, String from) {
        this.activity = activity;
        this.param = param;
    }

    public SearchResultAdapter(Activity activity, SearchParam param) {
        this(activity, param, null);
    }

    /** The picked contacts (the page's own list, changed as the user picks). */
    public void setItems(List<Contact> selected) {
        this.selected = selected;
    }

    public void updateItems(List<SearchItem> result) {
        items.clear();
        // several kinds (or all: none named); a page of one kind has no "more" row
        firstPage = result != null && activity instanceof SearchCommonActivity && !SearchTask.types(param).matches("[a-z]+") ? result.size() : 0;
        appendItems(result);
    }

    public void appendItems(List<SearchItem> result) {
        if (result != null) {
            items.addAll(result);
        }
        rows.clear();
        for (int i = 0; i < items.size(); i++) {
            SearchItem item = items.get(i);
            rows.add(item);
            if (item.ifNextUpToLimit && i < firstPage) {
                rows.add(item.searchType);
            }
        }
        notifyDataSetChanged();
    }

    public void reset() {
        updateItems(null);
    }

    public List<SearchItem> getItems() {
        return items;
    }

    public void setFilterKeywords(List<String> keywords) {
        this.keywords = keywords;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.search_result_item, parent, false);
        TextView title = row.findViewById(R.id.search_item_title);
        TextView info = row.findViewById(R.id.search_item_info);
        CheckBox check = row.findViewById(R.id.search_item_check);
        Object o = rows.get(position);
        check.setVisibility(View.GONE);
        if (o instanceof Integer) {
            title.setText(activity.getResources().getStringArray(R.array.search_more_of_type)[(Integer) o]);
            info.setVisibility(View.GONE);
            return row;
        }
        SearchItem item = (SearchItem) o;
        title.setText(highlight(item.getTitle()));
        String sub = null;
        if (item.contact != null) {
            sub = item.contact.jobTitle;
            if (param.isSelectMode()) {
                check.setVisibility(View.VISIBLE);
                check.setChecked(selected.contains(item.contact));
            }
        } else if (item.message != null) {
            sub = item.messageNumFound > 1
                    ? activity.getString(R.string.search_records_found, item.messageNumFound) : item.message.content;
        } else if (item.fileName != null) {
            sub = item.ownerName;
        }
        info.setText(sub);
        info.setVisibility(sub == null ? View.GONE : View.VISIBLE);
        return row;
    }

    private CharSequence highlight(String text) {
        if (text == null || keywords == null) {
            return text;
        }
        SpannableString s = new SpannableString(text);
        for (String k : keywords) {
            int at = text.toLowerCase(Locale.ROOT).indexOf(k.toLowerCase(Locale.ROOT));
            if (!k.isEmpty() && at >= 0) {
                s.setSpan(new StyleSpan(Typeface.BOLD), at, at + k.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return s;
    }
}
