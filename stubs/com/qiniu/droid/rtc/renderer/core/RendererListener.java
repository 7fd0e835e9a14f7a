/* Stand-in for the Qiniu RTC SDK's renderer.core.RendererListener (not in the tree): told where the call's sound goes. */
package com.qiniu.droid.rtc.renderer.core;

import com.qiniu.droid.rtc.model.QNAudioDevice;

public interface RendererListener {
    void onAudioRouteChanged(QNAudioDevice device);
}
