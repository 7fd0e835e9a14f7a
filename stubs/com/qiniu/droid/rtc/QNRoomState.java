/* Stand-in for the Qiniu RTC SDK's QNRoomState (not served): the room states its callers name. */
package com.qiniu.droid.rtc;

public enum QNRoomState {
    IDLE, CONNECTING, CONNECTED, RECONNECTING, RECONNECTED
}
