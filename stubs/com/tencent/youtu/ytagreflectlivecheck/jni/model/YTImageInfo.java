/*
 * Stand-in for Tencent Youtu's captured face image (not served); only its type is used.
 */
package com.tencent.youtu.ytagreflectlivecheck.jni.model;

public class YTImageInfo {
}
