/*
 * Holds a track-event listener and a statistics report; running it forwards both to
 * TrackEventListener.notifyStatisticsUpdated.
 */
package com.qiniu.droid.rtc.impl;

import com.qiniu.droid.rtc.QNStatisticsReport;

public final class StatisticsTask implements Runnable {
    public final QNRTCEngineImpl.TrackEventListener owner;
    public final QNStatisticsReport report;

    public StatisticsTask(QNRTCEngineImpl.TrackEventListener owner, QNStatisticsReport report) {
        this.owner = owner;
        this.report = report;
    }

    /**
     * Static factory that does the same as the constructor, returning the task as a Runnable.
     */
    public static Runnable create(QNRTCEngineImpl.TrackEventListener owner, QNStatisticsReport report) {
        return new StatisticsTask(owner, report);
    }

    @Override
    public void run() {
        QNRTCEngineImpl.TrackEventListener.notifyStatisticsUpdated(owner, report);
    }
}
