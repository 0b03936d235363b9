/*
 * Runs continuous location for the attendance home page through the shared LocationManager and
 * forwards each fix or error to a LocationCallback. ensureLocating starts a session only when none
 * is running. startLocating arms a 2-second slow-location alert and a 6-second timeout on a
 * main-looper Handler, delivers any valid cached fix, then registers a continuous listener. Every
 * fix passes through handleLocation, which cancels both timers, stamps the time, stores the fix
 * and notifies the callback. getLastLocation hands out the stored fix only while it is fresh and
 * GPS is on, and restoreLocation opens a 60-second window in which fixes are converted for the
 * map.
 */
package com.galvonex.attendance.provider;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amap.api.maps2d.model.LatLng;
import com.galvonex.attendance.data.wrap.ClockLocResult;
import com.galvonex.attendance.util.AttendanceStateUtil;
import com.galvonex.attendance.util.LocationReporter;
import com.galvonex.attendance.util.MapCoordinateUtil;
import com.galvonex.attendance.viewmodel.SAttendHomeViewModel;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.ContinuousLocationListener;

import locationcheck.LocationCheckUtil;
import locationsdk.LocationManager;
import logging.Logger;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Description：考勤 - 首页 - 定位提供者
 */
public class SALocationProvider {

    private final static String TAG = SALocationProvider.class.getSimpleName();

    private static final int WHAT_FORCE_TIME_OUT = 100;
    private static final int WHAT_GPS_RESTART = 101;
    //60秒后清除恢复定位标记
    private static final int WHAT_RESTORE_LOC = 103;

    //2秒内未拿到定位时提示定位慢
    private static final int LATE_ALERT = 104;

    private final LocationCallback callback;
    /**
     * The fix returned by getLastLocation; it is cleared when it expires or when clearLocation
     * runs.
     */
    private final AtomicReference<YZJLocation> lastLocationRef = new AtomicReference<>();
    private final AtomicBoolean pending = new AtomicBoolean(false);
    private final AtomicBoolean locationReady = new AtomicBoolean(false);
    /**
     * Guard for ensureLocating: startLocating sets it and only resetState clears it, so repeated
     * ensureLocating calls do nothing until a reset.
     */
    private final AtomicBoolean locating = new AtomicBoolean(false);
    private final AtomicBoolean restoreRequested = new AtomicBoolean(false);
    /**
     * Wall-clock time of the latest fix, used with the fix's own time to judge expiry in
     * getLastLocation; clearLocation sets it to zero.
     */
    private final AtomicLong lastFixTime = new AtomicLong(0);
    /**
     * The last location object converted, compared by reference in convertCoordinates so the same
     * instance is not shifted twice.
     */
    private final AtomicReference<YZJLocation> convertedRef = new AtomicReference<>();
    private YZJLocation lastLocation;

    /**
     * Runs on the main looper, so the late-alert flag and the restore-flag reset happen on the UI
     * thread; the timeout and GPS-restart messages only log.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_FORCE_TIME_OUT:
                    Logger.e(TAG, "location force time out.");
                    break;
                case WHAT_GPS_RESTART:
                    Logger.e(TAG, "location gps restart.");
                    break;
                case WHAT_RESTORE_LOC:
                    Logger.e(TAG, "restore loc .");
                    restoreRequested.set(false);
                    break;
                case LATE_ALERT:
                    Logger.e(TAG, "location late alert.");
                    AttendanceStateUtil.setLateAlert(true);
                    break;
                default:
                    break;
            }
        }
    };


    public SALocationProvider(LocationCallback callback) {
        this.callback = callback;

    }


    /**
     * Starts from the library's default continuous config, turns on the global permission check,
     * turns off GPS-first, sets the third-party location type to 1 and excludes the address.
     */
    private LocationConfig createConfig() {
        LocationConfig cfg = LocationConfig.getDefaultContinuous();
        cfg.setCheckGlobalLocPerm(true);
        cfg.setGpsFirst(false);
        cfg.setThirdLocType(1);
        cfg.setExcludeAddress(true);
        return cfg;
    }

    /**
     * Converts a fix in place into the map's coordinate system, using the map config of the
     * callback, which must be an SAttendHomeViewModel. convertedRef.getAndSet stores this instance
     * and returns the previous one, so a second call with the same object skips conversion instead
     * of shifting the coordinates again.
     */
    private void convertCoordinates(YZJLocation yzjLocation) {
        if (yzjLocation == null) {
            return;
        }

        LatLng rawLatLng = new LatLng(yzjLocation.getLatitude(), yzjLocation.getLongitude());
        if (callback != null && callback instanceof SAttendHomeViewModel
                && convertedRef.getAndSet(yzjLocation) != yzjLocation) {
            MapCoordinateUtil.Result result = MapCoordinateUtil.convert(((SAttendHomeViewModel) callback).getMapState().getMapConfig(), rawLatLng, null, false);
            yzjLocation.setLocation(result.getLatLng().latitude, result.getLatLng().longitude);
        }
    }

    /**
     * Shared sink for cached and live fixes. The timers are removed first, so a fix that arrives
     * within 2 seconds prevents the slow-location alert.
     */
    private void handleLocation(int requestCode, YZJLocation result) {
        if (this.handler.hasMessages(WHAT_FORCE_TIME_OUT)) {
            this.handler.removeMessages(WHAT_FORCE_TIME_OUT);
        }
        if (this.handler.hasMessages(LATE_ALERT)) {
            this.handler.removeMessages(LATE_ALERT);
        }

        //记录定位完成时间
        result.setTime(System.currentTimeMillis());
        // Conversion happens only inside the 60-second window opened by restoreLocation.
        if (isRestoreRequested()) {
            convertCoordinates(result);
        }

        lastLocationRef.set(result);
        lastLocation = result;

        lastFixTime.set(System.currentTimeMillis());
        // onError also sets this flag, so it means that locating finished, not that a fix exists.
        locationReady.set(true);
        //上报定位结果
        LocationReporter.report(requestCode, false, result, 0, null);

        if (callback != null) {
            callback.onLocated(result);
        }
    }

    private void startLocating() {
        // Set first so further ensureLocating calls are ignored for the rest of this session.
        locating.set(true);
        locationReady.set(false);
        handler.removeMessages(WHAT_FORCE_TIME_OUT);
        handler.removeMessages(LATE_ALERT);
        // Example: a start at t=0 fires the late alert at 2000 ms and the timeout at 6000 ms,
        // unless handleLocation removes them because a fix arrives first.
        handler.sendEmptyMessageDelayed(LATE_ALERT, 2000L);
        handler.sendEmptyMessageDelayed(WHAT_FORCE_TIME_OUT, 6000);
        /*
         * 如果本地有缓存的定位，优先直接使用
         */
        YZJLocation cacheLoc = LocationManager.getInstance().getCachedLocation();
        // A valid cached fix is delivered at once with request code 1; the live listener is still
        // started afterwards.
        if (LocationCheckUtil.isValid(cacheLoc)) {
            handleLocation(1, cacheLoc);
        }

        // This tag must match the one resetState passes to stopContinuousLocation, or a reset
        // would not stop the session.
        LocationManager.getInstance().startContinuousLocation("SmartAttendHomePage", createConfig(), new ContinuousLocationListener() {
            @Override
            public void onReceivedContinuousLocation(int requestCode, LocationConfig locationConfig, YZJLocation result) {
                Logger.e(TAG, "onReceivedContinuousLocation: " + result.toString());
                handleLocation(requestCode, result);
            }

            @Override
            public void onError(int requestCode, LocationConfig locationConfig, int errorCode, String errorMsg) {
                // An error does not remove the pending timers; it only marks the location ready
                // and reports to the callback.
                locationReady.set(true);
                Logger.e(TAG, "onError: errCode=" + errorCode + ",reason=" + errorMsg);
                if (callback != null) {
                    callback.onLocateError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Stops the manager and clears all flags before starting again, restarting the manager first
     * when active is set. Because resetState clears locating, ensureLocating then always starts a
     * new session.
     */
    public void restartLocating(boolean active) {
        LocationManager.getInstance().stopLocating();
        resetState();

        if (active) {
            LocationManager.getInstance().restart();
        }
        ensureLocating();
    }

    /**
     * Returns null for an invalid fix. For a stale fix, or when GPS is off, it also drops the
     * stored fix and calls onLocateExpired before returning null.
     */
    public YZJLocation getLastLocation() {
        YZJLocation location = lastLocationRef.get();
        if (!LocationCheckUtil.isValid(location)) {
            return null;
        }


        long now = System.currentTimeMillis();
        // Stale only when both the record time and the fix's own time are more than 30 s old.
        // Example: lastFixTime 40 s ago but location time 10 s ago gives not expired.
        boolean expired = (now - lastFixTime.get() > 30000L) && (now - location.getTime() > 30000L);
        boolean isGpsEnable = LocationCheckUtil.isGpsEnabled();
        // GPS being off counts like expiry, even for a fix taken a moment ago.
        boolean needReLocate = expired || !isGpsEnable;
        if (needReLocate) {
            lastLocationRef.set(null);
            if (callback != null) {
                callback.onLocateExpired();
            }
            return null;
        }

        return location;
    }


    /**
     * 清除定位结果并停止定位
     */
    public void clearLocation() {
        // The stored fix is dropped, so getLastLocation returns null until the next fix.
        lastFixTime.set(0);
        lastLocationRef.set(null);
        lastLocation = null;
        LocationManager.getInstance().stopLocating();
        resetState();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 标记恢复定位, 转换当前定位坐标并通知界面, 60秒后清除标记
     */
    public void restoreLocation() {
        // Set before converting so that fixes arriving in the next 60 seconds are converted too.
        restoreRequested.set(true);
        // Converts the stored fix now; because convertedRef remembers this instance, it is not
        // shifted a second time.
        convertCoordinates(lastLocationRef.get());
        // Pushes the stored fix to the clock-location LiveData with setValue, which LiveData
        // requires on the main thread.
        if (LocationCheckUtil.isValid(lastLocationRef.get()) && callback != null && callback instanceof SAttendHomeViewModel) {
            ClockLocResult locResult = new ClockLocResult(lastLocationRef.get());
            ((SAttendHomeViewModel) callback).getClockLocState().getLiveData().setValue(locResult);
        }

        // Removing first restarts the 60-second window on each call instead of stacking timers.
        handler.removeMessages(WHAT_RESTORE_LOC);
        handler.sendEmptyMessageDelayed(WHAT_RESTORE_LOC, 60 * 1000);

    }

    public void ensureLocating() {
        if (locating.get()) {
            return;
        }
        startLocating();
    }

    /**
     * Clears every flag, including restoreRequested, and stops the session, but keeps the stored
     * fix and the handler timers; clearLocation also removes those.
     */
    public void resetState() {
        pending.set(false);
        locating.set(false);
        locationReady.set(false);
        restoreRequested.set(false);
        LocationManager.getInstance().stopContinuousLocation("SmartAttendHomePage");
    }

    /**
     * True after any fix or error since the last start or reset.
     */
    public boolean isLocationReady() {
        return locationReady.get();
    }

    public boolean isRestoreRequested() {
        return restoreRequested.get();
    }

    /**
     * onLocated receives every fix, cached or live; onLocateExpired is called only from
     * getLastLocation.
     */
    public interface LocationCallback {
        void onLocated(YZJLocation result);

        void onLocateError(int errCode, String errMsg);

        void onLocateExpired();
    }
}
