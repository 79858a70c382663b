/*
 * Stand-in for the Baidu location SDK's LocationClient, a device: start() delivers one BDLocation on
 * the main thread, from LocationManager's last known fix (gps, network, passive) with the address
 * line from Geocoder; with no fix, getLocType() is TypeCriteriaException and the coordinates are
 * Double.MIN_VALUE. The Geocoder is one shared instance that a host (a test) may set beforehand.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static Geocoder geocoder;
    final Context context;
    final List<BDLocationListener> listeners = new ArrayList<>();
    LocationClientOption option = new LocationClientOption();
    final Handler handler = new Handler(Looper.getMainLooper());

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                BDLocation location = locate();
                for (BDLocationListener l : new ArrayList<>(listeners)) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }

    /** A fix not yet delivered is dropped. */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    BDLocation locate() {
        LocationManager m = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            Location l;
            try {
                l = m.getLastKnownLocation(p);
            } catch (Exception e) {
                continue;
            }
            if (l != null) {
                BDLocation b = new BDLocation(p.equals(LocationManager.GPS_PROVIDER) ? BDLocation.TypeGpsLocation
                        : BDLocation.TypeNetWorkLocation, l.getLatitude(), l.getLongitude(), l.getAccuracy());
                try {
                    if (geocoder == null) {
                        geocoder = new Geocoder(context.getApplicationContext());
                    }
                    List<Address> a = option.needAddress ? geocoder.getFromLocation(l.getLatitude(), l.getLongitude(), 1) : null;
                    if (a != null && !a.isEmpty()) {
                        b.addrStr = a.get(0).getAddressLine(0);
                    }
                } catch (Exception e) {
                    b.addrStr = null;
                }
                return b;
            }
        }
        return new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE, 0);
    }
}
