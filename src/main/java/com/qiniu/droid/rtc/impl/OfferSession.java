/*
 * Produces an SDP offer for receiving audio and video from a short-lived peer connection, then
 * throws that connection away. createOffer builds the connection with this object as its observer
 * and asks for an offer. The result comes back through onCreateSuccess or onCreateFailure, and
 * each of them disposes the connection before telling the listener. Errors reach the listener's
 * onError with code 20300. release drops the connection, listener and factory, so a late callback
 * finds no listener and reports nothing.
 */
package com.qiniu.droid.rtc.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.ArrayList;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * Implements both observer interfaces so that one object receives the connection's events, which
 * it ignores, and the offer result, which it forwards.
 */
public class OfferSession implements PeerConnection.Observer, SdpObserver {

    private static final String TAG = "RTCDevice";

    @Nullable
    public PeerConnectionFactory factory;
    @Nullable
    public PeerConnection peerConnection;
    @Nullable
    public OfferCallback listener;

    /**
     * Receives either the finished offer or, through the inherited error method, an RtcException.
     */
    public interface OfferCallback extends RtcErrorListener {
        void onOfferCreated(SessionDescription sdp);
    }

    public OfferSession(OfferCallback listener, PeerConnectionFactory factory){
        this.listener = listener;
        this.factory = factory;
    }

    /**
     * Nulling the field makes repeated calls harmless, since release and both creation callbacks
     * can each reach this.
     */
    private void disposePeerConnection() {
        if (peerConnection != null) {
            peerConnection.dispose();
            peerConnection = null;
        }
    }

    @WorkerThread
    public void createOffer() {
        // The ICE server list is empty, so no STUN or TURN servers are configured for this
        // connection.
        PeerConnection.RTCConfiguration rtcConfiguration = new PeerConnection.RTCConfiguration(new ArrayList<>());
        rtcConfiguration.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        rtcConfiguration.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        rtcConfiguration.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        rtcConfiguration.keyType = PeerConnection.KeyType.ECDSA;
        rtcConfiguration.iceTransportsType = PeerConnection.IceTransportsType.ALL;

        // A null result is reported as error 20300 rather than thrown.
        peerConnection = factory.createPeerConnection(rtcConfiguration, this);
        if (peerConnection != null) {
            // Mandatory OfferToReceive constraints make the offer carry audio and video receive
            // sections even though no local tracks are added.
            MediaConstraints pcConstraints = new MediaConstraints();
            pcConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
            pcConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
            // The answer to this call arrives asynchronously in onCreateSuccess or
            // onCreateFailure, because this object is also passed as the SdpObserver.
            peerConnection.createOffer(this, pcConstraints);
        } else {
            notifyError(new RtcException(20300, "device, can't get peerConnection"));
        }
    }

    public void release() {
        disposePeerConnection();
        listener = null;
        factory = null;
    }

    /**
     * Connection events are not needed because the connection only lives until the offer exists.
     */
    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
    }

    @Override
    public void onIceConnectionReceivingChange(boolean b) {
    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState state) {
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
    }

    @Override
    public void onIceCandidate(final IceCandidate iceCandidate) {
    }

    @Override
    public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
    }

    @Override
    public void onAddStream(MediaStream mediaStream) {
    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {
    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {
    }

    @Override
    public void onRenegotiationNeeded() {
    }

    @Override
    public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
    }

    @Override
    public void onTrack(RtpTransceiver transceiver) {
    }

    @Override
    public void onCreateSuccess(SessionDescription sdp) {
        Logging.d(TAG, "onCreateSuccess()");

        // The connection is disposed before the listener runs; the listener only gets the
        // description object.
        disposePeerConnection();
        if(listener != null) {
            listener.onOfferCreated(sdp);
        }
    }

    @Override
    public void onSetSuccess() {
    }

    @Override
    public void onCreateFailure(String error) {
        Logging.d(TAG, "onCreateFailure() " + error);

        disposePeerConnection();
        notifyError(new RtcException(20300, "device, " + error));
    }

    @Override
    public void onSetFailure(String s) {
    }

    /**
     * A null listener, as after release, silently drops the error.
     */
    private void notifyError(@NonNull final RtcException e) {
        if(listener != null) {
            listener.onError(e);
        }
    }
}
