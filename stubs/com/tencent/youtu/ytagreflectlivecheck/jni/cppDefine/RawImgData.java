/*
 * Stand-in for Tencent Youtu's reflect-liveness raw frame (not served).
 */
package com.tencent.youtu.ytagreflectlivecheck.jni.cppDefine;

public class RawImgData {
    public byte[] frameBuffer;
    public String checksum;
    public long captureTime;
    public int x;
    public int y;
}
