/*
 * Hosts the forward picker fragment and reacts to the screens it starts. A multi-pick result is
 * read from the shared DataCache singleton, where the pick screen must have left the chosen
 * contacts. It is then handed to ForwardHelper together with this activity's own launch intent. A
 * RESULT_OK under request code 1 ends this activity with RESULT_OK.
 */
package com.galvonex.im.forward.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dornemex.eas.eclite.model.Contact;
import com.galvonex.im.forward.ForwardHelper;
import com.galvonex.im.forward.ForwardTarget;
import com.galvonex.utils.ForwardUtils;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.util.DataCache;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The forward-target picker: holds ForwardingSelectFragment under its title bar. The people
 * picked several at once (ForwardUtils.startMultiForward) get the forward; a share confirmed in
 * DialogShareChoiceActivity closes it.
 */
public class ForwardingSelectActivity extends KDBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_forwarding_select);
        initActionBar(this);
        // Only on first creation: after recreation the fragment manager restores the fragment
        // itself, so adding it again would stack a second copy. commitNow attaches it before
        // onCreate returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new ForwardingSelectFragment()).commitNow();
        }
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().setTopTitle(R.string.forward_select_title);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results of either request do nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == ForwardUtils.REQUEST_MULTI_FORWARD) {
            // Unchecked cast: the cache holds an untyped object, and a non-null value of another
            // type fails here.
            List<Contact> picked = (List<Contact>) DataCache.getInstance().getData();
            if (picked != null && !picked.isEmpty()) {
                // Copying into a list of ForwardTarget compiles because Contact is a
                // ForwardTarget; an empty or null pick forwards nothing.
                ForwardHelper.forward(this, new ArrayList<ForwardTarget>(picked), getIntent());
            }
        } else if (requestCode == 1) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
