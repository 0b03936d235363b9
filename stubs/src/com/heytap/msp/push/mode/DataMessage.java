// Stand-in for the Heytap push SDK's DataMessage (the SDK is not served): a data message, type 4103.
package com.heytap.msp.push.mode;

public class DataMessage extends BaseMode {

    @Override
    public int getType() {
        return 4103;
    }

}
