/*
 * Posts the user name with the old and new passwords, as given, as form parameters to the
 * password-change endpoint; the answer body is never read.
 */
package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/** Changes the signed-in account's password; both passwords go encrypted. */
public class ChangePasswordRequest extends Request<Void> {
    private final String user;
    private final String oldPassword;
    private final String newPassword;

    public ChangePasswordRequest(String user, String oldPassword, String newPassword, Response.Listener<Void> listener) {
        super(POST, UrlUtils.buildUrl("/openaccess/user/changePassword"), listener);
        this.user = user;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("user", user);
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        return params;
    }

    @Override
    protected Void parse(String data) {
        // Returns null whatever the body holds, so the listener receives no value and the body's
        // text is never looked at.
        return null;
    }
}
