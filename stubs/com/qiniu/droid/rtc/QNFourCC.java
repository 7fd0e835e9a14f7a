/* Stand-in for the Qiniu RTC SDK's QNFourCC (not served): pixel format codes. */
package com.qiniu.droid.rtc;

public class QNFourCC {
    public static final int FOURCC_I420 = 0x30323449;
    public static final int FOURCC_NV21 = 0x3132564E;
}
