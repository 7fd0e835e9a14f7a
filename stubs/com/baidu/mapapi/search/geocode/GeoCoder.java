/*
 * Stand-in for the Baidu map search SDK (not served): a geocoder that asks the platform Geocoder (under
 * Robolectric, its shadow) on a worker thread and answers its result listener on the main thread. Like the SDK,
 * it needs SDKInitializer.initialize first; before that a result has no address.
 */
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import java.util.List;
import java.util.Locale;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Answers with the address at the option's location; a result without address when none is found. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) return false;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ReverseGeoCodeResult result = new ReverseGeoCodeResult();
            try {
                List<Address> found = new Geocoder(SDKInitializer.getContext(), Locale.getDefault())
                        .getFromLocation(option.location.latitude, option.location.longitude, 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    result.address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                    if (a.getFeatureName() != null) result.sematicDescription = "在" + a.getFeatureName() + "附近";
                }
            } catch (Exception e) {
                // no address: the result stays empty
            }
            main.post(() -> {
                if (listener != null) listener.onGetReverseGeoCodeResult(result);
            });
        }, "geocoder").start();
        return true;
    }
}
