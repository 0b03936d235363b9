// Stand-in for the Heytap push SDK's BaseMode (the SDK is not served): a message the push channel received, by type.
package com.heytap.msp.push.mode;

public abstract class BaseMode {

    public abstract int getType();

}
