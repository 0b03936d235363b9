package com.galvonex.ui.todonotice.category;

import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.ui.todonotice.store.TodoNoticeStore;

import java.util.ArrayList;
import java.util.List;

/** The strip of category tags; the current one is bold. */
public class TagStripAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<TodoNoticeStore.Tag> tags = new ArrayList<>();
    protected TagActionListener actionListener;

    public void setTags(List<TodoNoticeStore.Tag> tags) {
        this.tags = new ArrayList<>(tags);
    }

    public List<TodoNoticeStore.Tag> getTags() {
        return new ArrayList<>(tags);
    }

    public void setActionListener(TagActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // 10 dp in pixels on every side: at density 3 that is 30 px.
        int pad = (int) (10 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(tags.get(position).getTagName());
        // The current index is read at bind time, so the bold tag moves only when rows are bound
        // again.
        view.setTypeface(null, position == TodoNoticeStore.getCurrentIndex() ? Typeface.BOLD : Typeface.NORMAL);
        view.setOnClickListener(v -> {
            // A negative adapter position, as for a row being removed, is ignored.
            if (actionListener != null && holder.getAdapterPosition() >= 0) {
                actionListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }
}
