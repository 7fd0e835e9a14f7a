/*
 * Holds an engine and an RtcException so the error can be delivered later; each run passes both to
 * QNRTCEngineImpl.dispatchError.
 */
package com.qiniu.droid.rtc.impl;

public final class ErrorTask implements Runnable {
    public final QNRTCEngineImpl engine;
    public final RtcException error;

    public ErrorTask(QNRTCEngineImpl engine, RtcException error) {
        this.engine = engine;
        this.error = error;
    }

    public static Runnable create(QNRTCEngineImpl engine, RtcException error) {
        return new ErrorTask(engine, error);
    }

    @Override
    public void run() {
        QNRTCEngineImpl.dispatchError(engine, error);
    }
}
