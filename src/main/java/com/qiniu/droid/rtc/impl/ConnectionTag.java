/*
 * Binds one WebRTC peer connection to its peer and user ids, forwards its observer callbacks to a
 * listener, and rewrites SDP before it is applied. The constructor starts a dedicated handler
 * thread, and most stream, ICE-candidate and statistics work is posted there rather than run on
 * the WebRTC callback thread. A repeating timer on that thread polls getStats. buildReport folds
 * the per-ssrc entries into one QNStatisticsReport, using statsState to keep the previous byte and
 * packet counts so that rates cover only the last interval. The PeerConnection can arrive after
 * construction; remote candidates received before it are queued for flushPendingCandidates.
 */
package com.qiniu.droid.rtc.impl;

import android.os.Handler;
import android.os.HandlerThread;

import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.QNStatisticsReport;
import com.qiniu.droid.rtc.util.DeviceInfo;

import java.util.LinkedList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;

/**
 * Wraps a org.webrtc.PeerConnection together with its peer id, user id, remote ICE candidates that are
 * queued until the PeerConnection is available, and periodic statistics collection.
 */
public class ConnectionTag implements PeerConnection.Observer {
    /**
     * Interval (in milliseconds) between two statistics polls.
     */
    public static int statsPeriod = 3000;
    /**
     * Remote candidates that addIceCandidate2 received while peerConnection was still null, kept
     * in arrival order for flushPendingCandidates to replay.
     */
    public LinkedList<IceCandidate> pendingCandidates;
    public String peerId;
    /**
     * Target of every forwarded event and statistics report; each call site checks it for null, so
     * events that occur before setStatsListener are dropped.
     */
    public PeerCoreListener statsListener;
    /**
     * Null until setPeerConnection and again after close; most methods check it and skip their
     * work when it is null.
     */
    public PeerConnection peerConnection;
    public MediaStream remoteStream;
    public MediaStream localStream;
    public String userId;
    public Handler handler;
    public QNRTCSetting setting;
    /**
     * Last constraints given to createOffer, stored even when no connection exists yet.
     */
    public MediaConstraints offerConstraints = null;
    /**
     * Set by configureStats and returned by getStatsEnabled.
     */
    public boolean statsEnabled = false;
    /**
     * Baseline counters and the time of the last completed poll, against which bitrates and loss
     * rates are computed; replaced with a fresh StatsCounter when the timer starts.
     */
    public StatsCounter statsState;

    public ConnectionTag(String peerId, QNRTCSetting setting) {
        this.peerId = peerId;
        this.setting = setting;
        pendingCandidates = new LinkedList<>();
        // One thread per connection runs callbacks, candidate handling and stats polls one after
        // another, so the tasks posted here never overlap each other.
        HandlerThread handlerThread = new HandlerThread("RTCPeerConnection");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        // The timer starts immediately, but each poll returns early until a PeerConnection has
        // been set.
        startStatsTimer();
        Logging.i("RTCPeerConnection", "new RTCPeerConnection: id = " + peerId);
    }


    /**
     * statsPeriod is static, so a configureStats call on any instance changes the interval of
     * every instance's timer from its next reschedule.
     */
    public static int getStatsPeriod() {
        return statsPeriod;
    }


    //this method should be invoked on handler !!!
    private void fetchStats() {
        // Polls before setPeerConnection or after close do nothing, but the timer keeps
        // rescheduling itself.
        if (peerConnection == null) {
            return;
        }
        // A null track asks WebRTC for the statistics of the whole connection; a false return
        // means the request was not issued and is only logged.
        if (!peerConnection.getStats(new StatsObserver() {
            @Override
            public void onComplete(StatsReport[] reports) {
                if (statsListener != null) {
                    QNStatisticsReport statisticsReport = buildReport(reports);
                    // Stamped after buildReport, so each report's interval runs from the previous
                    // completed poll up to the moment the current report is built.
                    statsState.timestamp = System.currentTimeMillis();
                    if (statisticsReport != null) {
                        statsListener.onStatisticsReport(statisticsReport, ConnectionTag.this);
                    }
                }
            }
        }, null)) {
            Logging.e("RTCPeerConnection", "getStatisticsInfo() returns false!");
        }
    }

    private void startStatsTimer() {
        statsState = new StatsCounter();
        // The first poll waits one second; each later poll waits getStatsPeriod milliseconds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchStats();
                // The period is read again on every tick, so a change through configureStats
                // applies from the next poll; the loop ends only when close quits the looper.
                handler.postDelayed(this, getStatsPeriod());
            }
        }, 1000);
    }

    @Override
    public void onAddStream(final MediaStream stream) {
        // Assigned on the WebRTC callback thread before posting, so close can remove the stream
        // even if the posted task has not run yet.
        remoteStream = stream;
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logging.i("RTCPeerConnection", "onAddStream from remote");
                if (peerConnection == null) {
                    return;
                }
                // Only streams with at most one audio and one video track are forwarded; others
                // are reported through onPeerConnectionError2 instead.
                if (stream.audioTracks.size() > 1 || stream.videoTracks.size() > 1) {
                    if (statsListener != null) {
                        statsListener.onPeerConnectionError2("Weird-looking stream: " + stream, ConnectionTag.this);
                    }
                    return;
                }
                if (statsListener != null) {
                    statsListener.onRemoteStreamAdded(stream, ConnectionTag.this);
                }
            }
        });
    }

    @Override
    public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
        Logging.d("RTCPeerConnection", "onAddTrack");
    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {
    }

    @Override
    public void onIceCandidate(final IceCandidate candidate) {
        // Posted so that the listener receives candidates on the connection thread in the order
        // WebRTC produced them.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (statsListener != null) {
                    statsListener.onIceCandidate(candidate, ConnectionTag.this);
                }
            }
        });
    }

    @Override
    public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (statsListener != null) {
                    statsListener.onIceCandidatesRemoved(candidates, ConnectionTag.this);
                }
            }
        });
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        Logging.d("RTCPeerConnection", "IceConnectionState: " + iceConnectionState + ", id = " + peerId + ", user = " + userId);
        // Unlike the stream and candidate events, this one reaches the listener directly on the
        // WebRTC callback thread, not through the handler.
        if (statsListener != null) {
            statsListener.onIceConnectionStateChanged(iceConnectionState, this);
        }
    }

    @Override
    public void onIceConnectionReceivingChange(boolean b) {
        Logging.d("RTCPeerConnection", "IceConnectionReceiving changed to " + b);
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        Logging.d("RTCPeerConnection", "IceGatheringState: " + iceGatheringState);
    }

    @Override
    public void onRemoveStream(final MediaStream stream) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (peerConnection == null) {
                    return;
                }
                // Uses the same one-track-per-kind rule as onAddStream, so a stream that was
                // rejected on add is also not reported as removed.
                if (stream.audioTracks.size() > 1 || stream.videoTracks.size() > 1) {
                    if (statsListener != null) {
                        statsListener.onPeerConnectionError2("Weird-looking stream: " + stream, ConnectionTag.this);
                    }
                    return;
                }
                if (statsListener != null) {
                    statsListener.onRemoteStreamRemoved(stream, ConnectionTag.this);
                }
            }
        });
    }

    @Override
    public void onRenegotiationNeeded() {

    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        Logging.d("RTCPeerConnection", "SignalingState: " + signalingState);
    }

    @Override
    public void onTrack(RtpTransceiver rtpTransceiver) {
        Logging.d("RTCPeerConnection", "onTrack");
    }

    public String getUserId() {
        return userId;
    }

    public PeerConnection getPeerConnection() {
        return peerConnection;
    }


    public void close() {
        Logging.i("RTCPeerConnection", "Closing peer connection: " + peerId + ", user: " + userId);
        // Quitting the looper first stops the stats timer and discards any tasks still queued. The
        // streams are then removed before dispose, and the field is nulled so that later calls see
        // no connection.
        handler.getLooper().quit();
        if (peerConnection != null) {
            if (remoteStream != null) {
                peerConnection.removeStream(remoteStream);
                remoteStream = null;
            }
            if (localStream != null) {
                peerConnection.removeStream(localStream);
                localStream = null;
            }
            peerConnection.dispose();
            peerConnection = null;
        }
        Logging.i("RTCPeerConnection", "Close peer connection done.");
    }

    public boolean getStatsEnabled() {
        return statsEnabled;
    }

    /**
     * Must follow setPeerConnection, because the candidates are added to peerConnection without a
     * null check.
     */
    public void flushPendingCandidates() {
        if (pendingCandidates != null) {
            Logging.d("RTCPeerConnection", "Add " + pendingCandidates.size() + " remote candidates");
            for (IceCandidate candidate : pendingCandidates) {
                peerConnection.addIceCandidate(candidate);
            }
        }
    }

    /**
     * Reads the mediaType entry from the stats values; when that entry is missing, the report
     * counts as neither audio nor video.
     */
    private boolean isAudioReport(StatsReport report) {
        String mediaType = (String) DeviceInfo.getStatsValues(report).get("mediaType");
        if (mediaType == null) {
            return false;
        }
        return mediaType.equals("audio");
    }

    public String getPeerId() {
        return peerId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPeerConnection(PeerConnection peerConnection) {
        this.peerConnection = peerConnection;
    }

    public void setStatsListener(PeerCoreListener listener) {
        statsListener = listener;
    }

    /**
     * The constraints are stored even without a connection; in that case no offer is created and
     * the observer is never called.
     */
    public void createOffer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        offerConstraints = constraints;
        if (peerConnection != null) {
            Logging.i("RTCPeerConnection", "createOffer +");
            peerConnection.createOffer(sdpObserver, offerConstraints);
            Logging.i("RTCPeerConnection", "createOffer -");
        }
    }

    /**
     * Runs on the handler so that the null check and the queueing are ordered with the other
     * posted work; candidates arriving before setPeerConnection go to pendingCandidates.
     */
    public void addIceCandidate2(final IceCandidate candidate) {
        Logging.i("RTCPeerConnection", "add candidate, user = " + userId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (peerConnection != null) {
                    peerConnection.addIceCandidate(candidate);
                } else {
                    if (pendingCandidates != null) {
                        pendingCandidates.add(candidate);
                    }
                }
            }
        });
    }

    /**
     * Stored even when no connection exists; the stream is added only if a connection exists at
     * this moment, and setPeerConnection does not add it later.
     */
    public void addStream(MediaStream stream) {
        localStream = stream;
        if (peerConnection != null) {
            peerConnection.addStream(stream);
        }
    }

    /**
     * Periods from 1000 to 10000 ms inclusive are accepted. For example, configureStats(true, 500)
     * logs a warning, keeps the current period (3000 by default) and still sets the enabled flag.
     */
    public void configureStats(boolean enabled, int period) {
        if (period >= 1000 && period <= 10 * 1000) {
            statsPeriod = period;
        } else {
            Logging.w("RTCPeerConnection", "Statistics period must be more than 1 second and less than 10 seconds.!");
        }
        statsEnabled = enabled;
    }

    private boolean isVideoReport(StatsReport report) {
        String mediaType = (String) DeviceInfo.getStatsValues(report).get("mediaType");
        if (mediaType == null) {
            return false;
        }
        return mediaType.equals("video");
    }


    /**
     * Converts bytes per millisecond into bits per second. Example: 450000 bytes now, 75000
     * before, over 3000 ms gives 375000 × 8000 / 3000 = 1000000 bps. If the counter did not grow,
     * the whole total is used as the delta. A period of zero or less is treated as 1 ms, and the
     * result is truncated to int.
     */
    private int calculateBitrate(long currentBytes, long lastBytes, long period) {
        if (period <= 0) {
            return (int) (8 * 1000L * currentBytes);
        } else {
            long bytes = currentBytes - lastBytes;
            if (bytes <= 0) {
                bytes = currentBytes;
            }
            return (int) (8 * 1000L * bytes / period);
        }
    }

    /**
     * Computes the percentage of packets lost in the interval as lost / (lost + received).
     * Example: lost goes 10 → 15 and received goes 1000 → 1495, giving 5 / 500 = 1%. A received
     * count that did not grow falls back to the total. When both counts are zero the float
     * division yields NaN, which the int cast turns into 0.
     */
    private int calculatePacketLostRate(long packetsLost, long packetsReceived, long lastPacketsLost, long lastPacketsReceived) {
        float intervalPacketsLost = Math.max(0, packetsLost - lastPacketsLost);
        float intervalPackets = packetsReceived - lastPacketsReceived;
        if (intervalPackets <= 0) {
            intervalPackets = packetsReceived;
        }
        float rate = 100 * intervalPacketsLost / (intervalPacketsLost + intervalPackets);
        return (int) rate;
    }

    /**
     * Builds a partial report for one ssrc entry and, as a side effect, advances the statsState
     * counters for its media kind. isLocal selects the send-side keys instead of the receive-side
     * keys. The method returns null for empty stats, for entries that are neither audio nor video,
     * and for a zero byte count.
     */
    private QNStatisticsReport buildTrackReport(StatsReport report, boolean isLocal) {
        if (report == null) {
            return null;
        }
        Map<String, String> infos = DeviceInfo.getStatsValues(report);
        if (infos == null || infos.isEmpty()) {
            return null;
        }
        if (!isVideoReport(report) && !isAudioReport(report)) {
            return null;
        }
        int videoWidth = 0;
        int videoHeight = 0;
        int videoFrameRate = 0;
        int videoBitrate = 0;
        int audioBitrate = 0;
        int videoPacketLostRate = 0;
        int audioPacketLostRate = 0;

        QNStatisticsReport statisticsReport = new QNStatisticsReport();

        String packetsLostStr = infos.get("packetsLost");
        String packetsStr = infos.get(isLocal ? "packetsSent" : "packetsReceived");
        String bytesStr = infos.get(isLocal ? "bytesSent" : "bytesReceived");

        long currentTimestamp = System.currentTimeMillis();
        // Milliseconds since the last completed poll, kept at 1 or more so the bitrate division is
        // never by zero; this also means the period-zero branch of calculateBitrate is not reached
        // from here.
        long period = Math.max(1, (currentTimestamp - statsState.timestamp));

        if (DeviceInfo.isNumeric(bytesStr)) {
            long bytes = Long.parseLong(bytesStr);
            // Returns before any counter is touched, so an entry with no bytes yet leaves the
            // baselines unchanged and produces no fragment.
            if (bytes == 0) {
                return null;
            }
            if (isVideoReport(report)) {
                videoBitrate = calculateBitrate(bytes, statsState.videoBytes, period);
                statsState.videoBytes = bytes;
            } else {
                audioBitrate = calculateBitrate(bytes, statsState.audioBytes, period);
                statsState.audioBytes = bytes;
            }
        }
        if (DeviceInfo.isNumeric(packetsLostStr)) {
            if (DeviceInfo.isNumeric(packetsStr)) {
                long packetsLost = Long.parseLong(packetsLostStr);
                long packets = Long.parseLong(packetsStr);
                if (isVideoReport(report)) {
                    videoPacketLostRate = calculatePacketLostRate(packetsLost, packets, statsState.videoLost, statsState.videoPackets);
                    // The lost-packet baseline only ever rises, so a smaller reported loss does
                    // not lower it; the packet baseline always follows the latest value.
                    if (packetsLost > statsState.videoLost) {
                        statsState.videoLost = packetsLost;
                    }
                    statsState.videoPackets = packets;
                } else {
                    audioPacketLostRate = calculatePacketLostRate(packetsLost, packets, statsState.audioLost, statsState.audioPackets);
                    if (packetsLost > statsState.audioLost) {
                        statsState.audioLost = packetsLost;
                    }
                    statsState.audioPackets = packets;
                }
            }
        }
        if (isVideoReport(report)) {
            // These keys are the goog-prefixed legacy names; a missing or non-numeric value leaves
            // the field at 0.
            String fpsStr = infos.get(isLocal ? "googFrameRateSent" : "googFrameRateReceived");
            String frameWidthStr = infos.get(isLocal ? "googFrameWidthSent" : "googFrameWidthReceived");
            String frameHeightStr = infos.get(isLocal ? "googFrameHeightSent" : "googFrameHeightReceived");
            if (DeviceInfo.isNumeric(fpsStr)) {
                videoFrameRate = Integer.parseInt(fpsStr);
            }
            if (DeviceInfo.isNumeric(frameWidthStr)) {
                videoWidth = Integer.parseInt(frameWidthStr);
            }
            if (DeviceInfo.isNumeric(frameHeightStr)) {
                videoHeight = Integer.parseInt(frameHeightStr);
            }
        }
        statisticsReport.frameRate = videoFrameRate;
        statisticsReport.width = videoWidth;
        statisticsReport.height = videoHeight;
        statisticsReport.videoBitrate = videoBitrate;
        statisticsReport.audioBitrate = audioBitrate;
        statisticsReport.audioPacketLostRate = audioPacketLostRate;
        statisticsReport.videoPacketLostRate = videoPacketLostRate;

        return statisticsReport;
    }

    /**
     * Merges every ssrc entry into one report. For each media kind, the last entry in the array
     * that yields a fragment wins, so when a send track and a receive track of the same kind both
     * exist, only the later one is reported, and both update the same statsState counters.
     */
    private QNStatisticsReport buildReport(StatsReport[] reports) {
        if (peerConnection == null) {
            return null;
        }
        int videoWidth = 0;
        int videoHeight = 0;
        int videoFrameRate = 0;
        int videoBitrate = 0;
        int audioBitrate = 0;
        int videoPacketLostRate = 0;
        int audioPacketLostRate = 0;

        QNStatisticsReport statisticsReport = new QNStatisticsReport();
        statisticsReport.userId = userId;

        for (StatsReport report : reports) {
            // An entry counts as local when it is an ssrc entry whose id contains "send", and as
            // remote when its id contains "recv"; all other entries are skipped.
            boolean isLocal = report.type.equals("ssrc") && report.id.contains("ssrc") && report.id.contains("send");
            boolean isRemote = report.type.equals("ssrc") && report.id.contains("ssrc") && report.id.contains("recv");
            if (isLocal || isRemote) {
                QNStatisticsReport fragment = buildTrackReport(report, isLocal);
                if (fragment != null) {
                    if (isVideoReport(report)) {
                        videoWidth = fragment.width;
                        videoHeight = fragment.height;
                        videoFrameRate = fragment.frameRate;
                        videoBitrate = fragment.videoBitrate;
                        videoPacketLostRate = fragment.videoPacketLostRate;
                    } else {
                        audioBitrate = fragment.audioBitrate;
                        audioPacketLostRate = fragment.audioPacketLostRate;
                    }
                }
            }
        }
        // The counters have already been advanced by this point, but no report is returned while
        // statsState.timestamp is not yet positive.
        if (statsState.timestamp <= 0) {
            return null;
        }
        statisticsReport.frameRate = videoFrameRate;
        statisticsReport.width = videoWidth;
        statisticsReport.height = videoHeight;
        statisticsReport.videoBitrate = videoBitrate;
        statisticsReport.audioBitrate = audioBitrate;
        statisticsReport.audioPacketLostRate = audioPacketLostRate;
        statisticsReport.videoPacketLostRate = videoPacketLostRate;

        return statisticsReport;
    }

    /**
     * Returns without calling the observer when the connection or the setting is missing. The SDP
     * is rewritten in three steps: H264 is moved to the front of the video m-line, the H264 start
     * bitrate is set, and then the Opus average bitrate is set.
     */
    public void setRemoteDescription(final SdpObserver sdpObserver, SessionDescription sdp) {
        if (peerConnection == null || setting == null) {
            return;
        }
        String sdpDescription = sdp.description;
        if (setting.isVideoEnabled()) {
            // false selects the video m-line.
            sdpDescription = preferCodec(sdpDescription, "H264", false);
        }
        if (setting.isVideoEnabled() && setting.getVideoBitrate() > 0) {
            sdpDescription = setCodecBitrate("H264", true, sdpDescription, setting.getVideoBitrate());
        }
        if (setting.getAudioBitrate() > 0) {
            sdpDescription = setCodecBitrate("OPUS", false, sdpDescription, setting.getAudioBitrate());
        }
        Logging.i("RTCPeerConnection", "Set remote SDP. type = " + sdp.type + ", id = " + peerId);

        SessionDescription newDescription = new SessionDescription(sdp.type, sdpDescription);
        peerConnection.setRemoteDescription(sdpObserver, newDescription);
    }

    /**
     * Finds the first rtpmap line for the codec, matched case-insensitively, and either appends
     * the bitrate to that payload's first fmtp line or inserts a new fmtp line directly after the
     * rtpmap. Video uses x-google-start-bitrate in kbps; audio uses maxaveragebitrate in bps, so
     * 64 becomes 64000. Without a matching rtpmap, the input is returned unchanged.
     */
    public static String setCodecBitrate(String codec, boolean isVideoCodec, String sdpDescription, int maxBitrateKbps) {

        String[] lines = sdpDescription.split("\r\n");
        int rtpmapIndex = -1;
        // Search for codec rtpmap.
        String regex = "^a=rtpmap:("
                + "\\d+)"
                + " "
                + codec
                + "(/\\d+)+[\r]?$";
        Pattern codecPattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);

        String codecRtpMap = null;
        for (int i = 0; i < lines.length; ++i) {
            Matcher codecMatcher = codecPattern.matcher(lines[i]);
            if (codecMatcher.matches()) {
                codecRtpMap = codecMatcher.group(1);
                rtpmapIndex = i;
                break;
            }
        }
        if (codecRtpMap == null) {
            Logging.i("RTCPeerConnection", "No rtpmap for " + codec + " codec");
            return sdpDescription;
        }
        Logging.d("RTCPeerConnection", "Found " + codec + " rtpmap " + codecRtpMap + " at " + lines[rtpmapIndex]);

        // Check if a=fmtp string already exist in remote SDP for this codec and update the attribute if it does.
        String regex2 = "^a=fmtp:" + codecRtpMap + " \\w+=\\d+.*[\r]?$";
        // Only an fmtp line whose first parameter has the key=digits form counts as existing
        // parameters; otherwise a new fmtp line is added.
        Pattern codecPattern2 = Pattern.compile(regex2);
        boolean hasCodecParameters = false;

        for (int i = 0; i < lines.length; ++i) {
            Matcher codecMatcher2 = codecPattern2.matcher(lines[i]);
            if (codecMatcher2.matches()) {
                Logging.d("RTCPeerConnection", "Found " + codec + " " + lines[i]);
                if (isVideoCodec) {
                    lines[i] += "; " + "x-google-start-bitrate" + "=" + maxBitrateKbps;
                } else {
                    lines[i] += "; " + "maxaveragebitrate" + "=" + maxBitrateKbps * 1000;
                }
                Logging.d("RTCPeerConnection", "Update remote SDP line: " + lines[i]);
                hasCodecParameters = true;
                break;
            }
        }
        // Rebuild the SDP, adding an a=fmtp line when the codec had none.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            builder.append(lines[i]).append("\r\n");

            // Add bitrate parameters right after the codec's rtpmap line
            if (!hasCodecParameters && i == rtpmapIndex) {
                String bitrateSet;
                if (isVideoCodec) {
                    bitrateSet = "a=fmtp:" + codecRtpMap + " "
                            + "x-google-start-bitrate" + "=" + maxBitrateKbps;
                } else {
                    bitrateSet = "a=fmtp:" + codecRtpMap + " "
                            + "maxaveragebitrate" + "=" + maxBitrateKbps * 1000;
                }
                Logging.d("RTCPeerConnection", "Add remote SDP line: " + bitrateSet);
                builder.append(bitrateSet).append("\r\n");
            }
        }
        return builder.toString();
    }

    /**
     * Inserts b=AS lines immediately after the first a=mid:audio and a=mid:video lines, and 13 is
     * the length of either marker including CRLF. Audio always gets 64; video gets maxBitrateBps /
     * 1000, for example 800000 → b=AS:800. The video index is searched only after the audio
     * insertion, so the shift is already accounted for.
     */
    public static String setBandwidthLimit(String sdpDescription, int maxBitrateBps) {
        String bandwidthLimit = "b=AS:" + maxBitrateBps / 1000 + "\r\n";

        StringBuilder builder = new StringBuilder(sdpDescription);
        int audioIndex = builder.indexOf("a=mid:audio\r\n");
        if (audioIndex != -1) {
            audioIndex += 13;
            builder.insert(audioIndex, "b=AS:" + 64 + "\r\n");
        }
        int videoIndex = builder.indexOf("a=mid:video\r\n");
        if (videoIndex != -1) {
            videoIndex += 13;
            builder.insert(videoIndex, bandwidthLimit);
        }
        return builder.toString();
    }

    /**
     * Moves the codec's payload type to the first format position of the first m-line of the
     * chosen kind. Example: "m=video 9 UDP/TLS/RTP/SAVPF 96 97 98" with H264 on 98 becomes "... 98
     * 96 97". The rtpmap is matched case-sensitively here, and the scan stops once both the m-line
     * and a payload type have been found.
     */
    public static String preferCodec(String sdpDescription, String codec, boolean isAudio) {
        String[] lines = sdpDescription.split("\r\n");
        int mLineIndex = -1;
        String codecRtpMap = null;
        // Search for codec rtpmap in format
        // a=rtpmap:<payload type> <encoding name>/<clock rate> [/<encoding parameters>]
        String regex = "^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$";
        Pattern codecPattern = Pattern.compile(regex);
        String mediaDescription = "m=video ";
        if (isAudio) {
            mediaDescription = "m=audio ";
        }
        for (int i = 0; (i < lines.length) && (mLineIndex == -1 || codecRtpMap == null); i++) {
            if (lines[i].startsWith(mediaDescription)) {
                mLineIndex = i;
                continue;
            }
            Matcher codecMatcher = codecPattern.matcher(lines[i]);
            if (codecMatcher.matches()) {
                codecRtpMap = codecMatcher.group(1);
            }
        }
        if (mLineIndex == -1) {
            Logging.i("RTCPeerConnection", "No " + mediaDescription + " line, so can't prefer " + codec);
            return sdpDescription;
        }
        if (codecRtpMap == null) {
            Logging.i("RTCPeerConnection", "No rtpmap for " + codec);
            return sdpDescription;
        }
        Logging.d("RTCPeerConnection",
                "Found " + codec + " rtpmap " + codecRtpMap + ", prefer at " + lines[mLineIndex]);
        String[] origLineParts = lines[mLineIndex].split(" ");
        // At least one format must follow the three fixed fields; otherwise the m-line stays as it
        // is, but the SDP is still rebuilt.
        if (origLineParts.length > 3) {
            StringBuilder newMLine = new StringBuilder();
            int origPartIndex = 0;
            // Format is: m=<media> <port> <proto> <fmt> ...
            newMLine.append(origLineParts[origPartIndex++]).append(" ");
            newMLine.append(origLineParts[origPartIndex++]).append(" ");
            newMLine.append(origLineParts[origPartIndex++]).append(" ");
            newMLine.append(codecRtpMap);
            for (; origPartIndex < origLineParts.length; origPartIndex++) {
                // Skips the original occurrence so that the preferred payload type is not listed
                // twice.
                if (!origLineParts[origPartIndex].equals(codecRtpMap)) {
                    newMLine.append(" ").append(origLineParts[origPartIndex]);
                }
            }
            lines[mLineIndex] = newMLine.toString();
            Logging.d("RTCPeerConnection", "Change media description: " + lines[mLineIndex]);
        } else {
            Logging.e("RTCPeerConnection", "Wrong SDP media description format: " + lines[mLineIndex]);
        }
        StringBuilder builder = new StringBuilder();
        // Rebuilt with CRLF after every line, including the last, so the result always ends in
        // CRLF.
        for (String line : lines) {
            builder.append(line).append("\r\n");
        }
        return builder.toString();
    }
}
