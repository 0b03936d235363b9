package com.galvonex.vvoip.av.bean;

import com.galvonex.request.IProguardKeeper;

/** The key person a live command names (the live's message carries it as JSON). */
public class KeyPersonInfo implements IProguardKeeper {
}
