/* Stand-in for the Qiniu RTC SDK's QNRTCSetting (not served): the engine's settings, chained setters as its callers use them. */
package com.qiniu.droid.rtc;

public class QNRTCSetting {
    public enum CAMERA_FACING_ID {
        BACK, FRONT
    }

    private CAMERA_FACING_ID cameraID = CAMERA_FACING_ID.FRONT;
    private boolean hwCodecEnabled = true;
    private boolean maintainResolution;
    private boolean audioEnabled = true;
    private boolean videoEnabled = true;
    private boolean externalAudioInputEnabled;
    private boolean defaultAudioRouteToSpeakerphone = true;
    private int videoBitrate = 600 * 1000;
    private int audioBitrate = 64 * 1000;
    private int minBitrate;
    private int maxBitrate;
    private QNVideoFormat videoEncodeFormat = new QNVideoFormat(640, 480, 20);
    private QNVideoFormat videoPreviewFormat = new QNVideoFormat(640, 480, 20);

    public QNRTCSetting setCameraID(CAMERA_FACING_ID cameraID) {
        this.cameraID = cameraID;
        return this;
    }

    public CAMERA_FACING_ID getCameraID() {
        return cameraID;
    }

    public QNRTCSetting setHWCodecEnabled(boolean enabled) {
        hwCodecEnabled = enabled;
        return this;
    }

    public boolean isHWCodecEnabled() {
        return hwCodecEnabled;
    }

    public QNRTCSetting setMaintainResolution(boolean maintain) {
        maintainResolution = maintain;
        return this;
    }

    public boolean isMaintainResolution() {
        return maintainResolution;
    }

    public QNRTCSetting setVideoBitrate(int bitrate) {
        videoBitrate = bitrate;
        return this;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public int getMinBitrate() {
        return minBitrate;
    }

    public int getMaxBitrate() {
        return maxBitrate;
    }

    public QNRTCSetting setVideoEncodeFormat(QNVideoFormat format) {
        videoEncodeFormat = format;
        return this;
    }

    public QNVideoFormat getVideoEncodeFormat() {
        return videoEncodeFormat;
    }

    public QNRTCSetting setVideoPreviewFormat(QNVideoFormat format) {
        videoPreviewFormat = format;
        return this;
    }

    public QNVideoFormat getVideoPreviewFormat() {
        return videoPreviewFormat;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public boolean isExternalAudioInputEnabled() {
        return externalAudioInputEnabled;
    }

    public QNRTCSetting setDefaultAudioRouteToSpeakerphone(boolean speakerphone) {
        defaultAudioRouteToSpeakerphone = speakerphone;
        return this;
    }

    public boolean isDefaultAudioRouteToSpeakerphone() {
        return defaultAudioRouteToSpeakerphone;
    }
}
