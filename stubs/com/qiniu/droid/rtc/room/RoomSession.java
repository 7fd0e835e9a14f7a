/* Stand-in for the Qiniu RTC SDK's room.RoomSession (not in the tree): the stream-based room's calls, as room.RoomManager implements them. */
package com.qiniu.droid.rtc.room;

import com.qiniu.droid.rtc.impl.RTCStreamInfo;
import com.qiniu.droid.rtc.model.QNMergeJob;
import com.qiniu.droid.rtc.model.QNMergeOption;

import java.util.ArrayList;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public interface RoomSession {
    void joinRoom(String roomToken);

    void leave();

    void leaveRoom(boolean shouldQuit);

    void publish(boolean enableAudio, boolean enableVideo);

    void unpublish();

    void subscribeByUserId(String userId);

    void setSubscribedByUserId(String userId, boolean isSubscribed);

    void unsubscribeByUserId(String userId);

    void muteStream(String streamId, boolean mutedAudio, boolean mutedVideo);

    void kickByUserId(String userId);

    void createMergeJob(QNMergeJob mergeJob);

    void stopMerge(String jobId);

    void setMergeOption(QNMergeOption option);

    ArrayList<RTCStreamInfo> getStreams();

    ArrayList<String> getPlayers();

    boolean isSinglePlayer();

    String getUserId();

    RTCStreamInfo findStream(String streamId);

    void sendOffer(String userId, SessionDescription sdp);

    void sendIceCandidate(String userId, IceCandidate candidate);
}
