package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.galvonex.ui.todonotice.store.TodoNoticeStore;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.client.R;

/** The marks (tags) of the to-dos: the category tags in their order. */
public class TagListActivity extends KDBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tag_list);
        initActionBar(this);
        // Each name is followed by a newline, and the final trim drops the trailing one; with no
        // tags the text is empty.
        StringBuilder text = new StringBuilder();
        for (TodoNoticeStore.Tag tag : TodoNoticeStore.getTags()) {
            text.append(tag.getTagName()).append('\n');
        }
        ((TextView) findViewById(R.id.tv_tag_list)).setText(text.toString().trim());
    }

    @Override
    protected void initTitleBar() {
        titleBar.setTopTitle(R.string.title_item_flag);
    }
}
