package com.galvonex;

/** Whether the signed-in user's company is on a mixed cloud, where some services (card recognition) are missing. */
public final class MultiCloudHelper {
    private MultiCloudHelper() {
    }

    /** This build talks to one server, not a mixed cloud. */
    public static boolean isMixed() {
        return false;
    }
}
