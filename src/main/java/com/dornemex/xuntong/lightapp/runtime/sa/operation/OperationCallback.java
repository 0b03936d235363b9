package com.dornemex.xuntong.lightapp.runtime.sa.operation;

/** An object of the host that an operation calls back; the web view holds it by its class (registerObject). */
public interface OperationCallback {
}
