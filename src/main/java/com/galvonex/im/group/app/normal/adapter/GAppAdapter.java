package com.galvonex.im.group.app.normal.adapter;

import android.content.Context;

import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.im.group.app.normal.GAppManagerViewModel;

import java.util.Collections;
import java.util.List;

import item.ListItem;
import so.GAppEntry;
import so.GAppHeader;

/** The group-app manager's rows: the header, the title and the apps; moving an app tells the view model. */
public class GAppAdapter extends MultiItemTypeAdapter<ListItem> {
    private final GAppManagerViewModel viewModel;

    public GAppAdapter(Context context, List<ListItem> items, GAppManagerViewModel viewModel) {
        super(context, items);
        this.viewModel = viewModel;
        addItemViewDelegate(new GAppHeader());
        addItemViewDelegate(new GAppAddedTitleDelegate());
        addItemViewDelegate(new GAppEntry());
    }

    /** Moves the app row; false when either row is not an app. */
    public boolean moveItem(int from, int to) {
        if (!(mDatas.get(from) instanceof GAppEntry.Entry) || !(mDatas.get(to) instanceof GAppEntry.Entry)) {
            return false;
        }
        Collections.swap(mDatas, from, to);
        notifyItemMoved(from, to);
        viewModel.onOrderChanged(mDatas);
        return true;
    }
}
