// Stand-in for the Heytap push SDK's IDataMessageCallBackService (the SDK is not served): the app's callback for a data message.
package com.heytap.msp.push.callback;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;

public interface IDataMessageCallBackService {

    void processMessage(Context context, DataMessage dataMessage);

}
