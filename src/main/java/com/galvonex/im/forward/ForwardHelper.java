package com.galvonex.im.forward;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.GroupModel;
import com.dornemex.eas.eclite.model.RecMessageItem;

import com.dornemex.eas.eclite.model.Contact;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.client.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.ArrayList;
import java.util.List;

/**
 * Forwards messages: opens the forward-target picker (ForwardingSelectActivity) with the messages
 * ("forward_msgs"), whether they go merged ("forward_merge") and the group they come from; the
 * picker then sends them to the chosen targets (forward).
 */
public final class ForwardHelper {
    private ForwardHelper() {
    }

    public static Intent buildIntent(android.content.Context context, List<RecMessageItem> msgs, GroupModel group, boolean merge) {
        Intent intent = new Intent(context, com.galvonex.im.forward.activity.ForwardingSelectActivity.class);
        intent.putExtra("forward_msgs", (Serializable) new ArrayList<>(msgs));
        intent.putExtra("forward_merge", merge);
        intent.putExtra("group", group);
        return intent;
    }

    /** One message; supportPin offers to pin it in the target chat. */
    public static void forwardMsg(Activity activity, RecMessageItem msg, int from, GroupModel group, boolean supportPin) {
        List<RecMessageItem> msgs = new ArrayList<>();
        msgs.add(msg);
        Intent intent = buildIntent(activity, msgs, group, false);
        intent.putExtra("support_pin", supportPin);
        activity.startActivity(intent);
    }

    /** Several messages as one merged message; the picker answers under the request code. */
    public static void forwardMerged(Activity activity, List<RecMessageItem> msgs, GroupModel group, int requestCode) {
        activity.startActivityForResult(buildIntent(activity, msgs, group, true), requestCode);
    }

    /**
     * Sends the messages that the picker's intent holds to the targets (groups by id, people by
     * id: the server makes the chat with a person when there is none); merged ones go as one
     * message, and one made on the device (no id) goes whole. The picker closes with RESULT_OK
     * once the server has them.
     */
    @SuppressWarnings("unchecked")
    public static void forward(final Activity activity, List<ForwardTarget> targets, Intent intent) {
        final List<RecMessageItem> msgs = (List<RecMessageItem>) intent.getSerializableExtra("forward_msgs");
        if (msgs == null || msgs.isEmpty()) {
            ToastUtils.show(activity, R.string.forward_nothing);
            return;
        }
        final GroupModel from = (GroupModel) intent.getSerializableExtra("group");
        final boolean merge = intent.getBooleanExtra("forward_merge", false);
        final StringBuilder ids = new StringBuilder();
        for (RecMessageItem m : msgs) {
            ids.append(ids.length() > 0 ? "," : "").append(m.msgId == null ? "" : m.msgId);
        }
        final StringBuilder groupIds = new StringBuilder();
        final StringBuilder personIds = new StringBuilder();
        for (ForwardTarget t : targets) {
            if (t instanceof GroupModel) {
                groupIds.append(groupIds.length() > 0 ? "," : "").append(((GroupModel) t).groupId);
            } else if (t instanceof Contact) {
                personIds.append(personIds.length() > 0 ? "," : "").append(((Contact) t).id);
            }
        }
        NetManager.getInstance().sendRequest(new Request<String>(Request.POST, UrlUtils.buildUrl("/im/msg/forward"), new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                ToastUtils.show(activity, R.string.forward_sent);
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }

            @Override
            protected void onFail(NetworkException error) {
                ToastUtils.show(activity, error.getErrorMessage());
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> p = new HashMap<>();
                p.put("fromGroupId", from != null ? from.groupId : msgs.get(0).groupId);
                p.put("msgIds", ids.toString());
                p.put("merge", String.valueOf(merge));
                p.put("groupIds", groupIds.toString());
                p.put("personIds", personIds.toString());
                if (msgs.get(0).msgId == null) { // made here, not on the server (a page's link): sent whole
                    p.put("msgType", String.valueOf(msgs.get(0).msgType));
                    p.put("content", msgs.get(0).content);
                    p.put("param", msgs.get(0).paramJson);
                }
                return p;
            }

            @Override
            protected String parse(String data) throws ParseException {
                return data;
            }
        });
    }
}
