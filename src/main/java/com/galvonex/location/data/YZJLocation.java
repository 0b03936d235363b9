/*
 * Holds one location fix. Position and time can be changed after creation, but accuracy can't.
 */
package com.galvonex.location.data;

/** A location fix: where (latitude, longitude), how exact (metres) and when (ms). */
public class YZJLocation {
    private double latitude;
    private double longitude;
    private float accuracy;
    private long time;

    public YZJLocation(double latitude, double longitude, float accuracy, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Sets both coordinates together; accuracy and time keep their values.
     */
    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        // Example: 30.5, 114.3, an accuracy of 10 and a time of 1000 give YZJLocation{30.5,114.3
        // ±10.0m @1000}.
        return "YZJLocation{" + latitude + "," + longitude + " ±" + accuracy + "m @" + time + "}";
    }
}
