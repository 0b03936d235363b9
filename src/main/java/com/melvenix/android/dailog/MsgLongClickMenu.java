/*
 * Builds a dark pop-up list for one message each time show runs, adding only the entries that
 * apply; each entry closes the pop-up before running its action. setMsg must be called before
 * show, and setGroup supplies the group that forwarding uses.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.GroupModel;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.MsgMenuHost;
import com.galvonex.im.forward.ForwardHelper;
import com.wens.galvonex.client.R;

import msgops.CollectHelper;
import msgselect.MsgSelectRules;

/**
 * A message's long-press menu: copy, forward, collect, multi-select and (on a reply screen)
 * locate the message in the chat. The host (a MsgMenuHost) keeps the window so back closes it.
 */
public class MsgLongClickMenu {
    private final Activity activity;
    private GroupModel group;
    private RecMessageItem msg;

    public MsgLongClickMenu(Activity activity) {
        this.activity = activity;
    }

    public void setGroup(GroupModel group) {
        this.group = group;
    }

    public void setMsg(RecMessageItem msg) {
        this.msg = msg;
    }

    public void show(View anchor) {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xff333333);
        // Sized to wrap its entries; the last argument makes it focusable, so it takes focus while
        // open.
        PopupWindow window = new PopupWindow(list, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        MsgMenuHost host = activity instanceof MsgMenuHost ? (MsgMenuHost) activity : null;
        // Copy is offered only for messages that have text, and it puts that text on the clipboard
        // as plain text.
        if (msg.content != null) {
            addItem(list, window, R.string.msg_menu_copy, () -> {
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText(null, msg.content));
            });
        }
        // Forward is always offered; its last argument is true only when a group is set and that
        // group isn't external.
        addItem(list, window, R.string.msg_menu_forward, () -> ForwardHelper.forwardMsg(activity, msg, 0, group, group != null && !group.isExtGroup()));
        if (MsgSelectRules.isCanCollection(msg)) {
            addItem(list, window, R.string.msg_menu_collect, () -> CollectHelper.collect(activity, msg));
        }
        // Multi-select and locate need the host's callbacks, so an activity that isn't a
        // MsgMenuHost gets only copy, forward and collect.
        if (host != null) {
            addItem(list, window, R.string.msg_menu_multi_select, () -> host.enterMultiSelect(msg));
            addItem(list, window, R.string.msg_menu_locate, () -> host.returnToMsg(msg));
            host.setPopupWindow(window);
        }
        window.showAsDropDown(anchor);
    }

    private void addItem(LinearLayout list, PopupWindow window, int textRes, Runnable action) {
        TextView item = new TextView(activity);
        item.setText(textRes);
        item.setTextColor(0xffffffff);
        // The padding is 12 dp converted to pixels; at density 2.0 that is 24 px on each side.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad, pad, pad);
        item.setOnClickListener(v -> {
            // Dismissing first means the pop-up is already gone when an action opens another
            // screen or dialog.
            window.dismiss();
            action.run();
        });
        list.addView(item);
    }
}
