package com.qiniu.droid.rtc.room;

import org.webrtc.SessionDescription;

/**
 * When run, passes the captured observer and session description to the static
 * SdpCallback.applyDescription.
 */
public final class SdpTask implements Runnable {
    public final RtcRoom.SdpCallback observer;
    public final SessionDescription description;

    public SdpTask(RtcRoom.SdpCallback param, SessionDescription desc) {
        observer = param;
        description = desc;
    }

    public static Runnable create(RtcRoom.SdpCallback param, SessionDescription desc) {
        return new SdpTask(param, desc);
    }

    @Override
    public void run() {
        RtcRoom.SdpCallback.applyDescription(observer, description);
    }
}
