package com.heytap.push.dispatch;

import android.content.Context;

import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.BaseMode;

/**
 * handles a message the push channel received
 */
public interface MessageHandler {

    void dispatchMessage(Context context, BaseMode baseMode, IDataMessageCallBackService dataCallBack);

}
