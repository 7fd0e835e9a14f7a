/*
 * Stand-in for the Qiniu RTC SDK's renderer.audio.AudioRouteManager (not in the tree): chooses where the call's
 * sound goes through the device's AudioManager (a wired headset, a Bluetooth headset, else the speakerphone or the
 * earpiece) and reports each change.
 */
package com.qiniu.droid.rtc.renderer.audio;

import android.content.Context;
import android.media.AudioManager;

import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.model.QNAudioDevice;

public class AudioRouteManager {
    private final AudioManager audioManager;
    private AudioRouteCallback listener;
    private boolean defaultToSpeakerphone;
    private QNAudioDevice current = QNAudioDevice.NONE;
    private boolean running;

    private AudioRouteManager(Context context, boolean defaultToSpeakerphone) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.defaultToSpeakerphone = defaultToSpeakerphone;
    }

    public static AudioRouteManager create(Context context, QNRTCSetting setting) {
        return new AudioRouteManager(context, setting.isDefaultAudioRouteToSpeakerphone());
    }

    public void setAudioRouteListener(AudioRouteCallback listener) {
        this.listener = listener;
    }

    public void start() {
        running = true;
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        update();
    }

    public void stop() {
        running = false;
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        current = QNAudioDevice.NONE;
    }

    public void setDefaultAudioRouteToSpeakerphone(boolean useSpeakerphone) {
        defaultToSpeakerphone = useSpeakerphone;
        update();
    }

    public void setSpeakerphoneOn(boolean on) {
        defaultToSpeakerphone = on;
        update();
    }

    private void update() {
        if (!running) {
            return;
        }
        QNAudioDevice device;
        if (audioManager.isWiredHeadsetOn()) {
            device = QNAudioDevice.WIRED_HEADSET;
        } else if (audioManager.isBluetoothScoOn() || audioManager.isBluetoothA2dpOn()) {
            device = QNAudioDevice.BLUETOOTH;
        } else {
            device = defaultToSpeakerphone ? QNAudioDevice.SPEAKER_PHONE : QNAudioDevice.EARPIECE;
        }
        audioManager.setSpeakerphoneOn(device == QNAudioDevice.SPEAKER_PHONE);
        if (device != current) {
            current = device;
            if (listener != null) {
                listener.onAudioRouteChanged(device);
            }
        }
    }
}
