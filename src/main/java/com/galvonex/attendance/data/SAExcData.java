package com.galvonex.attendance.data;

import com.galvonex.request.IProguardKeeper;

/** The exception that a sign reports: what, why, and its status. */
public class SAExcData implements IProguardKeeper {
    public String excepInfo;
    public String excepReason;
    public String status;
}
