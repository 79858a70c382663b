/* Stand-in for the Baidu location SDK's BDLocation: one fix as LocationClient delivers it. */
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    final int locType;
    final double latitude, longitude;
    final float radius;
    String addrStr;

    /**
     * This stub keeps a fix read-only and package-made, while the Baidu SDK's BDLocation has a
     * public constructor and setters.
     */
    BDLocation(int locType, double latitude, double longitude, float radius) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
