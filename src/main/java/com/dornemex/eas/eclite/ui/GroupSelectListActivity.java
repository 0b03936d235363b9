/*
 * Shows groups from a cursor loaded through ContactLoaderFactory and acts on a tap. onCreate
 * builds the factory and adapter before initLoader, because onCreateLoader reads loaderFactory and
 * the load callbacks feed adapter. A tap either returns the group under group_selected_choosed
 * when is_pick_mode is set, or forwards to it with ForwardHelper.forward, passing this activity's
 * intent along.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.dornemex.eas.eclite.model.GroupModel;
import com.galvonex.im.forward.ForwardHelper;
import com.galvonex.im.forward.ForwardTarget;
import com.galvonex.im.forward.activity.ForwardAdapter;
import com.melvenix.android.dao.ContactLoaderFactory;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups the user is in, for the forward picker: a tap forwards the messages of the intent
 * ("forward_msgs") to the group, or, when the picker only picks ("is_pick_mode"), returns the
 * group as "group_selected_choosed".
 */
public class GroupSelectListActivity extends KDBaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    private ForwardAdapter adapter;
    private ContactLoaderFactory loaderFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_select_list);
        initActionBar(this);
        loaderFactory = new ContactLoaderFactory(this, 7, null);
        // Set before initLoader below, since the loader is built from the factory's state when
        // initLoader first asks for one.
        loaderFactory.setIncludeExtFriend(getIntent().getBooleanExtra("intent_extra_extfriend", false));
        adapter = new ForwardAdapter(this);
        ListView list = findViewById(R.id.group_list);
        list.setAdapter(adapter);
        // The cast assumes every adapter item is a GroupModel.
        list.setOnItemClickListener((parent, view, position, id) -> onGroupClick((GroupModel) adapter.getItem(position)));
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().setTopTitle(R.string.forward_groups);
    }

    private void onGroupClick(GroupModel group) {
        // Pick mode defaults to false, so without the extra a tap forwards.
        if (getIntent().getBooleanExtra("is_pick_mode", false)) {
            Intent data = new Intent();
            data.putExtra("group_selected_choosed", group);
            setResult(RESULT_OK, data);
            finish();
        } else {
            List<ForwardTarget> targets = new ArrayList<>();
            targets.add(group);
            ForwardHelper.forward(this, targets, getIntent());
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return loaderFactory.createLoader();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        adapter.changeCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor so the adapter no longer reads data the loader is discarding.
        adapter.changeCursor(null);
    }
}
