/*
 * Stand-in for the Baidu map SDK's MapView, a renderer without tiles: a plain FrameLayout that keeps
 * its BaiduMap and shows each marker as an ImageView child with its icon (a tap calls the marker
 * listener), the my-location icon, and the shown info window (a tap calls its listener), placed by a
 * Web-Mercator projection of the map's centre and zoom. A tap elsewhere calls the map click listener.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    final BaiduMap map = new BaiduMap(this);
    float touchX = -1, touchY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFEAF0E4);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map.mapListener != null) {
                    map.mapListener.onMapClick(touchX < 0 ? map.center : fromScreen(touchX, touchY));
                }
            }
        });
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Does nothing here; the Baidu SDK's MapView shows or hides its scale bar.
     */
    public void showScaleControl(boolean show) {
    }

    /**
     * Does nothing here; the Baidu SDK's MapView shows or hides its zoom buttons.
     */
    public void showZoomControls(boolean show) {
    }

    /**
     * Empty here; in the Baidu SDK this call is part of the map's lifecycle handling.
     */
    public void onResume() {
    }

    /**
     * Empty here; in the Baidu SDK this call is part of the map's lifecycle handling.
     */
    public void onPause() {
    }

    /**
     * Only removes the child views; the Baidu SDK's MapView also releases its map resources here.
     */
    public void onDestroy() {
        removeAllViews();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        touchX = e.getX();
        touchY = e.getY();
        return super.dispatchTouchEvent(e);
    }

    void redraw() {
        removeAllViews();
        for (final Marker m : map.markers) {
            pin(m.options.icon, m.getPosition(), 0, false).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (map.markerListener != null) {
                        map.markerListener.onMarkerClick(m);
                    }
                }
            });
        }
        if (map.myLocationEnabled && map.myLocation != null) {
            MyLocationConfiguration c = map.myLocationConfig;
            ImageView v = pin(c == null ? null : c.marker, map.myLocation.position, 0, true);
            if (c == null || c.marker == null) {
                v.setImageResource(android.R.drawable.presence_online);
            }
        }
        final InfoWindow w = map.infoWindow;
        if (w != null) {
            pin(w.icon, w.position, w.yOffset, false).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (w.listener != null) {
                        w.listener.onInfoWindowClick();
                    }
                }
            });
        }
    }

    ImageView pin(BitmapDescriptor icon, LatLng at, int yOffset, boolean centred) {
        ImageView v = new ImageView(getContext());
        if (icon != null) {
            icon.into(v);
        }
        v.setTag(new Object[]{at, centred});
        v.setTranslationY(-yOffset);
        addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return v;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v.getTag() instanceof Object[] && ((Object[]) v.getTag())[0] != null) {
                Object[] tag = (Object[]) v.getTag();
                LatLng p = (LatLng) tag[0];
                int w = v.getMeasuredWidth(), h = v.getMeasuredHeight();
                int x = (int) (cx() + (p.longitude - map.center.longitude) * scale()) - w / 2;
                int y = (int) (cy() - (merc(p.latitude) - merc(map.center.latitude)) * scale()) - ((Boolean) tag[1] ? h / 2 : h);
                v.layout(x, y, x + w, y + h);
            }
        }
    }

    LatLng fromScreen(float x, float y) {
        double my = merc(map.center.latitude) - (y - cy()) / scale();
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.toRadians(my)))), map.center.longitude + (x - cx()) / scale());
    }

    double scale() {
        return 256 * Math.pow(2, map.zoom) / 360;
    }

    float cx() {
        return map.padding[0] + (getWidth() - map.padding[0] - map.padding[2]) / 2f;
    }

    float cy() {
        return map.padding[1] + (getHeight() - map.padding[1] - map.padding[3]) / 2f;
    }

    static double merc(double lat) {
        return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)));
    }
}
