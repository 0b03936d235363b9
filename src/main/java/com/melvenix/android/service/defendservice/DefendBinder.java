package com.melvenix.android.service.defendservice;

import android.os.Binder;

/** The binder that DefendService hands to whoever binds it; binding keeps the service alive. */
public class DefendBinder extends Binder {
    public static DefendBinder create() {
        return new DefendBinder();
    }
}
