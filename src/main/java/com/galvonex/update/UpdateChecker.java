/*
 * Sends one GET to the version endpoint, decodes the body with Gson and compares its version with
 * the installed version name. The result goes into IntroState whether or not the screen is still
 * open. The user then sees a toast saying this is the latest version, or a dialog whose download
 * button opens the file URL. A failed request shows a failure toast.
 */
package com.galvonex.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;
import com.melvenix.android.data.prefs.IntroState;
import com.melvenix.android.domain.VersionInfo;
import com.melvenix.android.util.ResUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.client.R;

/** Asks the server for the latest client version: offers a newer one for download, else says this one is the latest. */
public class UpdateChecker {
    private final Activity activity;

    public UpdateChecker(Activity activity) {
        this.activity = activity;
    }

    public void check() {
        NetManager.getInstance().sendRequest(new Request<VersionInfo>(Request.GET,
                UrlUtils.buildUrl("/openaccess/client/version"), new Response.Listener<VersionInfo>() {
            @Override
            protected void onSuccess(VersionInfo info) {
                // A null body counts as no update.
                boolean newer = info != null && isNewer(info.version, ResUtils.getVersionName());
                IntroState.setHasUpdate(newer);
                // Runs after the flag is saved, so a finishing screen still records the result but
                // shows nothing.
                if (activity.isFinishing()) {
                    return;
                }
                if (!newer) {
                    ToastUtils.show(activity, R.string.update_latest);
                    return;
                }
                // The download button hands info.fileUrl to ACTION_VIEW; cancel just dismisses.
                new AlertDialog.Builder(activity)
                        .setTitle(info.title)
                        .setMessage(info.content)
                        .setPositiveButton(R.string.update_download, (d, w) ->
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.fileUrl))))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }

            @Override
            protected void onFail(NetworkException error) {
                ToastUtils.show(activity, R.string.update_check_failed);
            }
        }) {
            @Override
            protected VersionInfo parse(String data) {
                return new Gson().fromJson(data, VersionInfo.class);
            }
        });
    }

    /** Compares dotted version numbers part by part ("10.1" is newer than "9.9"). */
    static boolean isNewer(String latest, String current) {
        String[] a = latest == null ? new String[0] : latest.split("\\.");
        String[] b = current == null ? new String[0] : current.split("\\.");
        // Runs to the length of the longer version and treats missing parts as 0, so "1.2" and
        // "1.2.0" are equal and give false.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                // The first differing part decides: "10.1" against "9.9" stops at 10 > 9 and
                // returns true.
                return x > y;
            }
        }
        return false;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            // A part that isn't a whole number, such as "beta", counts as 0.
            return 0;
        }
    }
}
