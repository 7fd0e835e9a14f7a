/*
 * Stand-in for the Qiniu RTC SDK's impl.PeerCoreListener (not in the tree): what the stream-based core (impl.RtcCore)
 * and its peer connections (impl.ConnectionTag) report, as impl.RTCManagerCore takes it.
 */
package com.qiniu.droid.rtc.impl;

import com.qiniu.droid.rtc.QNStatisticsReport;

import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

public interface PeerCoreListener {
    /** The core is set up and its media engine made. */
    void onCameraReady();

    /** Every peer connection is closed. */
    void onNetworkRestored();

    void onSessionDescription(SessionDescription description, ConnectionTag tag);

    void onIceCandidate(IceCandidate candidate, ConnectionTag tag);

    void onIceCandidatesRemoved(IceCandidate[] candidates, ConnectionTag tag);

    void onIceConnectionStateChanged(PeerConnection.IceConnectionState state, ConnectionTag tag);

    void onRemoteStreamAdded(MediaStream stream, ConnectionTag tag);

    void onRemoteStreamRemoved(MediaStream stream, ConnectionTag tag);

    void onPeerConnectionError2(String description, ConnectionTag tag);

    void onStatisticsReport(QNStatisticsReport report, ConnectionTag tag);
}
