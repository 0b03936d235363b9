/*
 * expanded and failed are the shared state. toggleOrgList flips expanded and starts a load when
 * opening, and onNetworkConnected reloads only while the list is open and the last load failed.
 * Each load sends the request in MessageLoader's run callback and shows the outcome in success.
 */
package com.galvonex.ui.presenterimpl;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.app.base.api.message.BaseRequest;
import com.dornemex.app.base.api.message.BaseResponse;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.NavOrgActivity;
import com.galvonex.ui.presenter.ColleaguePresenter;
import com.galvonex.ui.view.ColleagueView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.network.MessageLoader;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.client.R;

import java.util.List;

/**
 * Loads the user's organisations (the departments they belong to) from the server when the list
 * is opened; a failed load shows a message whose "tap to retry" loads again.
 */
public class ColleaguePresenterImpl implements ColleaguePresenter {
    private final Activity activity;
    private ColleagueView view;
    private boolean expanded;
    private boolean failed;

    public ColleaguePresenterImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setView(ColleagueView view) {
        this.view = view;
    }

    @Override
    public void toggleOrgList() {
        expanded = !expanded;
        view.rotateArrow(expanded, 90);
        if (expanded) {
            retryLoad(true);
        } else {
            // Closing hides the loading row but does not stop a load under way; that load's
            // success returns early, since expanded is now false.
            view.showLoading(false, false, null);
        }
    }

    @Override
    public void retryLoad(boolean showLoadingIcon) {
        view.showLoading(true, showLoadingIcon, activity.getString(R.string.colleague_myorgs_loading));
        // Each call builds a fresh callback holding its own response and orgs, so two loads never
        // write into one list.
        MessageLoader.execute(null, new MessageLoader.TaskCallback<Object>() {
            final BaseResponse response = new BaseResponse() {
                @Override
                public void decode(String data) {
                    // decode stores the parsed list in the callback's orgs field, the one that
                    // success passes to the view.
                    orgs = new Gson().fromJson(data, new TypeToken<List<OrgInfo>>() {
                    }.getType());
                }
            };
            List<OrgInfo> orgs;

            @Override
            public void run(Object param) {
                NetClient.send(new BaseRequest() {
                    @Override
                    public String getPath() {
                        return "/openaccess/org/mine";
                    }
                }, response);
            }

            @Override
            public void success(Object param) {
                // A result that arrives after the list was closed is dropped, leaving failed as it
                // was.
                if (!expanded) {
                    return;
                }
                // failed is what onNetworkConnected checks. On failure the message goes into the
                // loading row (shown, without the icon) instead of the list.
                failed = !response.isOk();
                if (failed) {
                    view.showLoading(true, false, activity.getString(R.string.colleague_myorgs_failed));
                } else {
                    view.showOrgList(orgs, true);
                }
            }
        });
    }

    @Override
    public void openOrg(String orgId) {
        Intent intent = new Intent(activity, NavOrgActivity.class);
        intent.putExtra("orgId", orgId);
        activity.startActivity(intent);
    }

    @Override
    public void onNetworkConnected() {
        if (expanded && failed) {
            // false: this automatic retry shows no loading icon.
            retryLoad(false);
        }
    }
}
