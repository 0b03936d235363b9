/*
 * Shows tags in a RecyclerView and highlights the tag whose uid matches the stored selection. It
 * tracks the choice by uid rather than by position, so the choice survives list replacement. A
 * click or setSelectedUid stores the new uid and position, then redraws only the old and new rows
 * with a payload. That payload routes them to the payload bind, which restyles a row without
 * resetting its text. Full binds after setItems recompute selectedPosition as matching rows bind.
 * The listener hears every click with the position and tag name, including clicks on the tag that
 * is already selected.
 */
package com.galvonex.ui.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wens.galvonex.client.R;

import java.util.ArrayList;
import java.util.List;

import tags.OnTagSelectedListener;
import tags.TagItem;

public class PopTagAdapter extends RecyclerView.Adapter<PopTagAdapter.TagViewHolder> {

    private final Context context;
    private final List<TagItem> items = new ArrayList<>();
    /**
     * Cached index of the highlighted row. Clicks, setSelectedUid and each bind of a matching row
     * keep it in step with selectedUid, and it tells the adapter which row to redraw when the
     * selection moves.
     */
    private int selectedPosition = 0;
    private int selectedBgRes;
    /**
     * The selection key: rows are styled by comparing their uid to it, so it still holds after the
     * items are replaced.
     */
    private String selectedUid;

    public PopTagAdapter(Context context, List<? extends TagItem> items, int selectedBgRes) {
        this.context = context;
        this.selectedBgRes = selectedBgRes;
        this.items.addAll(items);
        // The first tag starts out selected; with an empty list selectedUid stays null.
        if (items.size() > 0) {
            selectedPosition = 0;
            selectedUid = items.get(0).getItemUid();
        }
    }

    private void notifyItemSafely(int index) {
        // Guards against stale positions, e.g. a remembered selectedPosition of 5 after the list
        // shrank to 3 items. The payload 1 makes RecyclerView call the payload bind instead of a
        // full rebind.
        if (index >= 0 && index < items.size()) {
            notifyItemChanged(index, 1);
        }
    }

    private void updateItemState(TagViewHolder holder, TagItem item, int position) {
        // Writing selectedPosition here keeps the cached index correct after setItems, which only
        // knows the uid. Unselected rows get the background resource passed to the constructor.
        if (TextUtils.equals(item.getItemUid(), selectedUid)) {
            selectedPosition = position;
            holder.tagName.setTextColor(holder.tagName.getResources().getColor(R.color.theme_fc18));
            holder.tagName.setBackgroundResource(R.drawable.pop_tag_selected_bg);
        } else {
            holder.tagName.setTextColor(holder.tagName.getResources().getColor(R.color.fc1));
            holder.tagName.setBackgroundResource(selectedBgRes);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // A position past the end or a null item skips the bind and leaves the recycled view as it
        // was.
        if (items.size() <= position) {
            return;
        }
        TagItem item = items.get(position);
        if (item == null) {
            return;
        }
        holder.tagName.setText(item.getItemName());
        updateItemState(holder, item, position);
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Any non-empty payload means only the selection changed, so the text is kept and only
        // colors and background are refreshed; an empty payload falls back to the full bind.
        if (payloads.size() > 0) {
            TagItem item = items.get(position);
            updateItemState(holder, item, position);
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).
                inflate(R.layout.common_pop_tag_item, parent, false);
        TagViewHolder holder = new TagViewHolder(convertView);
        // One shared listener serves every row; the holder is stored as the view tag so the click
        // can read its current adapter position.
        holder.itemView.setOnClickListener(itemClickListener);
        holder.itemView.setTag(holder);
        return holder;
    }

    public void setItems(List<? extends TagItem> items, String selectedUid) {
        this.items.clear();
        this.items.addAll(items);
        this.selectedUid = selectedUid;
        notifyDataSetChanged();
    }

    public void setSelectedUid(String selectedUid) {
        this.selectedUid = selectedUid;
        int oldSelectedPosition = this.selectedPosition;
        // Finds the first item with the new uid. If none matches, selectedPosition keeps its old
        // value and the method returns without redrawing.
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).getItemUid(), this.selectedUid)) {
                this.selectedPosition = i;
                break;
            }
        }
        if (oldSelectedPosition == this.selectedPosition) {
            return;
        }
        notifyItemSafely(oldSelectedPosition);
        notifyItemSafely(this.selectedPosition);
    }

    public void refreshItems(List<? extends TagItem> items) {
        // Keeps the current selection by uid, so a tag that moved to another index stays
        // highlighted.
        setItems(items, this.selectedUid);
    }

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TagViewHolder holder = (TagViewHolder) v.getTag();

            //执行背景处理
            int oldSelectedPosition = selectedPosition;
            int newItemPosition = holder.getAdapterPosition();
            // A holder that is being removed or is not yet laid out has no position, and the click
            // is ignored.
            if (newItemPosition == RecyclerView.NO_POSITION) {
                return;
            }
            TagItem tagEntity = items.get(newItemPosition);

            selectedUid = tagEntity.getItemUid();
            selectedPosition = newItemPosition;
            // Clicking the already selected tag redraws nothing but still notifies the listener
            // below.
            if (oldSelectedPosition != selectedPosition) {
                notifyItemSafely(oldSelectedPosition);
                notifyItemSafely(selectedPosition);
            }

            //执行点击回调
            if (tagSelectedListener != null)
                tagSelectedListener.onTagSelected(newItemPosition, tagEntity.getItemName());
        }
    };

    private OnTagSelectedListener tagSelectedListener = null;

    public void setOnTagSelectedListener(OnTagSelectedListener listener) {
        this.tagSelectedListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TagViewHolder extends RecyclerView.ViewHolder {
        TextView tagName;

        TagViewHolder(View v) {
            super(v);
            tagName = v.findViewById(R.id.tv_tag_name);
        }
    }
}
