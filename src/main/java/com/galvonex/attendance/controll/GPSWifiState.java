package com.galvonex.attendance.controll;

/** Whether the user is in reach of an attendance place by GPS and/or by its Wi-Fi. */
public enum GPSWifiState {
    NONE, LOADING, NO_NETWORK,
    GPS_ONLY_OK, GPS_ONLY_NOT_REACH,
    WIFI_ONLY_OK, WIFI_ONLY_NO_CONNECT,
    BOTH_GPS_OK_WIFI_OK, BOTH_GPS_OK_WIFI_FAIL, BOTH_GPS_FAIL_WIFI_OK, BOTH_GPS_FAIL_WIFI_FAIL
}
