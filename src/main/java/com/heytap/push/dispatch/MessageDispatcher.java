/*
 * Drops null payloads and any payload type other than 4103. A 4103 payload is handed to the given
 * callback on AsyncExecutor rather than on the calling thread.
 */
package com.heytap.push.dispatch;

import android.content.Context;

import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.BaseMode;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.push.util.AsyncExecutor;

/**
 * message dispatcher
 */
public class MessageDispatcher implements MessageHandler {


    @Override
    public void dispatchMessage(final Context context, BaseMode baseMode, final IDataMessageCallBackService dataCallBack) {
        if (baseMode == null) {
            return;
        }

        // 4103: data message type
        if (baseMode.getType() == 4103) {
            // The cast relies on every type-4103 payload being a DataMessage; any other class
            // would throw ClassCastException here.
            final DataMessage dataMessage = (DataMessage) baseMode;
            if (dataCallBack != null) {
                // With no callback, the message is discarded without any log entry.
                AsyncExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        dataCallBack.processMessage(context, dataMessage);
                    }
                });
            }
        }

    }

}
