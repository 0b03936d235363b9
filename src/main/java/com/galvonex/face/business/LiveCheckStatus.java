package com.galvonex.face.business;

/** Where the face check is: looking for a live face, then the server's comparison. */
public enum LiveCheckStatus {
    NONE,
    LIVE_CHECKING,
    LIVE_FAIL,
    LIVE_SUCCESS,
    VERIFY_SUCCESS,
    VERIFY_FAIL
}
