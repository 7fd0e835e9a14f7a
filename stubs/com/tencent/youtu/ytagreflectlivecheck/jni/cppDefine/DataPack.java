/*
 * Stand-in for Tencent Youtu's reflect-liveness data pack (not served): the frames filmed while the
 * screen's colours changed, with their times and sizes.
 */
package com.tencent.youtu.ytagreflectlivecheck.jni.cppDefine;

public class DataPack {
    public RawImgData[] videoData;
    public long beginTime;
    public long changePointTime;
    public long[] changePointTimeList;
    public long offsetSys;
    public int frameNum;
    public int landMarkNum;
    public int width;
    public int height;
    public byte[] log;
    public int config_begin;
}
