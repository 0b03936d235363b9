package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A list with the fast-scroll index of its adapter's sections (the adapter is a SectionIndexer). */
public class IndexableListView extends ListView {
    public IndexableListView(Context context) {
        super(context);
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
