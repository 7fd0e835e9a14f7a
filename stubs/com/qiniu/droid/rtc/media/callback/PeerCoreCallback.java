/*
 * Stand-in for the Qiniu RTC SDK's media.callback.PeerCoreCallback (the tree also names it core.callback.PeerCoreCallback):
 * what the media engine (impl.SignalingClient) reports of the camera, as impl.RTCManagerCore takes it.
 */
package com.qiniu.droid.rtc.media.callback;

public interface PeerCoreCallback {
    void onCaptureStart();

    void onCameraClosed();
}
