/*
 * Builds one forward target from the intent, a group when groupId is present or else a person from
 * selectedPersonId, and asks in a dialog whether to send to it. The Cache only supplies the name
 * shown; when nothing is cached, a bare model holding just the id is the target and the id is
 * shown. Send passes the target and this activity's intent to ForwardHelper.forward; cancel, back
 * or a tap outside finishes.
 */
package com.dornemex.eas.eclite.ui;

import android.app.AlertDialog;
import android.os.Bundle;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.model.GroupModel;
import com.galvonex.im.forward.ForwardHelper;
import com.galvonex.im.forward.ForwardTarget;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks whether what the forward picker holds goes to the chat its caller chose beforehand
 * ("groupId", or the person "selectedPersonId"); yes forwards it there, no closes.
 */
public class DialogShareChoiceActivity extends KDBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String groupId = getIntent().getStringExtra("groupId");
        final ForwardTarget target;
        String name;
        // groupId wins when both extras are present.
        if (groupId != null) {
            GroupModel group = Cache.loadGroup(groupId);
            if (group == null) {
                group = new GroupModel();
                group.groupId = groupId;
            }
            target = group;
            name = group.groupName != null ? group.groupName : groupId;
        } else {
            Contact person = new Contact();
            person.id = getIntent().getStringExtra("selectedPersonId");
            Contact known = Cache.getPerson(person.id);
            target = person;
            // A cached person only lends its name; the target stays the new Contact with only its
            // id set.
            name = known != null ? known.name : person.id;
        }
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.forward_send_to, name))
                .setPositiveButton(R.string.send, (d, w) -> {
                    List<ForwardTarget> targets = new ArrayList<>();
                    targets.add(target);
                    // This activity's own intent is passed on, so the forward call sees whatever
                    // extras the caller put in it.
                    ForwardHelper.forward(this, targets, getIntent());
                })
                .setNegativeButton(R.string.btn_cancel, (d, w) -> finish())
                .setOnCancelListener(d -> finish())
                .show();
    }
}
