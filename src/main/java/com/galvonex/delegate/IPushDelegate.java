package com.galvonex.delegate;

import com.melvenix.android.domain.PushMessage;

/** Handles the pushes of its kind: true when it took the push (or its click). */
public interface IPushDelegate {
    boolean parsePush(PushMessage pushMessage);

    boolean actionPush(PushMessage pushMessage);
}
