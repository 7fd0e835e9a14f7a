/* Stand-in for the SensorsData analytics SDK (not served): properties read afresh for every tracked event. */
package com.sensorsdata.analytics.android.sdk;

import org.json.JSONObject;

public interface SensorsDataDynamicSuperProperties {
    JSONObject getDynamicSuperProperties();
}
