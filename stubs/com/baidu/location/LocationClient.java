/*
 * Stand-in for the Baidu location SDK (not served). Fixes come from the device's own LocationManager (under
 * Robolectric, its shadow) and the address from the platform Geocoder; coordinates stay as the device gives
 * them. Listeners are called on the main thread; without a provider or permission a failed fix is reported.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener deviceListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) return;
        started = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<>();
        if (manager != null) {
            // The mode is never read here, so only openGps and enabled providers choose the
            // source. In the SDK, Battery_Saving locates without GPS and Device_Sensors with GPS
            // alone.
            if (option.openGps && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                providers.add(LocationManager.GPS_PROVIDER);
            }
            if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                providers.add(LocationManager.NETWORK_PROVIDER);
            }
        }
        try {
            Location last = null;
            for (String p : providers) {
                Location l = manager.getLastKnownLocation(p);
                if (l != null && (last == null || l.getTime() > last.getTime())) last = l;
            }
            boolean single = option.scanSpan < 1000;
            if (last != null && single) {
                deliver(last);
                return;
            }
            if (providers.isEmpty()) {
                deliver(null);
                return;
            }
            for (String p : providers) {
                manager.requestLocationUpdates(p, Math.max(option.scanSpan, 1000), 0f, deviceListener, Looper.getMainLooper());
            }
            if (last != null) deliver(last);
        } catch (SecurityException e) {
            deliver(null);
        }
    }

    public void stop() {
        started = false;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) manager.removeUpdates(deviceListener);
    }

    private void deliver(Location location) {
        final BDLocation fix = toBDLocation(location);
        if (option.scanSpan < 1000) stop();
        main.post(() -> {
            for (BDAbstractLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(fix);
        });
    }

    private BDLocation toBDLocation(Location location) {
        BDLocation fix = new BDLocation();
        if (location == null) return fix;
        fix.latitude = location.getLatitude();
        fix.longitude = location.getLongitude();
        fix.radius = location.getAccuracy();
        fix.direction = location.getBearing();
        if (!option.needAddress || !Geocoder.isPresent()) return fix;
        try {
            List<Address> found = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                fix.country = a.getCountryName();
                fix.province = a.getAdminArea();
                fix.city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
                fix.district = a.getSubLocality();
                fix.street = a.getThoroughfare();
                fix.addrStr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                if (option.needLocationDescribe && a.getFeatureName() != null) {
                    fix.locationDescribe = "在" + a.getFeatureName() + "附近";
                }
            }
        } catch (Exception e) {
            // no address: the fix keeps its coordinates only
        }
        return fix;
    }
}
