/*
 * Listens for broadcasts and, only when the intent's action equals the stored finish action, tells
 * the shared AccessibilityController instance to finish; any other action is ignored.
 */
package com.galvonex.accessibilitysdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvonex.accessibilitysdk.AccessibilityController;

public class AccessibilityFinishEventReceiver extends BroadcastReceiver {

    private String finishAction = "com.galvonex.client.accessibility.finish";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (finishAction.equals(intent.getAction())) {
            AccessibilityController.getInstance().onFinish();
        }
    }
}
