package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.melvenix.android.common.TodoCategory;
import com.melvenix.android.domain.TodoMessage;
import com.melvenix.client.R;

/** The rows of the home's to-do tab: title and content; an unread to-do's title is bold. */
public class TodoAdapter extends CursorAdapter {
    private final TodoCategory.Type category;

    public TodoAdapter(Context context, TodoCategory.Type category) {
        // Flags 0 means no auto-requery and no content observer, so data changes show only when a
        // new cursor is supplied.
        super(context, null, 0);
        this.category = category;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_todo, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TodoMessage todo = TodoMessage.fromCursor(cursor);
        TextView title = view.findViewById(R.id.tv_todo_title);
        title.setText(todo.title);
        // A read value of 0 marks an unread to-do and gives a bold title. Any other value gives
        // normal weight.
        title.setTypeface(null, todo.read == 0 ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
        ((TextView) view.findViewById(R.id.tv_todo_content)).setText(todo.content);
    }
}
