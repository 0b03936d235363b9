/*
 * Lists rows from a cursor loader in a ForwardAdapter, with a load-more footer and an empty view.
 * onCreateView reads the launching Intent's extras first, builds the ContactLoaderFactory with the
 * external-friend flag, wires up the list, footer and empty view, then starts loader 0.
 * onLoadFinished passes the cursor to updateCursor, which chooses between the list and the empty
 * view and hands the cursor to the adapter. onLoaderReset clears the adapter's cursor. The footer
 * shows Loading from the start and TheEnd once any result arrives.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvenix.android.dao.ContactLoaderFactory;
import com.melvenix.android.util.ForwardWarningHelper;
import com.melvenix.android.ui.KDBaseFragment;
import com.galvonex.im.forward.activity.ForwardAdapter;
import com.melvenix.android.ui.view.LoadMoreFooter;
import com.melvenix.android.ui.view.LoadMoreFooter.LoadState;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.GroupModel;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;

/**
 * 导入群组
 */
public class ImportGroupFragment extends KDBaseFragment implements
        LoaderManager.LoaderCallbacks {
    private ListView listView;
    private ForwardAdapter cursorAdapter;
    private LoadMoreFooter footerView;
    private View emptyView;

    /**
     * Tells the loader factory whether to include external friends; read from the
     * "intent_extra_extfriend" extra, either in readIntentArgs or in the fallback in onCreateView.
     */
    private boolean isExtFriend = false;
    private Bundle data;

    /**
     * Read from the "appId" extra; a non-blank value triggers the forward-warning check.
     */
    private String appid = "";
    private boolean isFromOutIntent = false;

    private ContactLoaderFactory forwardAdapterLoader;

    private boolean showForwardWarning = false;

    /** 读参数 */
    private void readIntentArgs() {
        // Needs the fragment attached to its activity; onCreateView calls it before the loader
        // factory is created, so the flags are already set when the factory is configured.
        if (mActivity != null) {
            Intent i = mActivity.getIntent();
            if (i != null) {
                isFromOutIntent = i.getBooleanExtra("intent_is_from_outinten",
                        false);
            }

            data = i.getExtras();
            if (data != null) {
                isExtFriend = i.getBooleanExtra("intent_extra_extfriend", false);
                appid = data.getString("appId");
                showForwardWarning = data.getBoolean("is_show_forward_warning",
                        false);
                // Runs only when the Intent carries extras, and after appid has been read from
                // them, because the check depends on appid.
                checkForwardWarning();
            }
        }
    }

    private void checkForwardWarning() {
        // The warning helper runs only for a non-blank appid, so a blank or missing "appId" skips
        // it.
        if (!StringUtils2.isBlank(appid)) {
            ForwardWarningHelper.check(mActivity);
        }
    }

    private void startLoading() {
        // initLoader with id 0 reuses an existing loader of that id instead of creating a new one;
        // the footer stays in Loading until updateCursor runs.
        getLoaderManager().initLoader(0, null, this);
        footerView.setState(LoadState.Loading);
    }

    private void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                if (mActivity != null) {
                    GroupModel group = (GroupModel) cursorAdapter
                            .getItem(position - listView.getHeaderViewsCount());
                }
            }
        });
    }

    /**
     * 更新列表数据
     */
    public void updateCursor(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor only ends the footer: list and empty-view visibility and the adapter's
        // cursor are left as they were.
        if (cursor == null) {
            footerView.setState(LoadState.TheEnd);
        } else {
            // With rows, the list is shown and the empty view hidden; with zero rows it is the
            // other way round. In both cases the footer shows TheEnd, because one load delivers
            // all rows.
            if (cursor.getCount() > 0) {
                footerView.setState(LoadState.TheEnd);
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                footerView.setState(LoadState.TheEnd);
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            cursorAdapter.changeCursor(cursor);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Ignores id and args: the query is whatever the factory was configured with in
        // onCreateView.
        return forwardAdapterLoader.createLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fag_forwarding_select,
                container, false);

        readIntentArgs();// 读传参

        // Built after readIntentArgs so that setIncludeExtFriend below sees the final isExtFriend value.
        forwardAdapterLoader = new ContactLoaderFactory(mActivity, 7, null);

        // When no appId was passed, the flag is read straight from the Intent, even if the Intent
        // had no extras bundle.
        if (StringUtils2.isBlank(appid)) {
            isExtFriend = mActivity.getIntent().getBooleanExtra(
                    "intent_extra_extfriend", false);
        }
        forwardAdapterLoader.setIncludeExtFriend(isExtFriend);

        cursorAdapter = new ForwardAdapter(mActivity);
        listView = (ListView) rootView.findViewById(R.id.person_list_view);
        footerView = new LoadMoreFooter(mActivity);
        // The footer is added before setAdapter and marked not selectable, so tapping it triggers
        // no item click.
        listView.addFooterView(footerView.getView(), null, false);
        listView.setAdapter(cursorAdapter);
        emptyView = rootView.findViewById(R.id.nodate_mutilsession_view);

        startLoading();
        setListeners();

        return rootView;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw-typed callback casts the result to Cursor; this loader only produces cursors.
        updateCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the adapter's cursor so it no longer reads from data the loader is releasing.
        cursorAdapter.changeCursor(null);
    }

}
