/*
 * Creates WebRTC peer connections with a fixed configuration and the settings' bitrates, wraps
 * each in a ConnectionTag and keeps it in a concurrent map keyed by user id. The tag is built
 * first because it is the observer handed to the factory, and it receives the connection only once
 * creation succeeds. Lookups and closes all go through the map, which other classes read via
 * getConnection and getConnections.
 */
package com.qiniu.droid.rtc.impl;

import com.qiniu.droid.rtc.QNRTCSetting;

import java.util.Collection;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;

/**
 * 连接管理
 */
public final class PeerConnectionManager {

    private static final String TAG = "PeerConnectionManager";

    public PeerConnectionFactory factory = null;
    public QNRTCSetting setting = null;
    /**
     * Keyed by the userId given to createConnection; putting a second connection under the same id
     * replaces the map entry.
     */
    public ConcurrentHashMap<String, ConnectionTag> connections;

    /**
     * Instantiates a new peer connection manager.
     */
    public PeerConnectionManager(QNRTCSetting setting, PeerConnectionFactory factory) {
        this.setting = setting;
        this.factory = factory;
        connections = new ConcurrentHashMap<String, ConnectionTag>();
    }

    public ConnectionTag createConnection(
            LinkedList<PeerConnection.IceServer> iceServers,
            MediaConstraints constraints,
            String userId
    ) {
        // Null constraints or id make this return null instead of building a connection.
        if (constraints == null || userId == null) {
            Logging.e(TAG, "error: params is null");
            return null;
        }
        Logging.d(TAG, "Create peer connection.\n" +
                "PCConstraints: " + constraints.toString());
        PeerConnection.RTCConfiguration rtcConfiguration = new PeerConnection.RTCConfiguration(iceServers);
        rtcConfiguration.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        rtcConfiguration.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        rtcConfiguration.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        rtcConfiguration.keyType = PeerConnection.KeyType.ECDSA;
        rtcConfiguration.iceTransportsType = PeerConnection.IceTransportsType.ALL;
        // The start bitrate is the video plus audio bitrate from the settings; for example 800 +
        // 64 gives 864.
        int bitrate = setting.getVideoBitrate() + setting.getAudioBitrate();
        ConnectionTag mConnection = new ConnectionTag(userId, setting);
        PeerConnection pc = factory.createPeerConnection(rtcConfiguration, constraints, mConnection);
        if (pc == null) {
            Logging.e(TAG, "error: create peer connection failed");
            return null;
        }
        // Bitrates are only applied when both the start and the maximum are positive; for example
        // start 864 and max 1000 call setBitrate(min, 864, 1000), otherwise WebRTC's defaults
        // stay.
        if (bitrate > 0 && setting.getMaxBitrate() > 0) {
            pc.setBitrate(setting.getMinBitrate(), bitrate, setting.getMaxBitrate());
        }
        mConnection.setPeerConnection(pc);
        connections.put(userId, mConnection);
        Logging.i(TAG, "Peer connection created.");
        return mConnection;
    }

    /**
     * 关闭连接
     */
    public void closeConnection(String id) {
        // The entry is removed before closing, so lookups stop finding it first.
        ConnectionTag c = connections.remove(id);
        c.close();
    }

    /**
     * 关闭所有连接
     */
    public void closeAll() {
        for (ConnectionTag c : connections.values()) {
            c.close();
            Logging.i(TAG, "peerconnection close: " + c.getUserId());
        }
        // The map is only emptied after every tag seen by the loop has been closed.
        connections.clear();
    }

    /**
     * 得到连接
     *
     * @param id 唯一标记
     */
    public ConnectionTag getConnection(String id) {
        return connections.get(id);
    }

    /**
     * 得到连接
     */
    public Collection<ConnectionTag> getConnections() {
        // Returns the map's live values view, so later additions and removals show through it.
        return connections.values();
    }

}
