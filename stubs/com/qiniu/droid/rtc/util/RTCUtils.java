/* Stand-in for the Qiniu RTC SDK's util.RTCUtils (not in the tree): a peer connection's id from its user and stream. */
package com.qiniu.droid.rtc.util;

public class RTCUtils {
    public static String buildConnectionId(String userId, String streamId) {
        return userId + "-" + streamId;
    }
}
