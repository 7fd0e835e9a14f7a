/* Stand-in for the Qiniu RTC SDK's QNVideoFrame (not served): an external video frame pushed by the app. */
package com.qiniu.droid.rtc;

public class QNVideoFrame {
    public byte[] buffer;
    public int width;
    public int height;
    public int rotation;
    public long timestampNs;
}
