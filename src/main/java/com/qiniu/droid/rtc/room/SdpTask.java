package com.qiniu.droid.rtc.room;

import org.webrtc.SessionDescription;

/**
 * When run, passes the captured observer and session description to the static
 * SdpObserver2.handleOffer.
 */
public final class SdpTask implements Runnable {
    public final RtcRoom.SdpObserver2 observer;
    public final SessionDescription description;

    public SdpTask(RtcRoom.SdpObserver2 param, SessionDescription desc) {
        observer = param;
        description = desc;
    }

    public static Runnable create(RtcRoom.SdpObserver2 param, SessionDescription desc) {
        return new SdpTask(param, desc);
    }

    @Override
    public void run() {
        RtcRoom.SdpObserver2.handleOffer(observer, description);
    }
}
