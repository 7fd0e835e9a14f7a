/*
 * Adapts a lambda to View.OnClickListener: each click runs the lambda and then reports the view to
 * SensorsData click tracking.
 */
package com.brivetec.moon.sdk.app.util

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 功能：自己实现的onclick
 */
class SamOnClickListener(private val function:(view:View)->Unit):View.OnClickListener{
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Throws if the view is null, and a lambda that throws skips the tracking call.
        function(v!!)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

}
