/*
 * Backs a ListView with its own copy of the messages. setMessages replaces the list and tells the
 * view to redraw, and getView shows each message's content in a padded TextView, reusing recycled
 * rows through a ViewHolder tag.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.MessageItem;

import java.util.ArrayList;
import java.util.List;

/** The messages of a chat, one row each with its content. */
public class ChatMessageAdapter extends BaseAdapter {
    /** What the list's host is told of; no calls yet. */
    public interface Callback {
    }

    /** A row's views. */
    public static class ViewHolder {
        TextView content;
    }

    private final Context context;
    private final List<MessageItem> messages = new ArrayList<>();

    public ChatMessageAdapter(Context context, String publicId, String groupId, String userId, Callback callback) {
        this.context = context;
    }

    public void setMessages(List<MessageItem> list) {
        // Copies the items in, so later changes to the caller's list do not show until setMessages
        // is called again. A null list throws at addAll.
        messages.clear();
        messages.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public MessageItem getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever setMessages changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            holder.content = new TextView(context);
            // 12dp of padding converted to pixels. For example, 12 × 2.0 density gives 24 px on
            // each side.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            holder.content.setPadding(pad, pad, pad, pad);
            // The TextView is the whole row, so the tag lives on it and recycled rows come back as
            // that same TextView.
            convertView = holder.content;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.content.setText(getItem(position).content);
        return convertView;
    }
}
