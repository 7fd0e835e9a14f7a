/* Stand-in for the Qiniu RTC SDK's QNTrackInfoBuilder (not served): the local track's description, chained as its callers use it. */
package com.qiniu.droid.rtc;

public abstract class QNTrackInfoBuilder {
    protected QNSourceType sourceType = QNSourceType.VIDEO_CAMERA;
    protected boolean master;
    protected String tag;
    protected int bitrate;
    protected QNVideoFormat videoPreviewFormat;

    public QNTrackInfoBuilder setSourceType(QNSourceType sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    public QNTrackInfoBuilder setMaster(boolean master) {
        this.master = master;
        return this;
    }

    public QNTrackInfoBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public QNTrackInfoBuilder setBitrate(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    public QNTrackInfoBuilder setVideoPreviewFormat(QNVideoFormat format) {
        this.videoPreviewFormat = format;
        return this;
    }

    public abstract QNTrackInfo create();
}
