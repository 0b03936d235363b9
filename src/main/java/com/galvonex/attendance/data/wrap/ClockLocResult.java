package com.galvonex.attendance.data.wrap;

import com.galvonex.location.data.YZJLocation;

/** The place to sign at, as the attendance home shows it. */
public class ClockLocResult {
    private final YZJLocation location;

    public ClockLocResult(YZJLocation location) {
        this.location = location;
    }

    public YZJLocation getLocation() {
        return location;
    }
}
