/*
 * Backs a local file preview screen with static helpers. A tap in the more-actions dialog posts
 * the file's id to the collect endpoint, and the outcome is shown as a toast. The open dialog is
 * kept in one static field tagged with its owner activity, so the screen has to call release when
 * it goes away. The bottom-bar helpers only toggle visibility.
 */
package com.galvonex.filemanager.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.domain.KDFileInfo;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.client.R;

import java.util.Collections;
import java.util.Map;

import fileutils.FileHelper;

/** The local file preview's actions: collecting the server file, the more-actions list, the bottom bar. */
public final class LocalFilePreviewHelper {
    /**
     * Holds only the most recently shown dialog, shared by every screen that uses this helper.
     */
    private static AlertDialog moreDialog;

    private LocalFilePreviewHelper() {
    }

    /** Adds the server file to the user's collected files. */
    public static void collectFile(final Activity activity, final KDFileInfo fileInfo) {
        NetManager.getInstance().sendRequest(new Request<String>(Request.POST, UrlUtils.buildUrl("/docrest/file/collect"),
                new Response.Listener<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        ToastUtils.show(activity, R.string.fm_collect_success);
                    }

                    @Override
                    protected void onFail(NetworkException error) {
                        ToastUtils.show(activity, error.getErrorMessage());
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                // The server identifies the file by fileId alone; singletonMap gives a one-entry
                // immutable map.
                return Collections.singletonMap("fileId", fileInfo.fileId);
            }

            @Override
            protected String parse(String data) {
                // The raw body is passed through unparsed, because only success or failure matters
                // to the toasts.
                return data;
            }
        });
    }

    /** The list of more actions: collecting, for a server file whose collecting is not turned off. */
    public static void showMoreActions(final Activity activity, final KDFileInfo fileInfo) {
        // A null disableMoreFunc counts as nothing turned off.
        boolean collect = FileHelper.isCollectable(fileInfo)
                && (fileInfo.disableMoreFunc == null || !fileInfo.disableMoreFunc.contains(0));
        // With no items, the dialog still opens and shows only Cancel.
        String[] items = collect ? new String[]{activity.getString(R.string.fm_collect)} : new String[0];
        // Any item tap collects, since the list has at most that one entry.
        moreDialog = new AlertDialog.Builder(activity)
                .setItems(items, (d, which) -> collectFile(activity, fileInfo))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        // Recording the owner lets release tell whether this dialog belongs to the screen being
        // torn down.
        moreDialog.setOwnerActivity(activity);
    }

    /** Closes the more-actions list that the screen left open. */
    public static void release(Activity activity) {
        // A dialog owned by another activity is left showing, but the reference is still cleared
        // below.
        if (moreDialog != null && moreDialog.getOwnerActivity() == activity) {
            moreDialog.dismiss();
        }
        moreDialog = null;
    }

    public static void hideBottomBar(View bottomBar) {
        bottomBar.setVisibility(View.GONE);
    }

    public static void showBottomBar(View bottomBar) {
        bottomBar.setVisibility(View.VISIBLE);
    }
}
