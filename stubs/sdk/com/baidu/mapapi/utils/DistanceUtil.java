/* Stand-in for the Baidu map SDK's DistanceUtil: great-circle (haversine) distance in metres. */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtil {
    public static double getDistance(LatLng a, LatLng b) {
        if (a == null || b == null) {
            return -1;
        }
        double p1 = Math.toRadians(a.latitude), p2 = Math.toRadians(b.latitude);
        double dp = Math.sin((p2 - p1) / 2), dl = Math.sin(Math.toRadians(b.longitude - a.longitude) / 2);
        double h = dp * dp + Math.cos(p1) * Math.cos(p2) * dl * dl;
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
