/*
 * Shows a scanned business card passed in as a ContactInfo and, when Add is tapped, posts its
 * fields to the add-by-card endpoint. start packs the card, image path and jump type into the
 * intent that onCreate and add later read back. The card's name and company get their own text
 * views and params. Every other item is listed as a label: value line on screen and grouped by
 * type in the request. On success a toast appears and the screen closes; on failure the error
 * message is shown and the screen stays open for another try.
 */
package com.galvonex.contact.extfriends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.request.BaseRequest;
import com.galvonex.networksdk.request.Request;
import com.galvonex.networksdk.request.RequestCallbacks;
import com.galvonex.networksdk.request.RequestExecutor;
import com.intsig.sdk.ContactInfo;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.client.R;

import java.util.HashMap;
import java.util.Map;

/** Adds the person of a business card as an external friend: shows the card, "Add" saves it. */
public class AddExtFriendByCardActivity extends MelveNixFragmentActivity {

    public static void start(Activity activity, ContactInfo info, String imagePath, String jumpType) {
        Intent intent = new Intent(activity, AddExtFriendByCardActivity.class);
        // The card goes in as a Serializable extra; onCreate reads it back with
        // getSerializableExtra under the same key.
        intent.putExtra("contact_info", info);
        intent.putExtra("img_path", imagePath);
        intent.putExtra("jump_type", jumpType);
        activity.startActivity(intent);
    }

    private ContactInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_ext_friend_by_card);
        initActionBar(this);
        // The card is read once here and kept for add, which builds its params from the same
        // object.
        info = (ContactInfo) getIntent().getSerializableExtra("contact_info");
        ((TextView) findViewById(R.id.tv_card_name)).setText(info.getName());
        ((TextView) findViewById(R.id.tv_card_company)).setText(info.getCompany());
        StringBuilder ways = new StringBuilder();
        for (ContactInfo.Item item : info.getItems()) {
            if (isNameOrCompany(item)) {
                continue; // shown above as the card's name and company
            }
            // For example, an item labelled Tel with value 100 adds the line Tel: 100; the trim
            // below drops the final newline.
            ways.append(item.label).append(": ").append(item.value).append('\n');
        }
        ((TextView) findViewById(R.id.tv_card_items)).setText(ways.toString().trim());
        findViewById(R.id.btn_add_ext_friend).setOnClickListener(v -> add());
    }

    /** The card's name (N) and company (C) items, which stand apart from its other items. */
    private static boolean isNameOrCompany(ContactInfo.Item item) {
        return "N".equals(item.type) || "C".equals(item.type);
    }

    private void add() {
        final Map<String, String> params = new HashMap<>();
        params.put("name", info.getName());
        params.put("company", info.getCompany());
        params.put("title", info.getTitle());
        params.put("jumpType", getIntent().getStringExtra("jump_type"));
        // For example, items P 111, P 222, E x and Q y give phone=111,222, email=x and other=y;
        // any type other than P and E lands in other.
        for (ContactInfo.Item item : info.getItems()) {
            if (isNameOrCompany(item)) {
                continue; // the name, company and title go as their own params above
            }
            // a card's later phones, emails or other items join the first of their kind, comma-separated
            params.merge("P".equals(item.type) ? "phone" : "E".equals(item.type) ? "email" : "other", item.value, (a, b) -> a + "," + b);
        }
        RequestExecutor.getInstance().execute(new BaseRequest(Request.POST, UrlUtils.buildUrl("/openaccess/extfriend/addByCard"),
                new RequestCallbacks.RoleRequestCallback<Object>() {
                    @Override
                    protected void onSuccess(Object result) {
                        ToastUtils.show(AddExtFriendByCardActivity.this, R.string.ext_friend_added);
                        finish();
                    }

                    @Override
                    protected void onFail(NetworkException error) {
                        ToastUtils.show(AddExtFriendByCardActivity.this, error.getMessage());
                    }
                }) {
            @Override
            protected boolean needsCommonParams() {
                // Tells the request layer to add its common params to the ones returned below.
                return true;
            }

            @Override
            public Map<String, String> getParams() {
                return params;
            }

            @Override
            protected Object parse(String rawString) {
                // The body is returned as the raw string; onSuccess does not look at it.
                return rawString;
            }
        });
    }
}
