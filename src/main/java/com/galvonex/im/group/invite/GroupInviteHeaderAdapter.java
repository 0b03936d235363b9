/*
 * Shows a single text row naming the inviter and the group. The text is built once in the
 * constructor, with the inviter's name resolved by GroupInviteMemberAdapter.nameOf, so later
 * changes to the inputs don't show.
 */
package com.galvonex.im.group.invite;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.GroupModel;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.request.AddUserDetailRequest;
import com.wens.galvonex.client.R;

/** The invite's one header row: who invited people to which group. */
public class GroupInviteHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final String text;

    public GroupInviteHeaderAdapter(Context context, String inviterId, PersonDetail inviter,
                                    AddUserDetailRequest.ResultData.InviterParams params, GroupModel group) {
        this.context = context;
        String name = GroupInviteMemberAdapter.nameOf(inviterId, inviter, params);
        // A null group leaves the group name empty.
        text = context.getString(R.string.im_group_invite_header, name, group == null ? "" : group.groupName);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // The padding is given in pixels.
        view.setPadding(32, 24, 32, 24);
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(text);
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
