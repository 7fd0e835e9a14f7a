/*
 * Stand-in for the Qiniu RTC SDK's renderer.core.RendererController (not in the tree): the playback side of the
 * stream-based engine: the audio route (renderer.audio.AudioRouteManager) and the beauty filter's switches.
 */
package com.qiniu.droid.rtc.renderer.core;

import android.content.Context;

import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.renderer.audio.AudioRouteManager;

public class RendererController {
    private final AudioRouteManager audioRoute;
    private boolean beautyEnabled = true;
    private boolean beautyVisible = true;

    private RendererController(Context context, QNRTCSetting setting) {
        audioRoute = AudioRouteManager.create(context, setting);
    }

    public static RendererController create(Context context, QNRTCSetting setting) {
        return new RendererController(context, setting);
    }

    public void setListener(RendererListener listener) {
        audioRoute.setAudioRouteListener(listener::onAudioRouteChanged);
    }

    public void start() {
        audioRoute.start();
    }

    public void release() {
        audioRoute.stop();
    }

    public void setBeautyEnabled(boolean enabled) {
        beautyEnabled = enabled;
    }

    public void setBeautyVisible(boolean visible) {
        beautyVisible = visible;
    }
}
