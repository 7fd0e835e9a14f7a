/* Stand-in for the Qiniu RTC SDK's QNLocalVideoCallback (not served): a local view's frames. */
package com.qiniu.droid.rtc;

public interface QNLocalVideoCallback {
    int onRenderingFrame(int textureId, int width, int height, float[] transformMatrix);
}
