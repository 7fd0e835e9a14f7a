/* Stand-in for the Qiniu RTC SDK's impl.RTCStreamInfo (not in the tree): a user's stream in the stream-based room (room.RoomManager). */
package com.qiniu.droid.rtc.impl;

public class RTCStreamInfo {
    public String userId;
    public String streamId;
    public String connId;
    public boolean subscribed;
    public boolean audioEnabled;
    public boolean videoEnabled;
    public boolean audioMuted;
    public boolean videoMuted;

    @Override
    public String toString() {
        return "RTCStreamInfo{userId=" + userId + ", streamId=" + streamId + ", connId=" + connId + ", subscribed="
                + subscribed + ", audio=" + audioEnabled + (audioMuted ? " muted" : "") + ", video=" + videoEnabled
                + (videoMuted ? " muted" : "") + "}";
    }
}
