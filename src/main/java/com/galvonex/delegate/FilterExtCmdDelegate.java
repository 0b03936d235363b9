package com.galvonex.delegate;

/** Told when a fetch the caller waits on has finished. */
public final class FilterExtCmdDelegate {
    private FilterExtCmdDelegate() {
    }

    public interface Callback {
        void notifyFinished();
    }
}
