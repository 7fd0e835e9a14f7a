/*
 * Stand-in for the Qiniu RTC SDK's QNRTCEngine (not served): the engine's public calls, as the in-tree
 * impl.QNRTCEngineImpl overrides them; createEngine hands out that in-tree engine.
 */
package com.qiniu.droid.rtc;

import android.content.Context;

import com.qiniu.droid.rtc.impl.QNRTCEngineImpl;
import com.qiniu.droid.rtc.model.QNMergeJob;
import com.qiniu.droid.rtc.model.QNAudioDevice;
import com.qiniu.droid.rtc.model.QNMergeTrackOption;

import java.util.List;

public abstract class QNRTCEngine {
    public static QNRTCEngine createEngine(Context context, QNRTCSetting setting, QNRTCEngineEventListener listener) {
        return new QNRTCEngineImpl(context, setting, listener);
    }

    public static QNRTCEngine createEngine(Context context, QNRTCEngineEventListener listener) {
        return createEngine(context, new QNRTCSetting(), listener);
    }

    /** Joins with the room token alone: the token names the app, the room and the user. */
    public void joinRoom(String roomToken) {
        joinRoom(roomToken, null);
    }

    public abstract void createMergeJob(QNMergeJob mergeJob);

    public abstract QNTrackInfoBuilder createTrackInfoBuilder();

    public abstract void destroy();

    public abstract void destroyTrack(QNTrackInfo trackInfo);

    public abstract void disableStatistics();

    public abstract void enableStatistics();

    public abstract void enableStatistics(int intervalMs);

    public abstract int getMaxExposureCompensation();

    public abstract int getMinExposureCompensation();

    public abstract QNRoomState getRoomState();

    public abstract List<QNRTCUser> getUserList();

    public abstract List<Float> getZooms();

    public abstract boolean isFirstUser();

    public abstract void joinRoom(String roomToken, String userData);

    public abstract void kickOutUser(String userId);

    public abstract void leaveRoom();

    public abstract void manualFocus(float x, float y, int width, int height);

    public abstract void muteLocalAudio(boolean isMute);

    public abstract void muteLocalVideo(boolean isMute);

    public abstract void muteRemoteAudio(boolean isMuted);

    public abstract void muteTracks(List<QNTrackInfo> list);

    public abstract void publish();

    public abstract void publishAudio();

    public abstract void publishTracks(List<QNTrackInfo> trackInfoList);

    public abstract void publishVideo();

    public abstract void pushAudioBuffer(byte[] bytes);

    public abstract void pushVideoBuffer(String trackId, QNVideoFrame videoFrame);

    public abstract void removeMergeStreamLayouts(List<QNMergeTrackOption> options, String jobId);

    public abstract void setAudioSourceCallback(QNAudioSourceCallback audioCapturer);

    public abstract void setAutoSubscribe(boolean autoSubscribe);

    public abstract void setBeauty(QNBeautySetting beautySetting);

    public abstract void setCapturePreviewWindow(QNSurfaceView localWindow);

    public abstract void setCaptureVideoCallBack(QNCaptureVideoCallback previewCallback);

    public abstract void setDefaultAudioRouteToSpeakerphone(boolean useSpeakerphone);

    public abstract void setEventListener(QNRTCEngineEventListener eventListener);

    public abstract void setExposureCompensation(int value);

    public abstract void setMergeStreamLayouts(List<QNMergeTrackOption> options, String jobId);

    public abstract void setMirror(boolean isMirror);

    public abstract void setPreviewEnabled(boolean enable);

    public abstract void setPreviewMirror(boolean isMirror);

    public abstract void setRemoteAudioCallback(QNTrackInfo trackInfo, QNRemoteAudioCallback audioCallback);

    public abstract void setRenderWindow(QNTrackInfo trackInfo, QNSurfaceView window);

    public abstract void setSpeakerphoneOn(boolean isOn);

    public abstract void setZoom(float zoom);

    public abstract void startCapture();

    public abstract void stopCapture();

    public abstract void stopMergeStream(String jobId);

    public abstract void subscribeTracks(List<QNTrackInfo> trackInfoList);

    public abstract void switchCamera(QNCameraSwitchResultCallback callback);

    public abstract boolean turnLightOff();

    public abstract boolean turnLightOn();

    public abstract void unPublish();

    public abstract void unPublishAudio();

    public abstract void unPublishTracks(List<QNTrackInfo> trackInfoList);

    public abstract void unPublishVideo();

    public abstract void unSubscribeTracks(List<QNTrackInfo> trackInfoList);
}
