/* Stand-in for the Qiniu RTC SDK's renderer.video.FirstFrameCallback (not in the tree): told when a track's first frame arrives. */
package com.qiniu.droid.rtc.renderer.video;

public interface FirstFrameCallback {
    void onFirstFrame();
}
