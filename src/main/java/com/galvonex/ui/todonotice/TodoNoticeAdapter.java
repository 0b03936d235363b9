package com.galvonex.ui.todonotice;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvonex.ui.todonotice.store.TodoNoticeStore;
import com.melvenix.android.dao.TodoDao;
import com.melvenix.android.domain.TodoNoticeSummary;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a to-do notice list, read from the cache's cursor less the to-dos hidden or deleted
 * here: title (bold while unread), content, detail line, and hide and delete buttons.
 */
public class TodoNoticeAdapter extends BaseAdapter {
    /** The row buttons' actions; true when the row went away. */
    public interface ActionListener {
        boolean onTodoMenu(int position);

        boolean onTodoDelete(int position);
    }

    private final Context context;
    private Cursor cursor;
    /**
     * The filtered rows; getCount, getItem and getView all read this, not the cursor.
     */
    private final List<TodoNoticeSummary> items = new ArrayList<>();
    private ActionListener actionListener;

    public TodoNoticeAdapter(Context context, TodoDao todoDao, String category) {
        this.context = context;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setCategory(String category) {
    }

    public void changeCursor(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        items.clear();
        // A null, closed or empty cursor leaves the list empty; moveToFirst also rewinds a cursor
        // that was read before.
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            do {
                TodoNoticeSummary item = TodoNoticeSummary.fromCursor(cursor);
                // Rows hidden or deleted here are dropped, so a 5-row cursor with 2 removed ones
                // shows 3 rows.
                if (!TodoNoticeStore.isRemoved(item.todosourceid)) {
                    items.add(item);
                }
            } while (cursor.moveToNext());
        }
        // The list is rebuilt before the views are told to redraw.
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out of range positions give null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position in the filtered list.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            // A recycled row view is reused; only a missing one is inflated.
            view = LayoutInflater.from(context).inflate(R.layout.item_todo_notice, parent, false);
        }
        TodoNoticeSummary item = items.get(position);
        TextView title = view.findViewById(R.id.tv_todo_title);
        title.setText(item.title);
        // read == 1 shows normal text, any other value bold.
        title.setTypeface(null, item.read == 1 ? Typeface.NORMAL : Typeface.BOLD);
        ((TextView) view.findViewById(R.id.tv_todo_content)).setText(item.content);
        String detail = TodoNoticeStore.getDetail(item.todosourceid);
        ((TextView) view.findViewById(R.id.tv_todo_detail)).setText(detail == null ? "" : detail);
        view.findViewById(R.id.tv_todo_hide).setOnClickListener(v -> {
            // A true result means the row went away, so the list is rebuilt from the cursor, which
            // now skips it.
            if (actionListener != null && actionListener.onTodoMenu(position)) {
                notifyDataSetChanged();
            }
        });
        view.findViewById(R.id.tv_todo_delete).setOnClickListener(v -> {
            if (actionListener != null && actionListener.onTodoDelete(position)) {
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
