package com.dornemex.xuntong.lightapp.runtime.sa.callback;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.AuthOperation;

/** The host's answer to the page's "auth" call (see AuthOperation). */
public abstract class AuthCallback implements AuthOperation.Callback {
}
