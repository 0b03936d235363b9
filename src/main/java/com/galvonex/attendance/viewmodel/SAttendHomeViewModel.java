/*
 * Holds the attendance home's map settings and its current place to sign at, which
 * SALocationProvider feeds through the LocationCallback methods. A fix replaces the place, while
 * an error or an expired fix clears it to null, so observers must treat null as no place. Both
 * holders are created once and last as long as the view model.
 */
package com.galvonex.attendance.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galvonex.attendance.data.wrap.ClockLocResult;
import com.galvonex.attendance.provider.SALocationProvider;
import com.galvonex.attendance.util.MapCoordinateUtil;
import com.galvonex.location.data.YZJLocation;

/**
 * The attendance home's state (the home screen is not in the first commit): the map's settings and
 * the place to sign at, which the location provider keeps up to date.
 */
public class SAttendHomeViewModel extends ViewModel implements SALocationProvider.LocationCallback {
    private final MapState mapState = new MapState();
    private final ClockLocState clockLocState = new ClockLocState();

    public MapState getMapState() {
        return mapState;
    }

    public ClockLocState getClockLocState() {
        return clockLocState;
    }

    @Override
    public void onLocated(YZJLocation result) {
        // LiveData.setValue must run on the main thread, so the provider's callbacks have to
        // arrive there.
        clockLocState.getLiveData().setValue(new ClockLocResult(result));
    }

    @Override
    public void onLocateError(int errCode, String errMsg) {
        clockLocState.getLiveData().setValue(null);
    }

    @Override
    public void onLocateExpired() {
        clockLocState.getLiveData().setValue(null);
    }

    public static class MapState {
        /**
         * There is one config for each view model, and its gcj02 flag starts true.
         */
        private final MapCoordinateUtil.MapConfig mapConfig = new MapCoordinateUtil.MapConfig();

        public MapCoordinateUtil.MapConfig getMapConfig() {
            return mapConfig;
        }
    }

    public static class ClockLocState {
        private final MutableLiveData<ClockLocResult> liveData = new MutableLiveData<>();

        public MutableLiveData<ClockLocResult> getLiveData() {
            return liveData;
        }
    }
}
