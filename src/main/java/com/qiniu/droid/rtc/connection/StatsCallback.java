/*
 * Adapts the WebRTC stats collector callback so that each delivered RTCStatsReport is passed, with
 * a RoomController and a list captured at construction, to the static
 * RoomController.applyStatsReport.
 */
package com.qiniu.droid.rtc.connection;

import java.util.List;

import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;

public final class StatsCallback implements RTCStatsCollectorCallback {
    public final RoomController target;
    /**
     * The raw list is held by reference, and the same list is passed on every delivery.
     */
    public final List reports;

    public StatsCallback(RoomController conn, List rs) {
        target = conn;
        reports = rs;
    }

    public static RTCStatsCollectorCallback create(RoomController conn, List rs) {
        return new StatsCallback(conn, rs);
    }

    @Override
    public void onStatsDelivered(RTCStatsReport report) {
        RoomController.applyStatsReport(target, reports, report);
    }
}
