/* Stand-in for the Qiniu RTC SDK's qos.QosItem (not in the tree): one quality event, stamped when made. */
package com.qiniu.droid.rtc.qos;

import java.util.HashMap;
import java.util.Map;

public class QosItem {
    public final int eventId;
    public final long timestamp = System.currentTimeMillis();
    public final Map<String, Object> params = new HashMap<>();

    public QosItem(int eventId) {
        this.eventId = eventId;
    }
}
