/*
 * Closes the assigned LinkageView1's open levels on click, then reports the click to Sensors Data.
 */
package cn.com.dranevex.car.ecology.widget.linkage

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class PlaceHolderClickListener1 : View.OnClickListener{

    var linkageView : LinkageView1? = null;

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        // linkageView must be set before any click.
        linkageView!!.slideOut();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
