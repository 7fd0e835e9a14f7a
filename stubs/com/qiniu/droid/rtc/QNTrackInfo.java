/*
 * Stand-in for the Qiniu RTC SDK's QNTrackInfo (not served): what a published or subscribed track is. The in-tree
 * room.StatsItem (and its local and remote tracks, room.AudioStats and room.VideoStats) build on these fields.
 */
package com.qiniu.droid.rtc;

public class QNTrackInfo {
    protected String mTrackId;
    protected String mUserId;
    protected QNTrackKind mTrackKind;
    protected QNSourceType mSourceType;
    protected String mTag;
    protected boolean mMaster;
    protected boolean mMuted;

    public String getTrackId() {
        return mTrackId;
    }

    public String getUserId() {
        return mUserId;
    }

    public QNTrackKind getTrackKind() {
        return mTrackKind;
    }

    public boolean isAudio() {
        return mTrackKind == QNTrackKind.AUDIO;
    }

    public boolean isVideo() {
        return mTrackKind == QNTrackKind.VIDEO;
    }

    public QNSourceType getSourceType() {
        return mSourceType;
    }

    public void setSourceType(QNSourceType sourceType) {
        mSourceType = sourceType;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public boolean isMaster() {
        return mMaster;
    }

    public void setMaster(boolean master) {
        mMaster = master;
    }

    public boolean isMuted() {
        return mMuted;
    }

    public void setMuted(boolean muted) {
        mMuted = muted;
    }

    @Override
    public String toString() {
        return "QNTrackInfo{trackId=" + mTrackId + ", userId=" + mUserId + ", kind=" + mTrackKind + ", tag=" + mTag
                + ", master=" + mMaster + ", muted=" + mMuted + "}";
    }
}
