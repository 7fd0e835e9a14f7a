/* Stand-in for the Qiniu RTC SDK's model.QNAudioDevice (not served): the audio routes. */
package com.qiniu.droid.rtc.model;

public enum QNAudioDevice {
    SPEAKER_PHONE, EARPIECE, WIRED_HEADSET, BLUETOOTH, NONE
}
