/*
 * Acts on a broadcast that carries a NOTICE_ID extra: it makes a library call, clears the
 * notification with that id and posts a DisconnectEvent, which resumed projection screens receive.
 * A missing extra reads as the default -1, so such intents are ignored.
 */
package com.galvonex.projection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hpplay.link.a_2;
import com.melvenix.android.event.DisconnectEvent;
import com.melvenix.android.util.EventBus;
import com.galvonex.ui.activity.NotificationHelper;

public class ProjectionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int noticeId = intent.getIntExtra("NOTICE_ID", -1);
        if (noticeId != -1){
            // 断开投屏连接
            a_2.oi().op();
            // 清除notification
            NotificationHelper.clearNotification(context, noticeId);
            // 发event通知
            EventBus.post(new DisconnectEvent());
        }
    }
}
