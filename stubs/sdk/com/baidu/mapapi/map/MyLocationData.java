/* Stand-in for the Baidu map SDK's MyLocationData (the my-location dot's position). */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MyLocationData {
    final LatLng position;

    MyLocationData(LatLng position) {
        this.position = position;
    }

    public static class Builder {
        double latitude, longitude;

        /**
         * Accuracy is dropped here; the Baidu SDK's builder keeps it for the location's accuracy
         * circle.
         */
        public Builder accuracy(float accuracy) {
            return this;
        }

        /**
         * Direction is dropped here; the Baidu SDK's builder keeps it for the location's heading.
         */
        public Builder direction(float direction) {
            return this;
        }

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(new LatLng(latitude, longitude));
        }
    }
}
