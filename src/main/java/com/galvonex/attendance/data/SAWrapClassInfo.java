package com.galvonex.attendance.data;

import com.galvonex.request.IProguardKeeper;

/** The class (shift) that an attendance group takes on a day. */
public class SAWrapClassInfo implements IProguardKeeper {
    public String groupId;
    public String classId;
    public String date;
}
