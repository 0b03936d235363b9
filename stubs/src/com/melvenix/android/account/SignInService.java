/*
 * Stand-in for the enterprise sign-in service, which is not rebuilt here. It signs in an account
 * that the app's server (or its stand-in under stubs/server) holds, through the app's own network
 * layer, and answers with that user.
 */
package com.melvenix.android.account;

import com.dornemex.account.common.prefs.AccountPrefs;
import com.galvonex.networksdk.exception.ParseException;
import com.melvenix.android.config.prefs.AutoUploadSettings;
import com.melvenix.android.data.prefs.UserPrefs;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class SignInService {
    private SignInService() {
    }

    /** Signs in; the listener gets the user (id, name, eid, token) or the server's refusal. */
    public static void signIn(final String account, final String password, Response.Listener<JSONObject> listener) {
        NetManager.getInstance().sendRequest(new PureJSONRequest<JSONObject>(UrlUtils.buildUrl("/openaccess/user/login"), listener) {
            @Override
            public String getPureJSON() throws JSONException {
                return new JSONObject().put("account", account).put("password", password).toString();
            }

            @Override
            protected JSONObject parse(String data) throws ParseException {
                // The account screens read the signed-in account's name from these settings.
                AccountPrefs.getInstance().putString("login_user_name", account);
                AutoUploadSettings.setAccountName(account);
                UserPrefs.setBindPhone(account); // the accounts are mobile numbers
                try {
                    return new JSONObject(data);
                } catch (JSONException e) {
                    throw new ParseException(e);
                }
            }
        });
    }
}
