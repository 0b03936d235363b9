/*
 * Binds pinned messages from a list it shares with its owner, so the owner changes items and then
 * notifies. A tap either toggles the row in selectedItems and reports the new count to
 * PinItemCallback, or asks PinNavigator to open the chat at that message. A long press outside
 * multi-select asks the callback for the menu. The keyword from setKeyword highlights its first
 * case-insensitive match in each text.
 */
package com.galvonex.im.pin.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.GroupModel;
import com.wens.galvonex.client.R;

import java.util.ArrayList;
import java.util.List;

import ep.PinItemCallback;
import ep.PinModel;
import ln.PinNavigator;
import pn.AudioController;

/**
 * The pinned messages: sender, text (the search keyword marked) and time. A tap opens the chat at
 * the message, a long press its menu; in multi-select a tap picks it.
 */
public class PinAdapter extends RecyclerView.Adapter<PinAdapter.Holder> {
    private final PinNavigator navigator;
    /**
     * A shared list, read at each bind and never copied here.
     */
    private final List<PinModel> items;
    private final PinItemCallback callback;
    /**
     * Selection matches pins with equals, through contains and remove.
     */
    private final List<PinModel> selectedItems = new ArrayList<>();
    private boolean multiSelect;
    private String keyword = "";

    public PinAdapter(PinNavigator navigator, List<PinModel> items, List<PinModel> pinList, List<PinModel> searchList,
                      LinearLayoutManager layoutManager, String groupId, AudioController audioController, PinItemCallback callback) {
        this.navigator = navigator;
        this.items = items;
        this.callback = callback;
    }

    public List<PinModel> getItems() {
        return items;
    }

    public List<PinModel> getSelectedItems() {
        return selectedItems;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    /** Turns multi-select on or off (clearing the selection); true when it is now on. */
    public boolean toggleMultiSelect() {
        multiSelect = !multiSelect;
        // Turning multi-select on or off both start with no selection; every row is rebound to
        // show or hide its box.
        selectedItems.clear();
        notifyDataSetChanged();
        return multiSelect;
    }

    public void setKeyword(String keyword) {
        // null becomes empty, which turns highlighting off; a new keyword shows on the next bind.
        this.keyword = keyword == null ? "" : keyword;
    }

    public void setGroup(GroupModel group) {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.im_item_pin, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PinModel pin = items.get(position);
        holder.name.setText(pin.personName);
        holder.time.setText(pin.bizMsgInfo.sendTime);
        // A null text shows as empty.
        String content = pin.bizMsgInfo.content == null ? "" : pin.bizMsgInfo.content;
        SpannableString text = new SpannableString(content);
        // Example: the content Hello World and the keyword wor give at = 6, so characters 6 to 9
        // get the colour.
        int at = keyword.isEmpty() ? -1 : content.toLowerCase().indexOf(keyword.toLowerCase());
        if (at >= 0) {
            text.setSpan(new ForegroundColorSpan(holder.itemView.getResources().getColor(R.color.theme_fc18, null)),
                    at, at + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.content.setText(text);
        holder.check.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        // Rebinding restores the box from selectedItems, because holders are reused.
        holder.check.setChecked(selectedItems.contains(pin));
        holder.itemView.setOnClickListener(v -> {
            if (multiSelect) {
                // remove returns false when the pin is absent, so one call both deselects and
                // decides whether to add.
                if (!selectedItems.remove(pin)) {
                    selectedItems.add(pin);
                }
                // Only this row's box is updated, not the whole list.
                holder.check.setChecked(selectedItems.contains(pin));
                callback.onSelectCountChanged(selectedItems.size());
            } else {
                navigator.openChat(pin.bizMsgInfo.msgId);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (!multiSelect) {
                // The position is read at press time, because the row may have moved since
                // binding.
                callback.onShowMenu(holder.getAdapterPosition(), pin, pin.personName);
            }
            // The press is consumed even in multi-select, so it never also fires a tap.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView content;
        final TextView time;
        final CheckBox check;

        Holder(View view) {
            super(view);
            // Views are looked up once per holder, not on every bind.
            name = view.findViewById(R.id.im_item_pin_name);
            content = view.findViewById(R.id.im_item_pin_content);
            time = view.findViewById(R.id.im_item_pin_time);
            check = view.findViewById(R.id.im_item_pin_check);
        }
    }
}
