/*
 * Stand-in for the SensorsData analytics SDK (not served), whose bytecode plugin put these calls into the
 * app's click handlers. Each click is tracked as an "$AppClick" event through SensorsDataAPI.
 */
package com.sensorsdata.analytics.android.sdk;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.json.JSONObject;

public final class SensorsDataAutoTrackHelper {

    private SensorsDataAutoTrackHelper() {
    }

    public static void trackViewOnClick(View view) {
        click(view, null, null);
    }

    public static void trackDialog(DialogInterface dialog, int which) {
        click(null, "Dialog", which);
    }

    public static void trackListView(AdapterView<?> parent, View view, int position) {
        click(view, null, position);
    }

    private static void click(View view, String type, Integer position) {
        JSONObject properties = new JSONObject();
        try {
            if (view != null) {
                type = view.getClass().getSimpleName();
                // $element_id is the numeric view id here, where SensorsData records the id's
                // resource entry name.
                if (view.getId() != View.NO_ID) properties.put("$element_id", view.getId());
                if (view instanceof TextView) properties.put("$element_content", String.valueOf(((TextView) view).getText()));
            }
            properties.put("$element_type", type);
            if (position != null) properties.put("$element_position", position);
        } catch (Exception e) {
            // a property that can't be read is left out
        }
        SensorsDataAPI.sharedInstance().track("$AppClick", properties);
    }
}
