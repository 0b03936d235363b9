/*
 * Drives a profile's bottom bar and remembers the person it acts on. The constructor finds the
 * call and message buttons in the activity's layout and wires the call button to the dialer. The
 * person comes later through setPersonDetail and is read only when the button is tapped. callPhone
 * dials the first of a list of numbers and then broadcasts the recent-contacts intent, so other
 * screens can reload.
 */
package com.melvenix.android.ui.userdetail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.dornemex.eas.eclite.common.HeaderInfos.InterfaceHeaderInfo;
import com.dornemex.eas.eclite.model.Contact;
import com.galvonex.account.login.LoginContact;
import com.melvenix.client.R;

import java.util.List;

/** The profile's bottom bar (call, message) and the person it acts on. */
public class UserDetailPresenter {
    public interface Callback {
        void onPersonChanged(Contact person);

        void onFinish(boolean needFinish);
    }

    private final Activity activity;
    public final View callButton;
    public final View sendMessageButton;
    private Contact person;
    private String userId;
    private List<LoginContact> loginContacts;
    private Callback callback;

    /**
     * The activity's content view must already hold ll_call and ll_sendmsg; otherwise findViewById
     * returns null and setting the listener throws.
     */
    public UserDetailPresenter(final Activity activity) {
        this.activity = activity;
        callButton = activity.findViewById(R.id.ll_call);
        sendMessageButton = activity.findViewById(R.id.ll_sendmsg);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads person at tap time, so the latest setPersonDetail wins. With no person, or
                // a null or empty default phone, the tap does nothing.
                if (person != null && person.defaultPhone != null && !person.defaultPhone.isEmpty()) {
                    dial(activity, person.defaultPhone);
                }
            }
        });
    }

    /**
     * Looks the bar up again on every call, so the layout must contain ll_bottom_bar.
     */
    public void setBottomBarVisibility(int visibility) {
        activity.findViewById(R.id.ll_bottom_bar).setVisibility(visibility);
    }

    public void setPersonDetail(Contact person) {
        this.person = person;
    }

    public void setup(String userId, InterfaceHeaderInfo header, String title, int extraGroupType, boolean isFromScan) {
        this.userId = userId;
    }

    public void setLoginContacts(List<LoginContact> contacts) {
        loginContacts = contacts;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Opens the dialer on the first of the numbers. */
    public void callPhone(Activity activity, List<LoginContact> phones) {
        // Only the first entry's value is dialled. A null or empty list does nothing, and then no
        // broadcast is sent either.
        if (phones != null && !phones.isEmpty()) {
            dial(activity, phones.get(0).value);
            onContactUsed(activity);
        }
    }

    private static void dial(Activity activity, String number) {
        // ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
        // call.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /** Free calls are a service that is not in this program. */
    public void freeCall(String number) {
        Log.i("UserDetail", "free call: not in this program");
    }

    /** The person was just contacted, so the recent-contacts lists reload. */
    public void onContactUsed(Activity activity) {
        // The broadcast carries no extras; any receiver registered for this action decides what to
        // reload.
        activity.sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
    }

    public void onPause() {
    }
}
