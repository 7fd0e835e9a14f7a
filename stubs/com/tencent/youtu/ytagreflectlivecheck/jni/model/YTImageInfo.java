/*
 * Stand-in for Tencent Youtu's captured face image (not served): the picture (base64) of a verification.
 */
package com.tencent.youtu.ytagreflectlivecheck.jni.model;

public class YTImageInfo {
    public String image;
}
