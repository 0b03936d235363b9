/*
 * Lists chats for the forward picker from a cursor. Each row shows the cursor's groupName column,
 * and getItem turns the row's groupId into a GroupModel through the group cache instead of
 * returning the cursor.
 */
package com.galvonex.im.forward.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.GroupModel;

/** The chats of a ContactLoaderFactory cursor, one row each by name; an item is the chat's GroupModel. */
public class ForwardAdapter extends CursorAdapter {

    public ForwardAdapter(Context context) {
        // Starts with a null cursor and flags 0, so no content observer is registered, and rows
        // appear only once a cursor is set.
        super(context, null, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(cursor.getColumnIndexOrThrow("groupName")));
    }

    @Override
    public Object getItem(int position) {
        Cursor cursor = (Cursor) super.getItem(position);
        // Returns null when there is no cursor; getColumnIndexOrThrow throws if the cursor lacks a
        // groupId column.
        return cursor == null ? null : Cache.loadGroup(cursor.getString(cursor.getColumnIndexOrThrow("groupId")));
    }
}
