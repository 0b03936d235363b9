/*
 * Converts a WGS-84 point for display on the map by one of three paths. A point the caller already
 * has in map coordinates is used outright, a point that needs no shift comes back unchanged, and
 * any other point gets an offset that depends on its latitude and longitude. The offset is first
 * built as raw values from the point's distance to 105°E, 35°N, and is then scaled into degrees.
 * No state is kept, and each call returns a new Result.
 */
package com.galvonex.attendance.util;

import com.amap.api.maps2d.model.LatLng;

/** Puts a GPS (WGS-84) point into the map's coordinates: GCJ-02 inside China for AMap. */
public final class MapCoordinateUtil {
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    private MapCoordinateUtil() {
    }

    /** The map's coordinate system: GCJ-02 (AMap) or plain WGS-84. */
    public static class MapConfig {
        /**
         * On by default, so a fresh config shifts points that fall inside the box.
         */
        public boolean gcj02 = true;
    }

    public static class Result {
        private final LatLng latLng;

        Result(LatLng latLng) {
            this.latLng = latLng;
        }

        public LatLng getLatLng() {
            return latLng;
        }
    }

    /** known: a point already in map coordinates (used as is); inMapCoords: latLng needs no conversion. */
    public static Result convert(MapConfig config, LatLng latLng, LatLng known, boolean inMapCoords) {
        if (known != null) {
            return new Result(known);
        }
        // The box spans longitude 72.004 to 137.8347 and latitude 0.8293 to 55.8271. A point at
        // longitude 2.35, latitude 48.85 falls outside it and is returned unchanged, as is any
        // point when config is null or gcj02 is off.
        if (inMapCoords || config == null || !config.gcj02 || latLng.longitude < 72.004 || latLng.longitude > 137.8347
                || latLng.latitude < 0.8293 || latLng.latitude > 55.8271) {
            return new Result(latLng);
        }
        double x = latLng.longitude - 105.0;
        double y = latLng.latitude - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = latLng.latitude / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        // The raw offsets are divided by the north-south and east-west radii that A and EE give at
        // this latitude, which turns them into degrees to add.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new Result(new LatLng(latLng.latitude + dLat, latLng.longitude + dLng));
    }
}
