/* Stand-in for the Qiniu RTC SDK's source.ExternalSource (not in the tree): NV21 frames that the app pushes. */
package com.qiniu.droid.rtc.source;

import android.content.Context;

import org.webrtc.EglBase;
import org.webrtc.NV21Buffer;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoFrame;

public class ExternalSource extends VideoSourceBase {
    public ExternalSource(Context context, PeerConnectionFactory factory, EglBase.Context eglContext) {
        super(context, factory, eglContext);
    }

    public void pushVideoFrame(byte[] data, int width, int height, int rotation, long timestampNs) {
        VideoFrame frame = new VideoFrame(new NV21Buffer(data, width, height, null), rotation, timestampNs);
        deliverFrame(frame);
        frame.release();
    }
}
