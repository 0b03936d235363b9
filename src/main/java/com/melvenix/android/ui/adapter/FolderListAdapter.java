/*
 * Binds ImageFolder entries to rows with a cover thumbnail from the folder's data path, the bucket
 * name and the image count, and marks the row at selectedPosition. setFolders and setSelection
 * only store values; rows change once the list is redrawn, for example after notifyDataSetChanged.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.gallery.ImageFolder;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/** The folder list of the image picker: cover, name and count; the shown folder is marked. */
public class FolderListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty, so getCount is 0 before setFolders is called.
     */
    private List<ImageFolder> folders = new ArrayList<>();
    /**
     * Defaults to 0, so the first folder is marked until setSelection is called.
     */
    private int selectedPosition;

    public FolderListAdapter(Context context) {
        this.context = context;
    }

    public void setFolders(List<ImageFolder> folders) {
        this.folders = folders;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelection(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public ImageFolder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gallery_folder, parent, false);
        }
        ImageFolder folder = folders.get(position);
        // The cover is decoded on each bind with ImageGridAdapter's scaling; a null path clears
        // the image.
        ImageGridAdapter.showThumb((ImageView) convertView.findViewById(R.id.iv_cover), folder.data);
        ((TextView) convertView.findViewById(R.id.tv_folder_name)).setText(folder.bucketDisplayName);
        ((TextView) convertView.findViewById(R.id.tv_folder_count)).setText(String.valueOf(folder.count));
        // INVISIBLE rather than GONE keeps the mark's space, so all rows line up.
        convertView.findViewById(R.id.iv_selected).setVisibility(
                position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
