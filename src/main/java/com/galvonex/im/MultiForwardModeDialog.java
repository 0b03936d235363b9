/*
 * A two-entry bottom sheet for forwarding several selected messages from a chat screen or a
 * subject-replies screen. On each tap it reads the messages and the group from its arguments under
 * the keys msgs and group, so both must be set before the sheet is shown. Entry 0 forwards the
 * messages through ForwardUtils and then ends multi-select on the host screen. Entry 1 asks the
 * host screen to merge the messages.
 */
package com.galvonex.im;

import actionsheet.ActionItem;
import com.galvonex.utils.ForwardUtils;

import com.dornemex.eas.eclite.model.GroupModel;
import com.wens.galvonex.client.R;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.ui.action.AbsMW1ActionBottomDialog;
import com.galvonex.ui.activity.SubjectRepliesActivity;

import java.util.ArrayList;
import java.util.List;

public class MultiForwardModeDialog extends AbsMW1ActionBottomDialog {

    @Override
    protected void onItemClick(int position, ActionItem t) {
        // Both values are read on every tap, although only position 0 uses them.
        List msgs = (List) getArguments().getSerializable("msgs");
        GroupModel group = (GroupModel) getArguments().getSerializable("group");
        if (position == 0) {
            ForwardUtils.startForward(getContext(), msgs, group, 100);
            if (getContext() instanceof ChatActivity) {
                ((ChatActivity) getContext()).cancelMultiSelect(null);
            } else if (getContext() instanceof SubjectRepliesActivity) {
                ((SubjectRepliesActivity) getContext()).onClickCancel(null);
            }
        } else if (position == 1) {
            // Only the replies screen also gets a cancel call after merging. The chat screen does
            // not.
            if (getContext() instanceof ChatActivity) {
                ((ChatActivity) getContext()).mergeMsgs();
            } else if (getContext() instanceof SubjectRepliesActivity) {
                ((SubjectRepliesActivity) getContext()).mergeMsgs();
                ((SubjectRepliesActivity) getContext()).onClickCancel(null);
            }
        }
    }

    @Override
    protected List<ActionItem> getActionItems() {
        // The order of this list sets the positions that onItemClick handles.
        List<ActionItem> data = new ArrayList<>(2);
        data.add(new ActionItem(getString(R.string.one_by_one_forward), R.color.fc1, 0, new Object()));
        data.add(new ActionItem(getString(R.string.merge_forward), R.color.fc1, 0, new Object()));

        return data;
    }
}
