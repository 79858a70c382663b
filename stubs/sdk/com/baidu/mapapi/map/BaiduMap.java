/*
 * Stand-in for the Baidu map SDK's BaiduMap: keeps the markers, my-location data, map status
 * (centre, zoom, padding), listeners and the info window; its MapView shows them as child views.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    final MapView view;
    final List<Marker> markers = new ArrayList<>();
    final int[] padding = new int[4];
    LatLng center = new LatLng(39.915, 116.404);
    float zoom = 12;
    boolean myLocationEnabled;
    MyLocationData myLocation;
    MyLocationConfiguration myLocationConfig;
    InfoWindow infoWindow;
    OnMarkerClickListener markerListener;
    OnMapClickListener mapListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Marker addOverlay(OverlayOptions options) {
        // Every overlay is cast to MarkerOptions here, so other overlay types throw
        // ClassCastException, unlike Baidu's SDK.
        Marker m = new Marker((MarkerOptions) options);
        markers.add(m);
        view.redraw();
        return m;
    }

    public void clear() {
        markers.clear();
        infoWindow = null;
        view.redraw();
    }

    /**
     * The centre and zoom change at once here, while Baidu's SDK animates the change over time.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            center = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        view.requestLayout();
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        view.redraw();
    }

    public void hideInfoWindow() {
        infoWindow = null;
        view.redraw();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.redraw();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocation = data;
        view.redraw();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration config) {
        myLocationConfig = config;
        view.redraw();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapListener = listener;
    }

    public void setCompassPosition(Point point) {
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
        view.requestLayout();
    }
}
