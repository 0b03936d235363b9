package com.galvonex.account.safe;

/** A device that the account has signed in on, as the server lists it. */
public class UserDeviceEntity {
    public String deviceId;
    public String deviceName;
    /** ANDROID, IOS, MAC, WINDOWS, WEB or UNKNOWN. */
    public String deviceType;
    public String deviceOs;
    public String loginTime;
    public boolean isTrustedDevice;
    public boolean isOnline;
    /** The device this app runs on. */
    public boolean isThis;
}
