/*
 * Wraps an audio-route listener and an audio device in a Runnable, so the device is passed to
 * QNRTCEngineImpl.AudioRouteListener.dispatchAudioRoute only when the task is run.
 */
package com.qiniu.droid.rtc.impl;

import com.qiniu.droid.rtc.model.QNAudioDevice;

public final class AudioDeviceTask implements Runnable {
    public final QNRTCEngineImpl.AudioRouteListener owner;
    public final QNAudioDevice device;

    public AudioDeviceTask(QNRTCEngineImpl.AudioRouteListener owner, QNAudioDevice device) {
        this.owner = owner;
        this.device = device;
    }

    /**
     * Static factory that does the same as the constructor but returns the task typed as a plain
     * Runnable.
     */
    public static Runnable create(QNRTCEngineImpl.AudioRouteListener owner, QNAudioDevice device) {
        return new AudioDeviceTask(owner, device);
    }

    @Override
    public void run() {
        QNRTCEngineImpl.AudioRouteListener.dispatchAudioRoute(owner, device);
    }
}
