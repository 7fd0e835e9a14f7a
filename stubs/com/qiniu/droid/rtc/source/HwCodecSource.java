/* Stand-in for the Qiniu RTC SDK's source.HwCodecSource (not in the tree): a video source that can use the hardware encoder. */
package com.qiniu.droid.rtc.source;

public interface HwCodecSource {
    void setHWCodecEnabled(boolean enabled);
}
