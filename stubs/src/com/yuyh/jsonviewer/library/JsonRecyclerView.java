package com.yuyh.jsonviewer.library;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stands in for JsonRecyclerView (com.yuyh:jsonviewer, not on Maven Central): the list view that
 * shows a JSON tree. The network check only hides it, so it holds no members of its own.
 */
public class JsonRecyclerView extends RecyclerView {
    public JsonRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
