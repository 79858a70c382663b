/* Stand-in for the Baidu map SDK's MyLocationConfiguration (the my-location icon). */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode { NORMAL }

    final BitmapDescriptor marker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        marker = customMarker;
    }
}
