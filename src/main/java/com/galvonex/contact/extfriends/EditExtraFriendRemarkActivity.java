/*
 * Builds a text box and a save button in code. Each save posts the typed remark name and the
 * friend's id from extra_friends_personid to the remark endpoint. On success the screen returns
 * RESULT_OK with its own launching intent, so the caller gets its extras back; on failure it shows
 * the server's error and stays open.
 */
package com.galvonex.contact.extfriends;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dornemex.eas.eclite.support.net.NetHelper;
import com.dornemex.eas.eclite.support.net.NetRequest;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits the remark name of an external friend (extra_friends_personid): saves it on the server and
 * returns RESULT_OK.
 */
public class EditExtraFriendRemarkActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText name = new EditText(this);
        Button save = new Button(this);
        save.setText(R.string.enterprise_save);
        root.addView(name);
        root.addView(save);
        setContentView(root);
        final String personId = getIntent().getStringExtra("extra_friends_personid");
        save.setOnClickListener(v -> {
            final Map<String, String> params = new HashMap<>();
            params.put("extPersonId", personId);
            // The text is sent exactly as typed, including an empty string.
            params.put("remarkName", name.getText().toString());
            // NetHelper fills this response, and the callback below reads success and the error
            // from it.
            final NetResponse response = new NetResponse();
            NetHelper.send(this, new NetRequest() {
                @Override
                public String getPath() {
                    return "/openaccess/extfriend/remark";
                }

                @Override
                public Map<String, String> getParams() {
                    return params;
                }
            }, response, tag -> {
                if (response.isSuccess()) {
                    setResult(RESULT_OK, getIntent());
                    finish();
                } else {
                    ToastUtils.show(this, response.getError());
                }
            });
        });
    }
}
