package com.galvonex.attendance.data;

import com.galvonex.request.IProguardKeeper;

/** A sign that the server recorded: where and when. */
public class SAttendSign implements IProguardKeeper {
    public String id;
    public String userId;
    public long time;
    public double lat;
    public double lng;
    public String positionName;
    public String status;
}
