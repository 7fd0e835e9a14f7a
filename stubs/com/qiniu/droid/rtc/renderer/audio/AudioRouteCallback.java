/* Stand-in for the Qiniu RTC SDK's renderer.audio.AudioRouteCallback (not in the tree): told where the sound now goes. */
package com.qiniu.droid.rtc.renderer.audio;

import com.qiniu.droid.rtc.model.QNAudioDevice;

public interface AudioRouteCallback {
    void onAudioRouteChanged(QNAudioDevice device);
}
