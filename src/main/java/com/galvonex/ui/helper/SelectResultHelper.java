/*
 * Puts the picked group and the selection details into a result Intent, sets RESULT_OK on the
 * view's activity and closes it. Nothing happens unless the view set through setView is an
 * Activity.
 */
package com.galvonex.ui.helper;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.GroupModel;
import com.galvonex.ui.contract.SelectResultView;

/** Hands a picking screen's result (a group, or the people in DataCache) back to its caller and closes it. */
public class SelectResultHelper {
    private SelectResultView view;

    public void setView(SelectResultView view) {
        this.view = view;
    }

    public void handleResult(Intent intentData, GroupModel group, int selectType, String bizType, boolean isInOut) {
        // A null view also fails this check, so an unset view makes the call do nothing.
        if (!(view instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) view;
        // Reuses the caller's Intent so its extras are kept, or starts a new one.
        Intent data = intentData != null ? intentData : new Intent();
        if (group != null) {
            // "header" is added only when a group was picked.
            data.putExtra("header", group);
        }
        data.putExtra("select_type", selectType);
        data.putExtra("biz_type", bizType);
        data.putExtra("is_in_out", isInOut);
        // The result is set before finish so the calling screen receives it.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
