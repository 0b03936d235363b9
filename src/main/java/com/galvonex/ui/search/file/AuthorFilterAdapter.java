/*
 * Shows the uploader names as padded chips in a RecyclerView and reports which chip was tapped.
 * setAuthors replaces the list and redraws it. moveAuthor, driven by ItemDragCallback, swaps two
 * names in that list, so later taps report positions in the new order.
 */
package com.galvonex.ui.search.file;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** File search's uploader chips; a tap tells the listener the chip's position. */
public class AuthorFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> authors = new ArrayList<>();
    private AuthorSelectListener listener;

    public void setAuthors(List<String> authors) {
        // The given list is kept, not copied, so moveAuthor reorders the caller's list too.
        this.authors = authors;
        notifyDataSetChanged();
    }

    public void setOnAuthorSelectListener(AuthorSelectListener listener) {
        this.listener = listener;
    }

    /** A chip dragged to another place (ItemDragCallback). */
    public void moveAuthor(int from, int to) {
        Collections.swap(authors, from, to);
        notifyItemMoved(from, to);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView chip = new TextView(parent.getContext());
        chip.setBackgroundResource(R.drawable.search_file_author_chip);
        // 8 dp in pixels: at density 2 that is 16 px at the sides and 8 px at top and bottom.
        int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
        chip.setPadding(pad, pad / 2, pad, pad / 2);
        return new RecyclerView.ViewHolder(chip) { };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(authors.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The holder's position is read at tap time, so a chip moved after binding
                    // reports where it is now.
                    listener.onAuthorSelected(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return authors.size();
    }
}
