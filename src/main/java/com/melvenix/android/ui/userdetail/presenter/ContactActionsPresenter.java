/*
 * Runs the profile's actions on one person and reports the results to the attached view. Follow
 * state is a number: 0 hides the follow icon, 1 means not followed, 2 means followed. onCreate
 * either reports 0 at once or asks the server. follow and unfollow post to the server. All three
 * go through send, whose response writes the shared followed field and whose callback reports to
 * the view. attachView must come before onCreate and before any other call that reports to the
 * view. The CRM and sharing entries only log, or report the entry as unavailable.
 */
package com.melvenix.android.ui.userdetail.presenter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.ImageView;

import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.model.CurrentUserHolder;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.NetHelper;
import com.dornemex.eas.eclite.support.net.NetRequest;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.dornemex.eas.eclite.ui.callback.NetCallback;
import com.melvenix.android.ui.userdetail.view.ContactActionsView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The profile's actions on the person: follow and unfollow (with the follow state from the
 * server), sending the name card, and the CRM actions (the CRM light app is not configured in
 * this program, so it is never offered).
 */
public class ContactActionsPresenter {
    private final Activity activity;
    private Contact person;
    private ContactActionsView view;

    public ContactActionsPresenter(Activity activity, Contact person) {
        this.activity = activity;
        this.person = person;
    }

    public void attachView(ContactActionsView view) {
        this.view = view;
    }

    public void bindPerson(Contact person) {
        this.person = person;
    }

    /** Asks whether the signed-in user follows the person; no icon for external or unknown people. */
    public void onCreate() {
        // No request is made when there is no person, or the person is external, or has no
        // wbUserId, or is the signed-in user; then the icon is hidden.
        if (person == null || person.isExtPerson() || person.wbUserId == null || person.wbUserId.isEmpty()
                || CurrentUserHolder.get().isCurrentMe(person.id)) {
            view.onFriendshipStateChanged(0);
            return;
        }
        // -1 makes the reported state come from the server's answer instead of a fixed value.
        send("/openaccess/user/relation", person, -1);
    }

    public void follow(Contact p) {
        // On success the view gets 2 without reading the answer; unfollow does the same with 1.
        send("/openaccess/user/follow", p, 2);
    }

    public void unfollow(Contact p) {
        send("/openaccess/user/unfollow", p, 1);
    }

    /**
     * A stateOnSuccess above 0 is reported as it is; any other value reports 2 or 1 from the
     * decoded flag. For example, a relation answer with followed true reports 2.
     */
    private void send(String path, Contact p, final int stateOnSuccess) {
        final Map<String, String> params = new HashMap<>();
        // p must not be null. A null wbUserId goes into the map as a null value.
        params.put("userId", p.wbUserId);
        final NetResponse response = new NetResponse() {
            @Override
            protected void decode(JSONObject data) {
                // Writes the presenter's own followed field. Null data, or an answer with no
                // followed key, counts as not followed.
                followed = data != null && data.optBoolean("followed");
            }
        };
        NetHelper.send(activity, new Path(path, params), response, new NetCallback() {
            @Override
            public void onResult(Object tag) {
                // A failed request changes nothing on screen, and neither does an answer that
                // arrives after the activity began finishing.
                if (response.isSuccess() && !activity.isFinishing()) {
                    view.onFriendshipStateChanged(stateOnSuccess > 0 ? stateOnSuccess : (followed ? 2 : 1));
                }
            }
        });
    }

    /**
     * Shared by every request: decode sets it and onResult reads it.
     */
    private boolean followed;

    public void loadExtPersonInfo() {
        // Always reports that the add-CRM-contact entry cannot be shown.
        view.onAddCrmContactChecked(false);
    }

    public void moveCrmCompany(String customerId, Contact leader, String remarkJson, String crmType,
                               String crmCompanyName, String phone, String name) {
        Log.i("ContactActions", "CRM company move: the CRM light app is not in this program");
    }

    /** Sends the person's name card (name, company, phone) through the apps that share text. */
    public void sendNameCard(PersonInfo info, ImageView avatar) {
        if (info == null) {
            return;
        }
        // A null name starts the card empty. Company and phone each get their own line only when
        // they are not null; for example, name A, no company and phone 123 give "A\n123".
        StringBuilder card = new StringBuilder(info.name == null ? "" : info.name);
        if (info.company_name != null) {
            card.append("\n").append(info.company_name);
        }
        if (info.defaultPhone != null) {
            card.append("\n").append(info.defaultPhone);
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, card.toString());
        // The chooser lets the user pick the app; its title is the person's name, which may be
        // null.
        activity.startActivity(Intent.createChooser(intent, info.name));
    }

    public void shareToWechat(PersonInfo info) {
        Log.i("ContactActions", "WeChat sharing is not in this program");
    }

    /**
     * Hands NetHelper the fixed path and the params map it was built with, both returned
     * unchanged.
     */
    private static class Path extends NetRequest {
        private final String path;
        private final Map<String, String> params;

        Path(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        @Override
        public String getPath() {
            return path;
        }

        @Override
        public Map<String, String> getParams() {
            return params;
        }
    }
}
