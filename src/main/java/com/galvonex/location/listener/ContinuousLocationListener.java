package com.galvonex.location.listener;

import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;

/** Told each fix of a continuous locating, or why it failed. */
public interface ContinuousLocationListener {
    void onReceivedContinuousLocation(int requestCode, LocationConfig locationConfig, YZJLocation result);

    void onError(int requestCode, LocationConfig locationConfig, int errorCode, String errorMsg);
}
