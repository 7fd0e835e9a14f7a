/*
 * Defers one createOffer call on the captured OfferSession as a Runnable; create does the same as
 * the constructor.
 */
package com.qiniu.droid.rtc.room;

import com.qiniu.droid.rtc.impl.OfferSession;

public final class CloseTask implements Runnable {
    public final OfferSession sink;

    public CloseTask(OfferSession session) {
        sink = session;
    }

    public static Runnable create(OfferSession session) {
        return new CloseTask(session);
    }

    @Override
    public void run() {
        sink.createOffer();
    }
}
