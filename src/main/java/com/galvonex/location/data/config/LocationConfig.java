/*
 * Holds locating options as plain fields; a new instance has interval 0 and GPS first.
 */
package com.galvonex.location.data.config;

/** How to locate: the update interval, and whether GPS goes first. */
public class LocationConfig {
    /**
     * Milliseconds, as the 2000 below shows for 2 s.
     */
    private long interval;
    private boolean gpsFirst = true;
    private boolean checkGlobalLocPerm;
    private int thirdLocType;
    private boolean excludeAddress;

    /** Continuous locating, a fix every 2 s. */
    public static LocationConfig getDefaultContinuous() {
        // Only the interval differs from a new instance.
        LocationConfig cfg = new LocationConfig();
        cfg.interval = 2000;
        return cfg;
    }

    public long getInterval() {
        return interval;
    }

    public boolean isGpsFirst() {
        return gpsFirst;
    }

    /**
     * Stays true when never set.
     */
    public void setGpsFirst(boolean gpsFirst) {
        this.gpsFirst = gpsFirst;
    }

    public void setCheckGlobalLocPerm(boolean checkGlobalLocPerm) {
        this.checkGlobalLocPerm = checkGlobalLocPerm;
    }

    public void setThirdLocType(int thirdLocType) {
        this.thirdLocType = thirdLocType;
    }

    public void setExcludeAddress(boolean excludeAddress) {
        this.excludeAddress = excludeAddress;
    }
}
