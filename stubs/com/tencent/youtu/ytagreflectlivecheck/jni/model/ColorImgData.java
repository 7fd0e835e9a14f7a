/*
 * Stand-in for Tencent Youtu's reflect-liveness upload frame (not served): the frame as Base64.
 */
package com.tencent.youtu.ytagreflectlivecheck.jni.model;

public class ColorImgData {
    public String image;
    public String checksum;
    public long capture_time;
    public int x;
    public int y;

    public void setImage(String image) { this.image = image; }
    public void setCapture_time(long capture_time) { this.capture_time = capture_time; }
    public void setX(int x) { this.x = x; }
    public void setY(int y) { this.y = y; }
}
