/*
 * Stand-in for the SensorsData analytics SDK (not served). No analytics service is reached: each event is kept
 * here, with the dynamic super properties merged in, so that a run can read what was tracked, and written to the log.
 */
package com.sensorsdata.analytics.android.sdk;

import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SensorsDataAPI {
    private static final String TAG = "SensorsData";
    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    private final List<JSONObject> events = new ArrayList<>();
    private SensorsDataDynamicSuperProperties dynamicSuperProperties;

    private SensorsDataAPI() {
    }

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public synchronized void registerDynamicSuperProperties(SensorsDataDynamicSuperProperties provider) {
        dynamicSuperProperties = provider;
    }

    /** Keeps the event: its name and the super properties, overridden by the event's own [properties]. */
    public void track(String eventName, JSONObject properties) {
        JSONObject merged = new JSONObject();
        try {
            SensorsDataDynamicSuperProperties provider;
            synchronized (this) {
                provider = dynamicSuperProperties;
            }
            // Only the dynamic super properties are merged here; SensorsData's own track also adds
            // preset properties such as $os and $model.
            if (provider != null) copy(provider.getDynamicSuperProperties(), merged);
            copy(properties, merged);
            JSONObject event = new JSONObject().put("event", eventName).put("properties", merged);
            synchronized (this) {
                events.add(event);
            }
            Log.d(TAG, event.toString());
        } catch (Exception e) {
            Log.e(TAG, "track " + eventName, e);
        }
    }

    /** The events tracked so far, oldest first. */
    public synchronized List<JSONObject> getTrackedEvents() {
        return new ArrayList<>(events);
    }

    private static void copy(JSONObject from, JSONObject to) throws Exception {
        if (from == null) return;
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            to.put(key, from.get(key));
        }
    }
}
