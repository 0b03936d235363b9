/*
 * Posts the card's name and phone to the card-resolve endpoint and hands the decoded ContactCard
 * to the callback. No match and a failed request both reach the callback as null, so callers can't
 * tell them apart.
 */
package com.galvonex.utils;

import android.app.Activity;

import com.dornemex.eas.eclite.model.ContactCard;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.request.BaseRequest;
import com.galvonex.networksdk.request.Request;
import com.galvonex.networksdk.request.RequestCallbacks;
import com.galvonex.networksdk.request.RequestExecutor;
import com.google.gson.Gson;
import com.intsig.sdk.ContactInfo;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/** Finds the colleague a business card belongs to (by the server's people); null when none. */
public class ContactResolver {

    public interface ResolveCallback {
        void onResolved(ContactCard contact);
    }

    private final Activity activity;
    private final ResolveCallback callback;

    public ContactResolver(Activity activity, ResolveCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void resolve(ContactInfo info) {
        final Map<String, String> params = new HashMap<>();
        params.put("name", info.getName());
        // Only items of type "P" are sent; when the card has several, each overwrites the one
        // before, so the last one is sent.
        for (ContactInfo.Item item : info.getItems()) {
            if ("P".equals(item.type)) {
                params.put("phone", item.value);
            }
        }
        RequestExecutor.getInstance().execute(new BaseRequest(Request.POST, UrlUtils.buildUrl("/openaccess/card/resolve"),
                new RequestCallbacks.RoleRequestCallback<ContactCard>() {
                    @Override
                    protected void onSuccess(ContactCard result) {
                        callback.onResolved(result);
                    }

                    @Override
                    protected void onFail(NetworkException error) {
                        callback.onResolved(null);
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                // Returns the map built above, so the parameters are fixed at the moment resolve
                // is called.
                return params;
            }

            @Override
            protected Object parse(String rawString) {
                // A literal "null" body, like a missing one, means no colleague; any other body is
                // decoded as a ContactCard.
                return rawString == null || "null".equals(rawString) ? null : new Gson().fromJson(rawString, ContactCard.class);
            }
        });
    }
}
