/* Stand-in for the Qiniu RTC SDK's util.PeerConnectionFactoryUtils (not in the tree): sets up WebRTC and makes its factory. */
package com.qiniu.droid.rtc.util;

import android.content.Context;

import com.qiniu.droid.rtc.QNRTCSetting;

import org.webrtc.PeerConnectionFactory;

public class PeerConnectionFactoryUtils {
    public static PeerConnectionFactory createPeerConnectionFactory(Context context, QNRTCSetting setting) {
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context.getApplicationContext())
                .setEnableInternalTracer(false)
                .setEnableVideoHwAcceleration(setting.isHWCodecEnabled())
                .createInitializationOptions());
        return PeerConnectionFactory.builder()
                .setOptions(new PeerConnectionFactory.Options())
                .createPeerConnectionFactory();
    }

    public static void stopInternalTracing() {
        PeerConnectionFactory.stopInternalTracingCapture();
        PeerConnectionFactory.shutdownInternalTracer();
    }
}
