/*
 * One page of the preview pager: a RecyclerView grid of live cells for a slice of channels at a
 * given column size. newInstance copies the slice and creates a thread pool for the page,
 * onViewCreated works out cell and margin sizes from the screen width and installs the adapter,
 * and onDestroy shuts the pool down. Preview start and stop follow the fragment's lifecycle,
 * hidden state and user-visible hint, reaching only holders that are currently laid out.
 */
package com.bravolin.hclibrary;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ShowLiveFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private PreviewRecyclerAdapter adapter;
    private List<ShowLiveInfo> showLiveInfos = new ArrayList<>();
    private ThreadPoolExecutor executor;
    private MultiPreviewActivity.ColumnSize columnSize;

    public static Fragment newInstance(List<ShowLiveInfo> showLiveInfos, MultiPreviewActivity.ColumnSize columnSize) {
        ShowLiveFragment fragment = new ShowLiveFragment();
        if (showLiveInfos != null) fragment.showLiveInfos.addAll(showLiveInfos);
        fragment.columnSize = columnSize;
        // Core size is 0 and the maximum is the number of cells, so tasks wait in the 128-slot
        // queue; a thread beyond the first starts only once that queue is full, and idle threads
        // end after 3 seconds. buildPages never passes an empty slice, so the maximum stays above
        // zero as ThreadPoolExecutor requires.
        fragment.executor = new ThreadPoolExecutor(0, showLiveInfos == null ? 2 : showLiveInfos.size(), 3L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128), new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r, "ShowLiveFragmentThreadPool#");
            }
        });
        return fragment;
    }

    private void startPreview() {
        if (adapter == null || mRecyclerView == null) return;
        // Starts cells only on the page whose user-visible hint is true, so resuming does not
        // start previews on pages the pager keeps off screen.
        if (getUserVisibleHint()) {
            for (int i = 0; i < adapter.getItemCount(); ++i) {
                // Returns null for positions with no laid-out holder, and those are skipped rather
                // than started.
                ShowLiveViewHolder holder = (ShowLiveViewHolder) mRecyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    holder.startPreview();
                }
            }
        }
    }

    private void stopPreview() {
        if (adapter == null || mRecyclerView == null) return;
        for (int i = 0; i < adapter.getItemCount(); ++i) {
            ShowLiveViewHolder holder = (ShowLiveViewHolder) mRecyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                holder.stopPreview();
            }
        }
    }

    public int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel; for example, 3 dp at density 1.5 is 4.5 + 0.5 =
        // 5.
        return (int) (dp * density + 0.5f);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.LayoutIds.hclibrary_layout_preview_fragement, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown lets queued tasks finish but refuses new ones.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Previews run only while shown and resumed; any other state stops them.
        if (isVisible() && isResumed()) {
            startPreview();
        } else {
            stopPreview();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPreview();
    }

    @Override
    public void onResume() {
        super.onResume();
        // startPreview also checks the user-visible hint, so this starts cells only on the current
        // page.
        if (isVisible()) {
            startPreview();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Activity activity = getActivity();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // If there is no activity, the metrics stay zeroed and the widths below are worked out
        // from a screen width of 0.
        int column = 1;
        if (activity != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }
        int itemWidth = 0;
        int itemHeight = 0;
        int margin = 0;
        // Example for Two on a 1080 px screen at density 3: 16 dp is 48 px, so the width is (1080
        // - 144) / 2 = 468, the height is 468 * 104 / 164 = 296, and the margin is 4 dp, or 12 px.
        if (columnSize == MultiPreviewActivity.ColumnSize.One) {
            itemWidth = displayMetrics.widthPixels - dpToPx(view.getContext(), 16f) * 2;
            itemHeight = itemWidth * 217 / 343;
            margin = dpToPx(view.getContext(), 6f);
            column = 1;
        } else if (columnSize == MultiPreviewActivity.ColumnSize.Two) {
            itemWidth = (displayMetrics.widthPixels - dpToPx(view.getContext(), 16f) * 3) / 2;
            itemHeight = itemWidth * 104 / 164;
            margin = dpToPx(view.getContext(), 4f);
            column = 2;
        } else if (columnSize == MultiPreviewActivity.ColumnSize.Three) {
            itemWidth = (displayMetrics.widthPixels - dpToPx(view.getContext(), 16f) * 4) / 3;
            itemHeight = itemWidth * 66 / 104;
            margin = dpToPx(view.getContext(), 8f);
            column = 3;
        } else {
            itemWidth = displayMetrics.widthPixels;
            itemHeight = itemWidth * 3 / 4;
            margin = dpToPx(view.getContext(), 6f);
            column = 1;
        }
        // Spreads the leftover width over column * 2 + 2 gaps; in the Two example that is (1080 -
        // 936) / 6 = 24 px, used for the grid's side margins and for each cell.
        int hMargin = (displayMetrics.widthPixels - column * itemWidth) / (column * 2 + 2);
        mRecyclerView = (RecyclerView) view.findViewById(ResourceIds.Id.rv_surface);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRecyclerView.getLayoutParams();
        // The per-size margin is applied only above the grid; the sides use hMargin.
        layoutParams.setMargins(hMargin, margin, hMargin, 0);
        mRecyclerView.setLayoutParams(layoutParams);
        mRecyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), column));
        adapter = new PreviewRecyclerAdapter(executor, showLiveInfos, columnSize,
                itemWidth, itemHeight, hMargin, this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint can arrive before onViewCreated; then adapter is null and both start and stop
        // return at once.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            startPreview();
        }else {
            stopPreview();
        }
    }

}
