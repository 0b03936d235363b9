/*
 * Binds each Tag row from the items list of CommonListFragment.ItemsAdapter, inflating item_tag
 * when no recycled row is given. It fills in the name and the notice on/off text. The notice and
 * delete views both carry the tag and the same click listener.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.android.domain.Tag;
import com.melvenix.android.ui.fragment.CommonListFragment;
import com.melvenix.client.R;

/** The tags, each with its notice switch and delete button (which carry the tag for the listener). */
public class TagAdapter extends CommonListFragment.ItemsAdapter {
    private final Context context;
    private final View.OnClickListener listener;

    public TagAdapter(Context context, View.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_tag, parent, false);
        // getItem returns null outside the list, so the position must lie below getCount.
        Tag tag = (Tag) getItem(position);
        ((TextView) v.findViewById(R.id.tag_name)).setText(tag.tagName);
        TextView notice = v.findViewById(R.id.tag_notice);
        notice.setText(tag.notice ? R.string.tag_notice_on : R.string.tag_notice_off);
        View delete = v.findViewById(R.id.tag_delete);
        // The tag is set again on each bind, so a recycled row hands the listener its current tag.
        // Because both views share one listener, it can tell them apart only by the clicked view.
        notice.setTag(tag);
        delete.setTag(tag);
        notice.setOnClickListener(listener);
        delete.setOnClickListener(listener);
        return v;
    }
}
