/* Stand-in for the Qiniu RTC SDK's QNVideoFormat (not served): a size and frame rate. */
package com.qiniu.droid.rtc;

public class QNVideoFormat {
    public final int width;
    public final int height;
    public final int frameRate;

    public QNVideoFormat(int width, int height, int frameRate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameRate() {
        return frameRate;
    }
}
