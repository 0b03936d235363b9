/*
 * A RecyclerView adapter that shows a fixed list of ShowLiveInfo entries as ShowLiveViewHolder
 * cells inflated from the surface layout. Every holder it creates gets the same width, height,
 * margin, column size, executor and owning fragment, so all cells in one grid share one size and
 * one thread pool. The constructor copies the entries into its own list, so later changes to the
 * caller's list do not change what is shown or the item count.
 */
package com.bravolin.hclibrary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class PreviewRecyclerAdapter extends RecyclerView.Adapter {
    private List<ShowLiveInfo>                      infos = new ArrayList<>();
    private ThreadPoolExecutor                      executor;
    private MultiPreviewActivity.ColumnSize         columnSize;
    private int                                     mWidth;
    private int                                     mHeight;
    private Fragment                                fragment;
    private int mMargin;

    public PreviewRecyclerAdapter(ThreadPoolExecutor executor, List<ShowLiveInfo> showLiveInfos, MultiPreviewActivity.ColumnSize columnSize, int width, int height, int margin, Fragment fragment) {
        this.infos.addAll(showLiveInfos);
        this.columnSize = columnSize;
        this.mWidth = width;
        this.mHeight = height;
        this.fragment = fragment;
        this.mMargin = margin;
        this.executor = executor;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns holders from createHolder.
        bindItem((ShowLiveViewHolder) holder, position);
    }

    public void bindItem(@NonNull ShowLiveViewHolder holder, int position) {
        holder.bind(infos.get(position), 1);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public ShowLiveViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves it to RecyclerView to add the view to the parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.LayoutIds.hclibrary_layout_surface, parent, false);
        return new ShowLiveViewHolder(executor, view, mWidth, mHeight, columnSize, mMargin, fragment);
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

}
