/* Stand-in for the Qiniu RTC SDK's QNCaptureVideoCallback (not served): camera frames before they are sent, as impl.VideoProcessor hands them on. */
package com.qiniu.droid.rtc;

import org.webrtc.VideoFrame;

public interface QNCaptureVideoCallback {
    void onCaptureStarted();

    void onCaptureStopped();

    void onPreviewFrame(byte[] data, int width, int height, int rotation, int fmt, long timestampNs);

    void onRenderingFrame(VideoFrame.TextureBuffer buffer, long timestampNs);
}
