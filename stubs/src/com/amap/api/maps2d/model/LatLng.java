package com.amap.api.maps2d.model;

/** Stands in for AMap's 2D map SDK LatLng (the AMap SDK is not served): a latitude and longitude. */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
